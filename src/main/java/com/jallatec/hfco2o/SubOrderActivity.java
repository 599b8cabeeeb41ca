/*
 * Builds the order-confirmation screen for one good passed in the launching intent: it prices the
 * good, lets the user pick an invoice, a coupon and a delivery address in child screens, and
 * submits the order. initWidget computes the subtotal and calls getAddress. The address response
 * fills addList and posts message 0 to handler, which settles the selected address and calls
 * getTrackingFee. The freight response posts message 1, which redraws the fee and the payable
 * total. Amounts live in string fields (goodMoney, realPayMoney, trackingFee, couponMoney) that
 * are reparsed on each recompute. A successful addOrder opens the payment screen, and this screen
 * finishes when that screen returns.
 */
package com.jallatec.hfco2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.SubOrderAdapter;
import com.jallatec.hfco2o.beans.BillBeans;
import com.jallatec.hfco2o.beans.GoodBean;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.NoScrollListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * 创建订单
 */
public class SubOrderActivity extends BaseActivity {

    /**
     * widgetClick handles the ids of every click-bound view below except the three price text
     * views, which fall through to its default branch.
     */
    @BindView(click = true, id = R.id.suborder_bill_relative)
    private RelativeLayout billRelative;
    @BindView(click = true, id = R.id.suborder_subBtn)
    private Button subBtn;
    @BindView(id = R.id.suborder_express_tv)
    private TextView expressTv;
    @BindView(click = true, id = R.id.suborder_name_tv)
    private TextView nameTv;
    @BindView(click = true, id = R.id.suborder_phone_tv)
    private TextView phoneTv;
    @BindView(click = true, id = R.id.suborder_add_tv)
    private TextView addTv;
    @BindView(click = true, id = R.id.suborder_coupon_tv)
    private TextView couponTv;
    @BindView(click = true, id = R.id.suborder_bill_tv)
    private TextView billTv;
    @BindView(click = true, id = R.id.suborder_price_tv)
    private TextView priceTv;
    @BindView(click = true, id = R.id.suborder_expressPrice_tv)
    private TextView expressPriceTv;
    @BindView(click = true, id = R.id.suborder_realPrice_tv)
    private TextView realPriceTv;
    @BindView(click = true, id = R.id.suborder_bill_imv)
    private ImageView billImv;
    @BindView(click = true, id = R.id.suborder_coupon_imv)
    private ImageView couponImv;
    @BindView(click = true, id = R.id.suborder_name_imv)
    private TextView nameImv;
    @BindView(click = true, id = R.id.suborder_informationRelative)
    private RelativeLayout informationRelative;
    @BindView(click = true, id = R.id.suborder_coupon_relative)
    private RelativeLayout couponRelative;

    private NoScrollListView listView;
    private SubOrderAdapter adapter;

    /**
     * Sent as utt by addOrder; stays empty when no coupon has been chosen.
     */
    private String couponId = "";
    private ArrayList<GoodBean> list = new ArrayList<GoodBean>();
    private GoodBean good_bean = null;
    /**
     * addStr is the displayed address text and addStrId its id; the submit button refuses to order
     * while either is null or empty.
     */
    private String addStr = "", addStrId = "";        //地址
    /**
     * Invoice choice exchanged with BillActivity; billType "-1" shows as no invoice, "0" as
     * personal, "1" as company.
     */
    private BillBeans bean = new BillBeans();
    /**
     * Addresses parsed from addr.htm in response order; lookups match on id, and index 0 serves as
     * the fallback address.
     */
    private ArrayList<JsonData> addList = new ArrayList<JsonData>();
    /**
     * After initWidget both goodMoney and realPayMoney hold quantity times unit price with two
     * decimals; the fee and the coupon are applied on top of realPayMoney each time the total is
     * shown, never stored in it.
     */
    private String goodMoney = "0.0";    //商品价格
    private String realPayMoney = "0.0";    //实付金额
    /**
     * Replaced by the good's own fee in initWidget, then by the msg of the freight response; it
     * must parse as a number.
     */
    private String trackingFee = "0.0";    //默认快递费为0.0
    /**
     * Defaults to "0" so the total in handler case 1 subtracts nothing before a coupon is picked.
     */
    private String couponMoney = "0";    //优惠券金额

