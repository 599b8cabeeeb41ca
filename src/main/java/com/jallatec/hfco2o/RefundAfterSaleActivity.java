/*
 * Shows the user's orders, filtered by the fixed os list 45 to 49, in a paged list with
 * pull-to-refresh and load-more. onResume and the refresh listener reset the page and clear the
 * shared list before calling getOrder, while load-more keeps the page and appends to the list.
 * getOrder sends the user id and page number and turns each returned order into one summary
 * JsonData that holds its goods. It then posts message 2 to myHandler, which creates or refreshes
 * the adapter, stops the indicator chosen by loadWay and decides whether more pages can load.
 * Every request shares one loading dialog.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.RefundAfterSaleAdapter;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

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
 * @package:com.jallatec.hfco2o
 * @description: 退款售后界面
 */
public class RefundAfterSaleActivity extends BaseActivity {
    @BindView(id = R.id.orders_refund_after_sale, click = false)
    private KJListView listView;
    private RefundAfterSaleAdapter adapter;
    private Dialog dialog;
    private KJListView.KJListViewListener listener;
    @BindView(id = R.id.pagination_header_time, click = false)
    private TextView firstTime;
    /**
     * Zero-based page number sent as "cp"; reset to 0 on refresh and resume, and advanced after
     * each successful response.
     */
    private int page = 0;
    /**
     * Backing list handed to the adapter when it is created, so later clear and add calls show up
     * after notifyDataSetChanged.
     */
    ArrayList<JsonData> list = new ArrayList<>();
    /**
     * Either "fresh" or "load", or empty before any list gesture; it picks which list indicator
     * the handler and the failure paths stop.
     */
    private String loadWay = "";
    /**
     * Goods count of the last response, read by the handler to decide whether load-more stays
     * enabled.
     */
    private int pageNum = 0;


