/*
 * Shows the signed-in user's orders from the myOrder endpoint, filtered by the fixed "os" value,
 * in a pull-to-refresh list, one row per order with its goods attached. getOrder and delete both
 * send requests through the base activity's channel, and their callbacks post to myHandler: what 2
 * draws the fetched data and what 1 reloads from page 0 after a deletion. The request callbacks,
 * the list listeners and the handler all share list, page, loadWay and pageNum. Tapping a row arms
 * its two action views: one asks to confirm and then deletes the order, the other opens
 * CommentActivity for that order.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.WaittingEvaluateAdapter;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.KyDialogBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.ui.widget.KJListView;
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * The list field is the adapter's backing data, so every fetch appends to it, and each reload
 * starts by clearing it and notifying the adapter.
 */
public class WaittingEvaluateActivity extends BaseActivity {
    private Dialog dialog;
    private WaittingEvaluateAdapter adapter;
    @BindView(id = R.id.orders_evaluate, click = false)
    private KJListView listView;
    @BindView(id = R.id.pagination_header_time ,click = false)
    private TextView firstTime;
    private KJListView.KJListViewListener listener;
    /**
     * Value sent as "cp". It is reset to 0 on refresh, on resume and after a deletion, and goes up
     * by one after each successful response whose msg is not empty.
     */
    private int page=0;
    /**
     * Holds one aggregate JsonData per order, with that order's goods kept in its own list. The
     * adapter reads this same list, so it is changed in place and then notified.
     */
    ArrayList<JsonData> list=new ArrayList<>();
    /**
     * Either "fresh", "load" or empty. It only chooses which spinner to stop. onResume does not
     * set it, so a resume load stops whichever spinner the last gesture used.
     */
    private String loadWay="";
    /**
     * Number of goods rows, not orders, in the last non-empty response, or 0 when orderList was
     * empty. The handler compares it with 8.
     */
    private int pageNum=0;
    public void setRootView() {
        setContentView(R.layout.activity_waitting_evaluate);
    }
    @Override
    protected void initWidget() {
        defaultInit("待评价");
        hideRightHotArea();
        // This single dialog is shown and cancelled by both getOrder and delete.
        dialog=MyDialogUtil.loadingDialog(aty,getString(R.string.activity_login_loading));
        Date date=new Date();
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time=format.format(date);
        // The header time is set once, when the widgets are built. Nothing shown here updates it
        // on refresh.
        firstTime.setText(time);

        // Load-more starts off. Only a response with exactly 8 goods rows turns it on, in the
        // handler's what 2 branch.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listener=new KJListView.KJListViewListener(){

            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before fetching, so stale rows are
                // not shown while page 0 loads again.
                list.clear();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                loadWay="fresh";
                page=0;
                getOrder();
            }