    /**
     * Set when an address comes back from GoodsAddressActivity, so handler case 0 keeps the name
     * and phone the picker returned instead of looking them up again; handler clears it.
     */
    private boolean isReturn = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.suborder_layout);
    }

    @Override
    protected void initWidget() {
        defaultInit("填写订单");
        hideRightHotArea();

        // Starts with no invoice, the same "-1" value that onActivityResult labels 不开发票.
        bean.setBillType("-1");

        // The good, the address text and the address id all come from the launching intent; a
        // missing id is later filled from the server's default address in getAddress.
        good_bean = (GoodBean) getIntent().getSerializableExtra("bean");
        addStr = getIntent().getStringExtra("addStr");
        addStrId = getIntent().getStringExtra("addStrId");

        // One loading dialog is shared by all three requests; each request shows it and its
        // callbacks cancel it.
        dialog = MyDialogUtil.loadingDialog(aty,
                getString(R.string.activity_login_loading));

        if (good_bean == null) {
            MyToastUtil.createToastConfig().ToastShow(
                    SubOrderActivity.this.aty, "获取商品信息失败，请返回重试！");
        } else {
            addTv.setText("" + addStr);

            // 商品价钱
            BigDecimal count = new BigDecimal(
                    Double.parseDouble(good_bean.getNum()));
            BigDecimal price = new BigDecimal(
                    Double.parseDouble(good_bean.getPrice()));
            // realPayMoney is still "0.0" here, so adding it leaves the product unchanged.
            // Example: num "2" and price "10.5" give 21.0, formatted as "21.00".
            BigDecimal orderPrice = count.multiply(price);
            BigDecimal realPay = new BigDecimal(Double.parseDouble(realPayMoney));
            BigDecimal goodsTotal = realPay.add(orderPrice);

            // 保留两位接收
            DecimalFormat df = new DecimalFormat("######0.00");
            // "######0.00" keeps at least one integer digit and exactly two decimals, rounding
            // half-even by default, so 0.5 shows as "0.50".
            goodMoney = df.format(goodsTotal);

            priceTv.setText("￥" + goodMoney);
            // null, the text "null", "免运费" and "" all count as free shipping; any other fee must
            // parse as a number or parseDouble throws.
            if (good_bean.getFee() == null || good_bean.getFee().equals("null")
                    || good_bean.getFee().equals("免运费")
                    || good_bean.getFee().equals("")) {
                expressPriceTv.setText("￥0");
                realPayMoney = goodMoney;
                realPriceTv.setText("￥" + realPayMoney);
            } else {
                // The label includes the fee, so "21.00" plus a fee of "5" shows ￥26.00, while
                // realPayMoney stays "21.00" because the fee is added again on every recompute.
                trackingFee = good_bean.getFee();
                expressPriceTv.setText("￥" + trackingFee);
                BigDecimal goods = new BigDecimal(Double.parseDouble(goodMoney));
                BigDecimal fee = new BigDecimal(Double.parseDouble(trackingFee));
                BigDecimal payTotal = goods.add(fee);
                DecimalFormat df4 = new DecimalFormat("######0.00");
                realPayMoney = goodMoney;
                realPriceTv.setText("￥" + df4.format(payTotal));
            }
        }

        // Looked up directly rather than through BindView.
        listView = (NoScrollListView) findViewById(R.id.suborder_listview);

        // The adapter shows exactly this one good.
        list.add(good_bean);

        adapter = new SubOrderAdapter(aty, list);
        listView.setAdapter(adapter);


        // Starts the chain that selects an address and then fetches freight for its area; that
        // freight replaces the good's own fee once it arrives.
        getAddress();
    }

    @Override
    public void widgetClick(View v) {
        // Each child screen's request code picks its branch in onActivityResult: 99 is the
        // invoice, 77 the address and 88 the coupon. Code 66 is the payment screen started by
        // addOrder.
        switch (v.getId()) {
            case R.id.suborder_bill_tv:
            case R.id.suborder_bill_relative:
            case R.id.suborder_bill_imv:
                // Passes the current invoice choice; the new one comes back as the extra bean
                // under request 99.
                Intent i = new Intent(aty, BillActivity.class);
                i.putExtra("billBean", bean);
                startActivityForResult(i, 99);
                break;
            case R.id.suborder_subBtn:
                //下单
                if ((addStr == null || addStr.length() == 0
                        || "".equals(addStr))
                        || (addStrId == null || addStrId.length() == 0 || "".equals(addStrId))) {
                    MyToastUtil.createToastConfig().ToastShow(
                            SubOrderActivity.this.aty, "请选择正确收货地址或添加收货地址！");
                } else {
                    addOrder();
                }
                break;
            case R.id.suborder_informationRelative:
            case R.id.suborder_name_imv:
            case R.id.suborder_name_tv:
            case R.id.suborder_phone_tv:
            case R.id.suborder_add_tv:
                Intent addressIntent = new Intent(aty, GoodsAddressActivity.class);
                // onActivityResult reads add, addId, name and mobile from this picker's result.
                addressIntent.putExtra("subType", true);
                startActivityForResult(addressIntent, 77);
                break;
            case R.id.suborder_coupon_relative:
            case R.id.suborder_coupon_tv:
            case R.id.suborder_coupon_imv:
                Intent couponIntent = new Intent(aty, CouponActivity.class);
                couponIntent.putExtra("subType", true);
                // The coupon screen receives the goods subtotal, without shipping and without any
                // earlier coupon.
                couponIntent.putExtra("price", realPayMoney);
                startActivityForResult(couponIntent, 88);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK except the payment branch, which also finishes this screen
        // on cancel.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            bean = (BillBeans) data.getSerializableExtra("bean");
            // A bill type other than "-1", "0" or "1" leaves the label as it was.
            if (bean.getBillType().equals("-1")) {
                billTv.setText("不开发票");
            } else if (bean.getBillType().equals("0")) {
                billTv.setText("个人");
            } else if (bean.getBillType().equals("1")) {
                billTv.setText("单位");
            }
        } else if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            // Reads the extras id, name and money; money must parse as a number.
            couponId = data.getStringExtra("id");
            couponTv.setText(data.getStringExtra("name"));
            couponMoney = data.getStringExtra("money");

            // 实付金额减优惠券金额
            BigDecimal realPay = new BigDecimal(Double.parseDouble(realPayMoney));
            BigDecimal coupon = new BigDecimal(Double.parseDouble(couponMoney));
            // Recomputed from realPayMoney, so a second coupon replaces the first instead of
            // stacking. Example: 21.00 minus 3 plus a fee of 5 shows ￥23.00.
            BigDecimal afterCoupon = realPay.subtract(coupon);
            // 快递费
            BigDecimal fee = new BigDecimal(Double.parseDouble(trackingFee));
            BigDecimal payTotal = afterCoupon.add(fee);

            // 保留两位接收
            DecimalFormat df = new DecimalFormat("######0.00");
            realPriceTv.setText("￥" + df.format(payTotal));
        } else if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            // The picked address replaces the current one. isReturn keeps the name and phone just
            // set, and getAddress refreshes addList and then the freight for the new area.
            addStr = data.getStringExtra("add");
            addStrId = data.getStringExtra("addId");
            nameTv.setText(data.getStringExtra("name"));
            phoneTv.setText(data.getStringExtra("mobile"));
            addTv.setText("" + addStr);

            isReturn = true;
            getAddress();
        } else if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            Intent i = new Intent();
            if (data.getBooleanExtra("isOrder", false)) {
                i.putExtra("isOrder", true);
            }
            setResult(Activity.RESULT_OK, i);
            finish();
        } else if (requestCode == 66 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    // 添加订单
    private void addOrder() {
        // Sends the user id from the hdkj_hfc preferences, the good's gcids, the address id, the
        // coupon id as utt, and the invoice fields.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc",
                "user_id"));
        map.put("gcids", good_bean.getGcids());
        map.put("addrId", addStrId);
        map.put("utt", couponId);
        // invoiceType is the bill type as is ("-1", "0" or "1"). The invoice title is filled only
        // for company invoices and is empty otherwise.
        String invoiceType = bean.getBillType();
        String invoice = "";
        if (bean.getBillType().equals("1")) {
            invoiceType = "1";
            invoice = bean.getCompanyName();
        }
        map.put("invoiceType", invoiceType);
        map.put("invoice", invoice);

        dialog.show();

        HttpRequest request = new HttpRequest("http://203.0.113.124/shoppingm/m/addOrder.htm?", map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response, int netStatus) {
                        try {
                            // Reads result, msg and, on success, map.ofIds and map.total_price;
                            // any missing key throws a JSONException that is only logged.
                            final JSONObject jsonStr = new JSONObject(response);
                            boolean result = jsonStr.getBoolean("result");
                            String msg = jsonStr.getString("msg");

                            if (!result) {
                                // A msg equal to the text "null" is replaced by a generic failure
                                // message.
                                if (msg.equals("null")) {
                                    MyToastUtil.createToastConfig().ToastShow(
                                            SubOrderActivity.this.aty, "获取数据失败，请重试");
                                } else {
                                    MyToastUtil
                                            .createToastConfig()
                                            .ToastShow(SubOrderActivity.this.aty,
                                                    msg);
                                }
                            } else {
                                JSONObject map = jsonStr.getJSONObject("map");
                                String orderID = map.getString("ofIds");
                                String total_price = map
                                        .getString("total_price");
                                Intent i = new Intent(aty,
                                        PayDetailActivity.class);
                                i.putExtra("orderId", orderID);
                                i.putExtra("total_price", total_price);
                                // Opened for request 66; onActivityResult finishes this screen
                                // when it comes back.
                                startActivityForResult(i, 66);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after parsing, whether or not a JSONException was thrown.
                        dialog.cancel();
                    }

                    @Override
                    public void onFailure(int netStatus) {
                        dialog.cancel();
                        // -1 maps to toast_no_internet, 404 to toast_no_service, and every other
                        // status to toast_no_network.
                        if (netStatus == -1) {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_internet));
                        } else if (netStatus == 404) {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_service));
                        } else {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_network));
                        }
                    }
                });
        channel.request(request);
    }


    /**
     * Created with no looper argument, so it runs on the thread that built the activity. Message 0
     * arrives after addresses are parsed and message 1 after the freight fee is stored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 处理获取到的收货地址
                    if (addList.size() > 0) {
                        // The first branch runs when addStr is set and not "北京市", or when no id is
                        // known. Otherwise addStr is empty or "北京市" while an id is known, and the
                        // text is rebuilt from the matching entry.
                        if ((addStr != null && !"".equals(addStr) && !addStr.equals("北京市"))
                                || (addStrId == null || "".equals(addStrId) || addStrId.length() <= 0)) {
                            // On a normal load only name and phone are taken from the entry whose
                            // id matches, and addStr stays as passed in. After a return from the
                            // picker nothing is overwritten.
                            if (!isReturn) {
                                int size = addList.size();
                                for (int i = 0; i < size; i++) {
                                    if (addList.get(i).getId().equals(addStrId)) {
                                        nameTv.setText(addList.get(i).getTrueName());
                                        phoneTv.setText(addList.get(i).getMobile());
                                        break;
                                    }
                                }
                            } else {
                                isReturn = false;
                            }
                        } else {
                            // Counts matches, at most 1 because the loop breaks. With no match,
                            // the first address becomes the selection: id, text, name and phone.
                            int found = 0;
                            if (addStrId != null && addStrId.length() > 0 && !addStrId.equals("")) {
                                for (int i = 0; i < addList.size(); i++) {
                                    if (addList.get(i).getId().equals(addStrId)) {
                                        found++;
                                        nameTv.setText(addList.get(i).getTrueName());
                                        phoneTv.setText(addList.get(i).getMobile());
                                        addStr = addList.get(i).getProvince() + addList.get(i).getCity() + addList.get(i).getAreaName()
                                                + addList.get(i).getArea_info();
                                        addTv.setText(addStr + "");
                                        break;
                                    }
                                }
                            }
                            if (found == 0) {
                                nameTv.setText(addList.get(0).getTrueName());
                                phoneTv.setText(addList.get(0).getMobile());
                                addStrId = addList.get(0).getId();
                                addStr = addList.get(0).getProvince() + addList.get(0).getCity() + addList.get(0).getAreaName()
                                        + addList.get(0).getArea_info();
                                addTv.setText(addStr + "");
                            }
                        }
                        // Freight depends on the selected address's area, so it is fetched only
                        // after the selection is settled; with an empty addList neither step runs.
                        getTrackingFee();
                    }
                    break;
                case 1:
                    // Total = subtotal + freight − coupon; for example 21.00 + 8 − 3 shows ￥26.00.
                    // The fee label shows trackingFee exactly as received, without formatting.
                    BigDecimal realPay = new BigDecimal(Double.parseDouble(realPayMoney));
                    BigDecimal fee = new BigDecimal(Double.parseDouble(trackingFee));
                    BigDecimal payTotal = realPay.add(fee).subtract(new BigDecimal(Double.parseDouble(couponMoney)));
                    //保留两位接收
                    DecimalFormat df = new DecimalFormat("######0.00");
                    realPriceTv.setText("￥" + df.format(payTotal));
                    expressPriceTv.setText("￥" + trackingFee);
                    break;
                default:
                    break;
            }
        }
    };

    // 获取地址
    private void getAddress() {
        // The dialog is cancelled at the start of onSuccess, before parsing, and at the end of
        // onFailure.
        dialog.show();

        String userId = PreferenceHelper.readString(aty, "hdkj_hfc",
                "user_id");

        HashMap<String, Object> map = new HashMap<String, Object>();
        // uid is the only parameter.
        map.put("uid", userId);

        HttpRequest request = new HttpRequest("http://203.0.113.124/shoppingm/m/addr.htm?", map,
                new ResponseCallback() {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    @Override
                    public void onSuccess(String response, int netStatus) {
                        dialog.cancel();
                        try {
                            JSONObject result = new JSONObject(response);
                            // result is read as text and compared with "false"; any other value
                            // counts as success.
                            String resultText = result.getString("result");

                            String msgText = result.getString("msg");
                            if (resultText.equals("false")) {
                                MyToastUtil.createToastConfig().ToastShow(
                                        SubOrderActivity.this.aty, msgText);
                            } else {
                                // On success an empty msg is still treated as failure; only a
                                // non-empty msg leads to parsing map.
                                if (msgText.equals("") || msgText.equals(null)) {
                                    MyToastUtil.createToastConfig().ToastShow(
                                            SubOrderActivity.this.aty, "获取数据失败");
                                } else {
                                    String mapJson = result.getString("map");

                                    JSONObject mapObject = new JSONObject(mapJson);

                                    // defAddr becomes the selected id only when it is present, is
                                    // not the text "null", and no id came with the intent.
                                    if (mapObject.getString("defAddr") != null && !"null".equals(mapObject.getString("defAddr"))) {
                                        if ((addStrId == null || "".equals(addStrId))) {
                                            addStrId = mapObject.getString("defAddr");
                                        }
                                    }

                                    String addListJson = mapObject.getString("addList");
                                    // Parsed with fastjson, and each element is wrapped in an
                                    // org.json object. Every listed key must be present, or get
                                    // throws, which ends the loop and skips message 0.
                                    JSONArray array = JSONArray.parseArray(addListJson);
                                    for (int i = 0; i < array.size(); i++) {
                                        JsonData jsonData = new JsonData();
                                        JSONObject data = new JSONObject((Map) array
                                                .get(i));

                                        jsonData.setId(data.get("id")
                                                .toString());
                                        jsonData.setTrueName(data.get("trueName")
                                                .toString());
                                        jsonData.setAreaName(data.get("areaName")
                                                .toString());
                                        jsonData.setProvince(data.get("province")
                                                .toString());
                                        jsonData.setArea_info(data.get("area_info")
                                                .toString());
                                        jsonData.setArea_id(data.get("area_id")
                                                .toString());
                                        jsonData.setCity(data.get("city")
                                                .toString());
                                        jsonData.setMobile(data.get("mobile")
                                                .toString());

                                        // addList is never cleared, so each getAddress call
                                        // appends the whole list again. Id lookups stop at the
                                        // first match, and index 0 stays the first address ever
                                        // received.
                                        addList.add(jsonData);
                                    }

                                    // Hands the address selection to handler case 0.
                                    Message msg = new Message();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int netStatus) {
                        System.out.println("onFailure");
                        if (netStatus == -1) {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_internet));
                        } else if (netStatus == 404) {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_service));
                        } else {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_network));
                        }
                        dialog.cancel();
                    }
                });
        channel.request(request);
    }

    // 获取区域ID
    private String getAreaId() {
        // Returns the area_id of the first entry whose id equals addStrId, or "" when the list is
        // empty or nothing matches.
        String areaId = "";
        int size = addList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (addList.get(i).getId().equals(addStrId)) {
                    areaId = addList.get(i).getArea_id();
                    break;
                }
            }
        } else {
            return areaId;
        }
        return areaId;
    }

    // 快递费
    private void getTrackingFee() {
        dialog.show();

        HashMap<String, Object> map = new HashMap<String, Object>();

        String areaId = getAreaId();
        // With no match, the first address's area is used, and its name, phone and text become
        // current. addStrId and addTv are not changed here.
        if ("".equals(areaId)) {
            areaId = addList.get(0).getArea_id();
            nameTv.setText(addList.get(0).getTrueName());
            phoneTv.setText(addList.get(0).getMobile());
            addStr = addList.get(0).getProvince() + addList.get(0).getCity() + addList.get(0).getAreaName()
                    + addList.get(0).getArea_info();
        }
        map.put("areaId", areaId);

        // goodIds is the good's id; count is the purchase quantity, defaulting to "1" when it is
        // null or empty.
        map.put("goodIds", good_bean.getId());

        if (good_bean != null) {
            String buy_nub = good_bean.getNum();
            if (buy_nub == null) {
                map.put("count", "1");
            } else {
                if (buy_nub.equals("")) {
                    map.put("count", "1");
                } else {
                    map.put("count", buy_nub);
                }
            }
        } else {
            map.put("count", "1");
        }

        HttpRequest request = new HttpRequest("http://203.0.113.124/shoppingm/m/freight.htm?", map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response, int netStatus) {
                        dialog.cancel();
                        try {
                            JSONObject result = new JSONObject(response);
                            String resultText = result.getString("result");

                            String msgText = result.getString("msg");
                            if (resultText.equals("false")) {
                                MyToastUtil.createToastConfig().ToastShow(
                                        SubOrderActivity.this.aty, msgText);
                            } else {
                                if (msgText.equals("") || msgText.equals(null)) {
                                    MyToastUtil.createToastConfig().ToastShow(
                                            SubOrderActivity.this.aty, "获取数据失败");
                                } else {
                                    // On success the fee is the msg value itself; message 1 then
                                    // redraws the fee and the total.
                                    trackingFee = result.getString("msg");
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int netStatus) {
                        System.out.println("onFailure");
                        if (netStatus == -1) {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_internet));
                        } else if (netStatus == 404) {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_service));
                        } else {
                            MyToastUtil.createToastConfig()
                                    .ToastShow(SubOrderActivity.this.aty,
                                            getString(R.string.toast_no_network));
                        }
                        dialog.cancel();
                    }
                });
        channel.request(request);
    }
}
