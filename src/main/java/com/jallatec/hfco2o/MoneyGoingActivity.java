/*
 * Shows where the money from one refund went: it sends the intent's "id" extra as the "gcid"
 * parameter, parses the reply, and fills a payment-method label, the amount and a three-step
 * progress display. The network callback only parses data into the string fields mark, amount and
 * addTime1 to addTime3, then posts message 0 to myHandler. handleMessage reads those fields and
 * updates the views. initWidget must build the loading dialog before getData runs, because getData
 * shows it and relies on the callbacks to cancel it.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class MoneyGoingActivity extends BaseActivity {

    @BindView(id = R.id.text1)
    private TextView text1;
    @BindView(id = R.id.text2)
    private TextView text2;
    @BindView(id = R.id.text3)
    private TextView text3;
    @BindView(id = R.id.time1)
    private TextView time1;
    @BindView(id = R.id.time2)
    private TextView time2;
    @BindView(id = R.id.time3)
    private TextView time3;
    @BindView(id = R.id.pay_money)
    private TextView pay_money;
    @BindView(id = R.id.pay_type)
    private TextView pay_type;
    @BindView(id = R.id.pay_going)
    private ImageView pay_going;

    /**
     * Loading dialog shown while the request runs; created in initWidget and cancelled in both
     * onSuccess and onFailure.
     */
    private Dialog dialog;

    /**
     * These start empty so handleMessage's equals calls work when the reply has no refund or bank
     * record; each is overwritten only from the first element of its list.
     */
    private String mark = "", amount = "", addTime1 = "", addTime2 = "", addTime3 = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_money_going);
    }

    @Override
    protected void initWidget() {
        defaultInit("钱款去向");
        hideRightHotArea();
        // Must run before getData, which calls dialog.show() straight away.
        dialog = MyDialogUtil.loadingDialog(aty,
                getString(R.string.activity_login_loading));

        getData();
    }

    private void getData() {
        dialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A missing "id" extra puts null into the map.
        map.put("gcid", getIntent().getStringExtra("id"));
        HttpRequest request = new HttpRequest(
                "http://203.0.113.10/shoppingm/m/refundInner.htm?", map, new ResponseCallback() {

            @Override
            public void onSuccess(String response, int netStatus) {
                // Cancelled before parsing so the dialog closes even if a JSONException is thrown
                // below.
                dialog.cancel();
                try {
                    JSONObject result = new JSONObject(response);
                    String resultText = result.getString("result");
                    String msgText = result.getString("msg");
                    String map = result.getString("map");
                    // A "false" result only shows the server message, and no view update is
                    // posted.
                    if (resultText.equals("false")) {
                        MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                    } else {
                        // An empty msg skips parsing but still falls through to post message 0, so
                        // handleMessage runs with the fields at their empty defaults: pay_type
                        // stays blank and pay_money shows just "¥".
                        if (msgText.equals("") || msgText.equals(null)) {
                            MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
                        } else {
                            MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                            // The "map" value is itself JSON text, and its "refList" and
                            // "bankCallMsg" entries are JSON array texts parsed with fastjson. The
                            // first element of each array is cast to Map and wrapped in an
                            // org.json JSONObject so getString works on it. A missing key throws
                            // JSONException, which skips the handler post and leaves any fields
                            // already assigned.
                            JSONObject mapObject = new JSONObject(map);
                            String refList = mapObject.getString("refList");
                            JSONArray array = JSONArray.parseArray(refList);
                            // Only the first refund record is used; an empty array leaves mark,
                            // amount and addTime1 unchanged.
                            if(array.size()>0){
                                JSONObject data = new JSONObject((Map)array.get(0));
                                mark=data.getString("mark");
                                amount=data.getString("amount");
                                addTime1=data.getString("addTime");
                            }
                            String bankCallMsg = mapObject.getString("bankCallMsg");
                            JSONArray arrayBack = JSONArray.parseArray(bankCallMsg);
                            if(arrayBack.size()>0){
                                JSONObject data = new JSONObject((Map)arrayBack.get(0));
                                // calladdTime and callBackTime become the second and third
                                // progress timestamps.
                                addTime2=data.getString("calladdTime");
                                addTime3=data.getString("callBackTime");
                            }
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        myHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int netStatus) {
                System.out.println("onFailure");
                // 分别对各种状态码进行操作
                if (netStatus == -1) {
                    MyToastUtil
                            .createToastConfig()
                            .ToastShow(aty,
                                    MoneyGoingActivity.this
                                            .getString(R.string.toast_no_internet));
                } else if (netStatus == 404) {
                    MyToastUtil.createToastConfig().ToastShow(aty,
                            getString(R.string.toast_no_service));
                } else {
                    MyToastUtil.createToastConfig().ToastShow(aty,
                            getString(R.string.toast_no_network));
                }
                dialog.cancel();
            }
        });
        // Dispatches the request through the inherited channel. The callback runs later, so
        // getData returns with the dialog still showing.
        channel.request(request);
    }

    /**
     * Updates the views from the fields set in onSuccess; only what == 0 is handled.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String payTypeText = "";
                    // Maps the payment mark to a label. Three different marks share one label, and
                    // an unknown mark leaves the label empty.
                    if (mark.equals("balance")) {
                        payTypeText = "预存款支付";
                    } else if (mark.equals("chinabank")) {
                        payTypeText = "银盛支付";
                    } else if (mark.equals("unionPay")) {
                        payTypeText = "银联支付";
                    } else if (mark.equals("wchatpay") || mark.equals("inweixinpay") || mark.equals("native")) {
                        payTypeText = "微信支付";
                    }
                    pay_type.setText(payTypeText);
                    pay_money.setText("¥" + amount);
                    // The progress stage depends on which timestamps are non-empty, checked from
                    // most to least complete. All three give stage 3. addTime1 and addTime2 give
                    // stage 2, with text3 greyed. addTime1 alone gives stage 1, with text2 and
                    // text3 greyed. For example, addTime1 set, addTime2 empty and addTime3 set
                    // fails the first two tests and shows stage 1. If addTime1 is empty, nothing
                    // here changes.
                    if (addTime3 != null && !addTime3.equals("") && addTime2 != null && !addTime2.equals("") && addTime1 != null && !addTime1.equals("")) {
                        text1.setText("卖家退款");
                        text2.setText("受理中");
                        text3.setText("处理完成");
                        time1.setText("(" + addTime1 + ")");
                        time2.setText("(" + addTime2 + ")");
                        time3.setText("(" + addTime3 + ")");
                        pay_going.setBackgroundResource(R.drawable.money_going3);
                    } else if (addTime1 != null && !addTime1.equals("") && addTime2 != null && !addTime2.equals("")) {
                        text1.setText("卖家退款");
                        text2.setText("受理中");
                        text3.setText("处理完成");
                        text3.setTextColor(getResources().getColor(R.color.defaultGray));
                        time1.setText("(" + addTime1 + ")");
                        time2.setText("(" + addTime2 + ")");
                        pay_going.setBackgroundResource(R.drawable.money_going2);
                    } else if (addTime1 != null && !addTime1.equals("")) {
                        text1.setText("卖家退款");
                        text2.setText("受理中");
                        text3.setText("处理完成");
                        text2.setTextColor(getResources().getColor(R.color.defaultGray));
                        text3.setTextColor(getResources().getColor(R.color.defaultGray));
                        time1.setText("(" + addTime1 + ")");
                        pay_going.setBackgroundResource(R.drawable.money_going1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