            @Override
            public void onLoadMore() {
                // page is left as it is, so this asks for the next page and appends to list.
                loadWay="load";
                getOrder();
            }
        };
          listView.setKJListViewListener(listener);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // A row's action views are wired only when the row itself is clicked, so the
                    // delete view stays hidden until then.
                    TextView tracking = (TextView) view.findViewById(R.id.tracking);
                    tracking.setVisibility(View.VISIBLE);
                    tracking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes position minus one, and show then uses that value directly as
                            // the index into list.
                            show("确定要删除该订单吗？",position-1);

                        }
                    });
                    TextView sure_get_goods = (TextView) view.findViewById(R.id.sure_get_goods);
                    sure_get_goods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(aty,CommentActivity.class);
                            // Both extras come from the order's aggregate entry, whose gcid and
                            // order_detail_id are copied from its first goods item.
                            intent.putExtra("gcid",list.get(position-1).getGcid());
                            intent.putExtra("commentId",list.get(position-1).getOrder_detail_id());
                            aty.startActivity(intent);
                        }
                    });
                }

            });

        }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground, including coming back from CommentActivity, clears the
        // list and fetches again from page 0.
        list.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        page=0;
        getOrder();

    }

    /**
     * The handler is created with the creating thread's looper, which here is the activity's
     * thread, so what 1 and what 2 update the list and its views on that thread.
     */
    Handler myHandler=new Handler(){
        public void handleMessage(android.os.Message msg){
            switch(msg.what){
                // Sent after a successful deletion. It throws away the loaded pages and fetches
                // page 0 again.
                case 1:
                    list.clear();
                    adapter.notifyDataSetChanged();
                    page=0;
                    getOrder();
                    break;
                case 2:
                    // The adapter is created the first time data arrives. Later responses only
                    // notify it, because it already holds list.
                    if(adapter==null){

                        adapter=new WaittingEvaluateAdapter(aty,list);
                        listView.setAdapter(adapter);
                    }else{

                        adapter.notifyDataSetChanged();
                    }
                    if(loadWay.equals("load")){
                        listView.stopLoadMore();
                    }else if(loadWay.equals("fresh")){

                        listView.stopPullRefresh();
                    }

                    // Worked example: orders with 2, 3 and 3 goods give 8, so load-more is
                    // enabled. Orders with 1, 1 and 1 give 3, so load-more is disabled, and if the
                    // user pulled to load, a "no more" toast is shown.
                    if(pageNum==8){
                        listView.setPullLoadEnable(true);

                    }else {
                        listView.setPullLoadEnable(false);
                        if(loadWay.equals("load")){
                            MyToastUtil.createToastConfig().ToastShow(aty,"没有更多了");
                        }

                    }
                    break;


            }
            super.handleMessage(msg);
        }
    };
    // 网络请求
    private void getOrder() {
        dialog.show();
        // The user id is read from the "hdkj_hfc" preferences under "user_id" and sent as "uid".
        String userId= PreferenceHelper.readString(aty,"hdkj_hfc", "user_id");
        HashMap<String,Object> map=new HashMap<>();
        map.put("uid",userId);
        // "cp" carries the current page, and "os" is always "40".
        map.put("cp",page);
        map.put("os","40");
        HttpRequest request=new HttpRequest("http://203.0.113.1/shoppingm/m/myOrder.htm?",map,new ResponseCallback(){
            @Override
            public void onSuccess(String result,int netStatus) {
                dialog.cancel();
                try {
                    JSONObject object=new JSONObject(result);
                    String resultText=object.getString("result");
                    String msgText=object.getString("msg");
                    // When result is "false", the server's msg is shown and the active spinner is
                    // stopped. page is not advanced and no handler message is sent.
                    if(resultText.equals("false")){
                        if(loadWay.equals("load")){
                            listView.stopLoadMore();
                        }else if(loadWay.equals("fresh")){
                            listView.stopPullRefresh();
                        }
                        MyToastUtil.createToastConfig().ToastShow(aty,msgText);
                    }else{
                        // An empty msg counts as failure even when result is not "false". Neither
                        // page nor the list changes.
                        if(msgText.equals("")||msgText.equals(null)){
                            MyToastUtil.createToastConfig().ToastShow(aty,"获取数据失败");
                        }else{
                            // page is advanced before orderList is parsed, so the next request
                            // asks for the following page even if parsing later throws.
                            page++;
                            String mapJson=object.getString("map");
                            JSONObject mapObject=new JSONObject(mapJson);
                            // orderList is parsed with fastjson, and each element is turned back
                            // into an org.json JSONObject through its Map form.
                            JSONArray array=JSONArray.parseArray(mapObject.getString("orderList"));
                            if(array.size()>=1){
                                int count=0;
                                for(int i=0;i<array.size();i++){
                                    JSONObject dataList=new JSONObject((Map) array.get(i));
                                    // Element i keeps its goods under the key "order" plus i.
                                    // Element 0 reads "order0", element 1 reads "order1", and so
                                    // on.
                                    JSONArray arrayStore=JSONArray.parseArray(dataList.getString("order"+i));

                                    JsonData jsonTotalData=new JsonData();
                                    ArrayList<JsonData> listGoods=new ArrayList<>();
                                    // Goods rows are added up across all orders of the page. This
                                    // total, not the order count, becomes pageNum.
                                    count=count+arrayStore.size();
                                    for(int j=0;j<arrayStore.size();j++){
                                        JSONObject data=new JSONObject((Map) arrayStore.get(j));
                                        JsonData jsonData=new JsonData();
                                        jsonData.setOrder_detail_id(data.get("id").toString());
                                        jsonData.setSpec_info(data.get("spec_info").toString());
                                        jsonData.setCount(data.get("count").toString());
                                        jsonData.setShip_price(data.get("ship_price").toString());
                                        jsonData.setGoods_name(data.get("goods_name").toString());
                                        jsonData.setStore_id(data.get("store_id").toString());
                                        jsonData.setOrder_id(data.get("order_id").toString());
                                        jsonData.setStore_name(data.get("store_name").toString());
                                        jsonData.setOrder_status(data.get("order_status").toString());
                                        jsonData.setTotalPrice(data.get("totalPrice").toString());
                                        jsonData.setRefundStatus(data.getString("refundStatus"));
                                        jsonData.setReturn_status(data.getString("return_status"));
                                        jsonData.setReturn_type(data.getString("return_type"));
                                        jsonData.setGcid(data.getString("gcid"));
                                        jsonData.setPicUrl(data.get("picUrl").toString());
                                        listGoods.add(jsonData);
                                    }
                                    // The aggregate copies every field from the order's first
                                    // goods item and keeps the full goods list through setList.
                                    // Row-level values such as order_id and order_detail_id
                                    // therefore describe the first item.
                                    jsonTotalData.setSpec_info(listGoods.get(0).getSpec_info());
                                    jsonTotalData.setCount(listGoods.get(0).getCount());
                                    jsonTotalData.setShip_price(listGoods.get(0).getShip_price());
                                    jsonTotalData.setGoods_name(listGoods.get(0).getGoods_name());
                                    jsonTotalData.setStore_id(listGoods.get(0).getStore_id());
                                    jsonTotalData.setOrder_id(listGoods.get(0).getOrder_id());
                                    jsonTotalData.setStore_name(listGoods.get(0).getStore_name());
                                    jsonTotalData.setOrder_status(listGoods.get(0).getOrder_status());
                                    jsonTotalData.setTotalPrice(listGoods.get(0).getTotalPrice());
                                    jsonTotalData.setGcid(listGoods.get(0).getGcid());
                                    jsonTotalData.setRefundStatus(listGoods.get(0).getRefundStatus());
                                    jsonTotalData.setReturn_status(listGoods.get(0).getReturn_status());
                                    jsonTotalData.setReturn_type(listGoods.get(0).getReturn_type());
                                    jsonTotalData.setOrder_detail_id(listGoods.get(0).getOrder_detail_id());
                                    jsonTotalData.setGcid(listGoods.get(0).getGcid());
                                    jsonTotalData.setList(listGoods);
                                    list.add(jsonTotalData);
                                }
                                pageNum=count;
                            }else{
                                // array.size() is 0 here, so pageNum becomes 0 and load-more will
                                // be disabled.
                                pageNum=array.size();
                            }

                            Message msg=new Message();
                            msg.what=2;
                            myHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed. No toast is shown and no handler message is
                    // sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int netStatus) {

                // The failing gesture's spinner is stopped before the toast is chosen.
                if(loadWay.equals("load")){
                    listView.stopLoadMore();
                }else if(loadWay.equals("fresh")){

                    listView.stopPullRefresh();
                }
                // netStatus -1 shows the no-internet toast, 404 shows the no-service toast, and
                // any other value shows the generic network toast.
                if(netStatus==-1){
                    MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_internet));
                }else if(netStatus==404){

                    MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_service));
                }else{

                    MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_network));
                }
                dialog.cancel();
            }
        });
        channel.request(request);
    }
    /***
     *删除订单
     * @param orderid
     */
    private void delete (String orderid){
        dialog.show();

        HashMap<String,Object> map=new HashMap<>();
        // "oid" gets the value show passes in, which is the order_detail_id of the chosen order's
        // aggregate entry.
        map.put("oid",orderid);
        HttpRequest request=new HttpRequest("http://203.0.113.1/shoppingm/m/delOrder.htm?",map,new ResponseCallback(){
            @Override
            public void onSuccess(String result,int netStatus) {
                dialog.cancel();
                try {
                    JSONObject object=new JSONObject(result);
                    String resultText=object.getString("result");
                    String msgText=object.getString("msg");
                    if(resultText.equals("false")){
                        MyToastUtil.createToastConfig().ToastShow(aty,msgText);
                    }else{
                        // The same empty-msg check as in getOrder. Only a non-empty msg shows that
                        // message and triggers the reload.
                        if(msgText.equals("")||msgText.equals(null)){
                            MyToastUtil.createToastConfig().ToastShow(aty,"获取数据失败");
                        }else{
                            MyToastUtil.createToastConfig().ToastShow(aty,msgText);
                            Message msg=new Message();
                            // what 1 makes the handler clear the list and fetch again from page 0.
                            msg.what=1;
                            myHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int netStatus) {
                System.out.println("onFailure");
                // Unlike getOrder, every failure here shows the generic network toast, whatever
                // netStatus is.
                MyToastUtil.createToastConfig().ToastShow(aty, aty.getString(R.string.toast_no_network));
                dialog.cancel();
            }
        });
        channel.request(request);
    }
    /**
     * Builds the delete confirmation. position indexes list directly, so callers pass it already
     * adjusted. Cancel only closes the dialog. Confirm closes it and then deletes.
     */
    public void show(String message,final int position){
        final KyDialogBuilder builder = new KyDialogBuilder(aty);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();

            }
        });
        builder.setPositiveButton("确定",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The list entry is read when the button is clicked, not when the dialog was
                // built.
                delete(list.get(position).getOrder_detail_id());
            }
        });
        // The positive button text keeps the same color whether it is pressed or not.
        builder.setPositiveNormalTextColor(0xff48ce3a);
        builder.setPositivePressedTextColor(0xff48ce3a);
        builder.setBackgroundAlpha(160);
        builder.show();
    }

}