    /**
     * Only what 2 is handled; getOrder sends it after it has appended a whole page to the list.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // The first result creates the adapter over the shared list; later results
                    // only notify it, because it already reads that same list.
                    if (adapter == null) {
                        adapter = new RefundAfterSaleAdapter(aty, list);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    if (loadWay.equals("load")) {
                        listView.stopLoadMore();
                    } else if (loadWay.equals("fresh")) {
                        listView.stopPullRefresh();
                    }
                    // Load-more stays enabled only when the last page held exactly 8 goods rows;
                    // any other count, such as 5 or 0, disables it, and a load-more gesture also
                    // gets the no-more toast.
                    if (pageNum == 8) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                        if (loadWay.equals("load")) {
                            MyToastUtil.createToastConfig().ToastShow(aty, "没有更多了");
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_refund_after_sale);
    }

    @Override
    protected void initWidget() {
        defaultInit("退款售后");
        hideRightHotArea();
        dialog = MyDialogUtil.loadingDialog(aty,
                getString(R.string.activity_login_loading));

        Date date = new Date();
        // Formats the current moment as year-month-day hour:minute:second for the refresh header
        // text.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);
        firstTime.setText(time);
        //给listview设置加载和刷新两个，相应监听事件
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listener = new KJListView.KJListViewListener() {
            @Override
            public void onRefresh() {
                // Clears the list and notifies the adapter before fetching, so old rows disappear
                // while page 0 reloads.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadWay = "fresh";
                page = 0;
                getOrder();
            }

            @Override
            public void onLoadMore() {
                // Keeps page where the previous success left it, so the next page is fetched and
                // appended.
                loadWay = "load";
                getOrder();
            }
        };
        listView.setKJListViewListener(listener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts again from page 0, so rows fetched through load-more
        // are replaced by the first page.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 0;
        getOrder();
    }

    /**
     * 获取售后商品
     */
    private void getOrder() {
        dialog.show();
        // The user id is read from the "hdkj_hfc" preferences under "user_id".
        String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", userId);
        map.put("cp", page);
        map.put("os", "45,46,47,48,49");

        HttpRequest request = new HttpRequest("http://203.0.113.1/shoppingm/m/myOrder.htm?", map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response, int netStatus) {
                        dialog.cancel();
                        try {
                            JSONObject result = new JSONObject(response);
                            String resultText = result.getString("result");
                            String msgText = result.getString("msg");
                            // On a "false" result the active indicator is stopped and the server's
                            // message shown; the list is left as it was.
                            if (resultText.equals("false")) {
                                if (loadWay.equals("load")) {
                                    listView.stopLoadMore();
                                } else if (loadWay.equals("fresh")) {
                                    listView.stopPullRefresh();
                                }
                                MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                            } else {
                                if (!msgText.equals("") && !msgText.equals(null)) {
                                    // page is advanced as soon as the server reports success,
                                    // before orderList is read.
                                    page++;
                                    String mapJson = result.getString("map");
                                    JSONObject mapObject = new JSONObject(mapJson);
                                    // orderList is parsed with fastjson; each element is an object
                                    // whose goods array sits under "order" plus that element's
                                    // index, so element 2 is read from "order2".
                                    JSONArray array = JSONArray.parseArray(mapObject.getString("orderList"));
                                    if (array.size() >= 1) {
                                        int count = 0;
                                        for (int i = 0; i < array.size(); i++) {
                                            // Each fastjson element is cast to Map and wrapped in
                                            // an org.json JSONObject so the org.json getters below
                                            // can read it.
                                            JSONObject dataList = new JSONObject((Map) array.get(i));
                                            JSONArray arrayStore = JSONArray.parseArray(dataList.getString("order" + i));
                                            JsonData jsonTotalData = new JsonData();
                                            ArrayList<JsonData> listGoods = new ArrayList<>();
                                            // count adds up goods rows across all orders of the
                                            // page, so pageNum counts goods, not orders; orders
                                            // with 3 and 5 goods give 8.
                                            count += arrayStore.size();
                                            for (int j = 0; j < arrayStore.size(); j++) {
                                                JSONObject data = new JSONObject((Map) arrayStore.get(j));
                                                JsonData jsonData = new JsonData();
                                                // get and getString both throw JSONException when a
                                                // key is absent, which sends control to the catch
                                                // below, so no message is posted.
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
                                            // Each status is compared only with the one just
                                            // before it: for statuses 30, 20, 40 the index goes 0,
                                            // then stays 0 because 20 < 30, then becomes 2 because
                                            // 40 >= 20. The last item is chosen unless its status
                                            // is lower than the one before it.
                                            int shownIndex = 0;
                                            for (int k = 0; k < listGoods.size(); k++) {
                                                int status = Integer.valueOf(listGoods.get(k).getOrder_status()).intValue();
                                                if (k == 0) {
                                                    shownIndex = k;
                                                } else {
                                                    if (status >= Integer.valueOf(listGoods.get(k - 1).getOrder_status()).intValue()) {
                                                        shownIndex = k;
                                                    } else if (status < Integer.valueOf(listGoods.get(k - 1).getOrder_status()).intValue()) {
                                                        shownIndex = k - 1;
                                                    }
                                                }
                                            }
                                            // The summary row copies the chosen item's fields and
                                            // keeps every item of the order through setList.
                                            jsonTotalData.setSpec_info(listGoods.get(shownIndex).getSpec_info());
                                            jsonTotalData.setCount(listGoods.get(shownIndex).getCount());
                                            jsonTotalData.setShip_price(listGoods.get(shownIndex).getShip_price());
                                            jsonTotalData.setGoods_name(listGoods.get(shownIndex).getGoods_name());
                                            jsonTotalData.setStore_id(listGoods.get(shownIndex).getStore_id());
                                            jsonTotalData.setOrder_id(listGoods.get(shownIndex).getOrder_id());
                                            jsonTotalData.setStore_name(listGoods.get(shownIndex).getStore_name());
                                            jsonTotalData.setOrder_status(listGoods.get(shownIndex).getOrder_status());
                                            jsonTotalData.setTotalPrice(listGoods.get(shownIndex).getTotalPrice());
                                            jsonTotalData.setGcid(listGoods.get(shownIndex).getGcid());
                                            jsonTotalData.setRefundStatus(listGoods.get(shownIndex).getRefundStatus());
                                            jsonTotalData.setReturn_status(listGoods.get(shownIndex).getReturn_status());
                                            jsonTotalData.setReturn_type(listGoods.get(shownIndex).getReturn_type());
                                            jsonTotalData.setOrder_detail_id(listGoods.get(shownIndex).getOrder_detail_id());
                                            jsonTotalData.setGcid(listGoods.get(shownIndex).getGcid());
                                            jsonTotalData.setList(listGoods);
                                            list.add(jsonTotalData);

                                        }
                                        pageNum = count;
                                    } else {
                                        // An empty orderList leaves pageNum at 0, which disables
                                        // load-more in the handler.
                                        pageNum = array.size();
                                    }
                                    // Posted once, after every order of the page has been
                                    // appended.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    myHandler.sendMessage(msg);
                                } else {
                                    // A non-false result with an empty msg shows the failure
                                    // toast, and nothing is added to the list.
                                    MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int netStatus) {
                        // The active indicator is stopped before the toast so that the list does
                        // not stay in its loading state.
                        if (loadWay.equals("load")) {
                            listView.stopLoadMore();
                        } else if (loadWay.equals("fresh")) {
                            listView.stopPullRefresh();
                        }
                        if (netStatus == -1) {
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    getString(R.string.toast_no_internet));
                        } else {
                            if (netStatus == 404) {
                                MyToastUtil.createToastConfig().ToastShow(aty,
                                        getString(R.string.toast_no_service));
                            } else {
                                MyToastUtil.createToastConfig().ToastShow(aty,
                                        getString(R.string.toast_no_network));
                            }
                        }
                        dialog.cancel();
                    }
                });
        // Sends the request through the base activity's channel; the results arrive in the
        // callbacks above.
        channel.request(request);
    }
}
