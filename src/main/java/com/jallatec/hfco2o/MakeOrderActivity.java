/*
 * Builds an order confirmation screen from the cart items passed in the "goodsList" extra, totals
 * their prices and submits the order to the server. initWidget sums count times price into
 * goodMoney and joins the cart ids into gcIds, then getAddress loads the user's addresses. Handler
 * case 0 shows the default address and calls getTrackingFee, whose result makes handler case 1
 * compute realPayMoney as goods plus freight minus coupon. The invoice, address and coupon pickers
 * return through onActivityResult with request codes 99, 77 and 88, and a successful addOrder
 * opens the payment screen with code 66, whose OK result closes this activity.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.SubOrderAdapter;
import com.jallatec.hfco2o.beans.BillBeans;
import com.jallatec.hfco2o.beans.GoodBean;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class MakeOrderActivity extends BaseActivity {

	private ListView listView;
	private SubOrderAdapter adapter;

	@BindView(id = R.id.suborder_name_tv, click = true)
	private TextView nameTv;
	@BindView(id = R.id.suborder_phone_tv, click = true)
	private TextView phoneTv;
	@BindView(id = R.id.suborder_add_tv, click = true)
	private TextView addTv;
	@BindView(id = R.id.suborder_express_tv)
	private TextView expressTv;
	@BindView(id = R.id.suborder_bill_tv, click = true)
	private TextView billTv;
	@BindView(id = R.id.suborder_coupon_tv, click = true)
	private TextView couponTv;
	@BindView(id = R.id.suborder_price_tv, click = true)
	private TextView priceTv;
	@BindView(id = R.id.suborder_realPrice_tv, click = true)
	private TextView realPriceTv;
	@BindView(id = R.id.suborder_expressPrice_tv, click = true)
	private TextView expressPriceTv;
	@BindView(id = R.id.suborder_subBtn, click = true)
	private Button subBtn;
	@BindView(id = R.id.suborder_informationRelative, click = true)
	private RelativeLayout informationRelative;
	@BindView(id = R.id.suborder_bill_relative, click = true)
	private RelativeLayout billRelative;
	@BindView(id = R.id.suborder_coupon_relative, click = true)
	private RelativeLayout couponRelative;

	@BindView(id = R.id.suborder_name_imv, click = true)
	private TextView nameImv;
	@BindView(id = R.id.suborder_bill_imv, click = true)
	private ImageView billImv;
	@BindView(id = R.id.suborder_coupon_imv, click = true)
	private ImageView couponImv;

	/**
	 * Coupon id returned by CouponActivity and sent as "utt" in addOrder; it stays empty when no
	 * coupon was chosen.
	 */
	private String couponId = "";

	private ArrayList<GoodBean> list = new ArrayList<GoodBean>();
	private String addStr = "";
	/**
	 * Invoice choice; initWidget sets billType "-1" before the user picks one, and a BillActivity
	 * result replaces the whole object.
	 */
	private BillBeans bean = new BillBeans();

	/**
	 * Filled by getAddress and read by handler case 0; entries are only appended.
	 */
	ArrayList<JsonData> addList = new ArrayList<JsonData>();
	private String addId = "";
	/**
	 * Money values are kept as strings; realPayMoney first serves as the running goods total in
	 * initWidget and later holds goods plus freight minus coupon.
	 */
	private String realPayMoney = "0.0";
	private String trackingFee = "0.0";
	private String area_id = "";
	private String goodMoney = "0.0";
	private String subMoney = "0.0";

	/**
	 * Comma-joined cart ids, e.g. ids 12 and 15 give "12,15"; the builder itself is put into the
	 * request maps of addOrder and getTrackingFee.
	 */
	StringBuilder gcIds = new StringBuilder();

	// what 0: address list loaded; what 1: recompute the amount to pay
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:

				if (addList.size() == 0) {
					MyToastUtil.createToastConfig().ToastShow(aty, "无收获地址，请设置！");
					return;
				}

				// tag records whether the default address id from the server matched an entry; if
				// none matched, the first address is shown instead.
				boolean tag = false;
				for (int i = 0; i < addList.size(); i++) {
					if (addList.get(i).getId().equals(addId)) {
						nameTv.setText(addList.get(i).getTrueName());
						phoneTv.setText(addList.get(i).getMobile());
						addTv.setText(addList.get(i).getProvince() + addList.get(i).getCity()
								+ addList.get(i).getAreaName() + addList.get(i).getArea_info());
						area_id = addList.get(i).getArea_id();
						tag = true;
					}
				}
				if (!tag) {
					nameTv.setText(addList.get(0).getTrueName());
					phoneTv.setText(addList.get(0).getMobile());
					addTv.setText(addList.get(0).getProvince() + addList.get(0).getCity() + addList.get(0).getAreaName()
							+ addList.get(0).getArea_info());
					area_id = addList.get(0).getArea_id();
				}

				// Freight depends on area_id, so it is fetched only after an address has been
				// chosen.
				getTrackingFee();
				break;

			case 1:

				// Each string is parsed as a double; e.g. goods "25.00", freight "8.0" and coupon
				// "5" give 25 + 8 - 5 = 28, shown as "28.00".
				BigDecimal goodMoneyValue = new BigDecimal(Double.parseDouble(goodMoney));
				BigDecimal trackingFeeValue = new BigDecimal(Double.parseDouble(trackingFee));
				BigDecimal subMoneyValue = new BigDecimal(Double.parseDouble(subMoney));

				BigDecimal sumValue = goodMoneyValue.add(trackingFeeValue);
				BigDecimal payValue = sumValue.subtract(subMoneyValue);

				// This pattern gives exactly two decimals and no grouping, so 1234.5 becomes
				// "1234.50".
				DecimalFormat df = new DecimalFormat("######0.00");
				realPayMoney = df.format(payValue);

				realPriceTv.setText("￥" + realPayMoney);
				expressPriceTv.setText("￥" + trackingFee);

				break;

			default:
				break;
			}
		}

	};

	@Override
	public void setRootView() {
		setContentView(R.layout.suborder_layout);
	}

	@Override
	protected void initWidget() {
		defaultInit("填写订单");
		hideRightHotArea();

		bean.setBillType("-1");

		// The caller must pass a serializable list of JsonData under "goodsList".
		List<JsonData> goodsList = (List<JsonData>) getIntent().getSerializableExtra("goodsList");

		for (int i = 0; i < goodsList.size(); i++) {
			JsonData dataBean = goodsList.get(i);

			GoodBean goodBean = new GoodBean();
			goodBean.setGcids(dataBean.getGoodsCartId());
			goodBean.setImgUrl("http://203.0.113.10/shoppingm/" + dataBean.getPicUrl());
			goodBean.setNum(dataBean.getCount());
			goodBean.setTitle(dataBean.getGoods_name());
			goodBean.setPrice(dataBean.getPrice());

			list.add(goodBean);

			// Each item adds count times price to the running total; e.g. count 2 at 9.90 after an
			// earlier 5.00 gives 24.80.
			BigDecimal countValue = new BigDecimal(Double.parseDouble(dataBean.getCount()));
			BigDecimal priceValue = new BigDecimal(Double.parseDouble(dataBean.getPrice()));
			BigDecimal orderPrice = countValue.multiply(priceValue);
			BigDecimal paidValue = new BigDecimal(Double.parseDouble(realPayMoney));
			BigDecimal totalValue = paidValue.add(orderPrice);

			DecimalFormat df = new DecimalFormat("######0.00");
			realPayMoney = df.format(totalValue);

			// goodMoney follows the running total, so after the loop it holds the goods sum that
			// case 1 of the handler starts from.
			goodMoney = realPayMoney;

			gcIds.append(dataBean.getGoodsCartId());
			// A comma goes only between ids, never after the last one.
			if (i != goodsList.size() - 1) {
				gcIds.append(",");
			}
		}

		// The dialog must exist before getAddress runs, because that call shows it.
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));

		listView = (ListView) findViewById(R.id.suborder_listview);
		adapter = new SubOrderAdapter(aty, list);
		listView.setAdapter(adapter);

		getAddress();

		priceTv.setText("￥" + goodMoney);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.suborder_bill_tv:
		case R.id.suborder_bill_relative:
		case R.id.suborder_bill_imv:

			Intent i = new Intent(aty, BillActivity.class);
			i.putExtra("billBean", bean);
			// The current invoice choice is passed so BillActivity can start from it; its result
			// comes back under request code 99.
			startActivityForResult(i, 99);

			break;

		case R.id.suborder_subBtn:

			addOrder();
			break;

		case R.id.suborder_informationRelative:
		case R.id.suborder_name_imv:
		case R.id.suborder_name_tv:
		case R.id.suborder_phone_tv:
		case R.id.suborder_add_tv:

			Intent intent = new Intent(aty, GoodsAddressActivity.class);
			intent.putExtra("subType", true);
			startActivityForResult(intent, 77);

			break;

		case R.id.suborder_coupon_relative:
		case R.id.suborder_coupon_tv:
		case R.id.suborder_coupon_imv:

			Intent couponIntent = new Intent(aty, CouponActivity.class);
			couponIntent.putExtra("subType", true);
			// CouponActivity receives the current payable amount; the chosen coupon comes back
			// under request code 88.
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
		// Each branch requires RESULT_OK, so a cancelled picker leaves the earlier choice in
		// place.
		if (requestCode == 99 && resultCode == RESULT_OK) {
			bean = (BillBeans) data.getSerializableExtra("bean");

			if (bean.getBillType().equals("-1")) {
				billTv.setText("不开发票");
			} else if (bean.getBillType().equals("0")) {
				billTv.setText("个人");
			} else if (bean.getBillType().equals("1")) {
				billTv.setText("单位");
			}
		} else if (requestCode == 88 && resultCode == RESULT_OK) {
			// subMoney is the coupon discount, and message 1 recomputes the payable amount with
			// it.
			couponId = data.getStringExtra("id");
			subMoney = data.getStringExtra("money");
			couponTv.setText(data.getStringExtra("name"));

			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

		} else if (requestCode == 77 && resultCode == RESULT_OK) {
			addStr = data.getStringExtra("add");
			addId = data.getStringExtra("addId");
			// The address picker returns area_id directly, so freight is fetched again without
			// reloading the address list.
			area_id = data.getStringExtra("area_id");
			addTv.setText("" + addStr);
			nameTv.setText(data.getStringExtra("name"));
			phoneTv.setText(data.getStringExtra("mobile"));

			getTrackingFee();
		} else if (requestCode == 66 && resultCode == RESULT_OK) {

			// Passes the payment screen's isOrder flag on to this activity's caller, then closes
			// the order screen.
			Intent i = new Intent();
			if (data.getBooleanExtra("isOrder", false)) {
				i.putExtra("isOrder", true);
			}

			setResult(RESULT_OK, i);
			finish();
		}
	}

	private void addOrder() {

		// Sends user id, cart ids, address id, coupon id and the invoice fields; the invoice text
		// is filled only for billType "1", the company name.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		map.put("gcids", gcIds);
		map.put("addrId", addId);
		map.put("utt", couponId);

		String invoiceType = "";
		String invoice = "";

		// A billType other than "-1", "0" or "1" leaves invoiceType empty.
		if (bean.getBillType().equals("-1")) {
			invoiceType = "-1";
		} else if (bean.getBillType().equals("1")) {
			invoiceType = "1";
			invoice = bean.getCompanyName();
		} else if (bean.getBillType().equals("0")) {
			invoiceType = "0";
		}

		map.put("invoiceType", invoiceType);
		map.put("invoice", invoice);

		dialog.show();
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/addOrder.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {

				try {

					JSONObject jsonStr = new JSONObject(response);

					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");

					if (!result) {

						// A literal "null" message from the server is replaced by a generic retry
						// toast.
						if (msg.equals("null")) {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败，请重试");
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, msg);
						}

					} else {
						// ofIds from the response map goes to PayDetailActivity together with
						// realPayMoney; its result returns under request code 66.
						String orderID = jsonStr.getJSONObject("map").getString("ofIds");

						Intent i = new Intent(aty, PayDetailActivity.class);
						i.putExtra("orderId", orderID);
						i.putExtra("total_price", realPayMoney);
						startActivityForResult(i, 66);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Also runs after a JSONException, so the loading dialog is dismissed in either
				// case.
				dialog.cancel();
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				// netStatus -1 and 404 get their own messages; any other status gets the generic
				// network message.
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_network));
				}
			}
		});
		channel.request(request);

	}

	private void getAddress() {
		dialog.show();

		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/addr.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");

					if (resultText.equals("false")) {

						MyToastUtil.createToastConfig().ToastShow(aty, msgText);

					} else {
						// A non-empty msg is taken to mean the map field holds the address data.
						if (!msgText.equals("") && !msgText.equals(null)) {

							String mapJson = result.getString("map");

							JSONObject mapObject = new JSONObject(mapJson);
							// defAddr is the default address id that handler case 0 searches for
							// in addList.
							addId = mapObject.getString("defAddr");

							String addListJson = mapObject.getString("addList");
							JSONArray array = JSONArray.parseArray(addListJson);

							for (int i = 0; i < array.size(); i++) {
								JsonData jsonData = new JsonData();
								// Each fastjson element is treated as a Map and wrapped in an
								// org.json JSONObject so its fields can be copied as strings.
								JSONObject data = new JSONObject((Map<?, ?>) array.get(i));

								jsonData.setId(data.get("id").toString());
								jsonData.setTrueName(data.get("trueName").toString());
								jsonData.setAreaName(data.get("areaName").toString());
								jsonData.setProvince(data.get("province").toString());
								jsonData.setArea_info(data.get("area_info").toString());
								jsonData.setArea_id(data.get("area_id").toString());
								jsonData.setCity(data.get("city").toString());
								jsonData.setMobile(data.get("mobile").toString());

								addList.add(jsonData);
							}
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						}
					}

					// Message 0 is sent even when result is false or msg is empty, so handler case
					// 0 still runs and, with addList empty, shows its toast.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				// The dialog is cancelled after the toast, so the spinner also clears on network
				// failure.
				System.out.println("onFailure");
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_network));
				}
				dialog.cancel();
			}
		});
		channel.request(request);
	}

	private void getTrackingFee() {

		dialog.show();

		// Posts area_id and gcIds; the server's msg field carries the freight amount as a string.
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("areaId", area_id);
		map.put("gcIds", gcIds);

		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/freight1.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();

				try {
					JSONObject result = new JSONObject(response);

					String resultText = result.getString("result");
					String msgText = result.getString("msg");

					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						if (!msgText.equals("") && !msgText.equals(null)) {

							// Freight is taken from msg, and message 1 then rebuilds realPayMoney
							// and the freight label.
							trackingFee = result.getString("msg");

							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);

						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {

				// On failure trackingFee keeps its previous value, "0.0" at first, and the payable
				// amount is not recomputed.
				System.out.println("onFailure");
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_network));
				}
				dialog.cancel();
			}
		});
		channel.request(request);
	}
}
