/*
 * Shows the user's orders as a paged, pull-to-refresh list that is loaded from a server.
 * initWidget sets up the list's refresh and load-more callbacks, and onResume starts a fresh load,
 * so each path ends in getOrder. getOrder sends the stored user id with a page index and a page
 * size. On success, each order in the reply becomes one JsonData row that holds its goods and is
 * added to the shared list, and a message with what 2 makes myHandler bind or refresh the adapter.
 * loadWay records which gesture started the request, so the matching loading indicator can be
 * stopped, and pageNum decides whether load-more stays enabled.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.WaittingDeliveryAdapter;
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

public class WaittingDeliveryActivity extends BaseActivity {

	@BindView(id = R.id.orders_delivery, click = false)
	private KJListView listView;
	@BindView(id = R.id.pagination_header_time, click = false)
	private TextView firstTime;

	/**
	 * Zero-based page index sent as "cp". It is reset to 0 on resume and on refresh, and advanced
	 * once per successful reply.
	 */
	private int page = 0;

	private WaittingDeliveryAdapter adapter;

	private Dialog dialog;

	private KJListView.KJListViewListener listener;

	ArrayList<JsonData> list = new ArrayList<JsonData>();

	/**
	 * Holds "load" for load-more, "fresh" for pull-refresh, or "" before any gesture. onResume
	 * leaves it unchanged, so a resume load keeps the last gesture's value.
	 */
	private String loadWay = "";

	/**
	 * Total number of goods items across all orders in the last reply, or 0 when the reply had no
	 * orders.
	 */
	private int pageNum = 0;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				// The adapter is created on the first result only. Later results change the same
				// list, so a notify is enough.
				if (adapter == null) {
					adapter = new WaittingDeliveryAdapter(aty, list);
					listView.setAdapter(adapter);
				} else {

					adapter.notifyDataSetChanged();
				}

				if (loadWay.equals("load")) {
					listView.stopLoadMore();
				} else {
					if (loadWay.equals("fresh")) {
						listView.stopPullRefresh();
					}
				}
				// Load-more stays enabled only when pageNum is exactly 8. For example, orders with
				// 2, 3 and 3 goods give 8 and keep it on, while 7 turns it off and, after a
				// load-more, shows a toast.
				if (pageNum == 8) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
					if (loadWay.equals("load")) {
						MyToastUtil.createToastConfig().ToastShow(aty, "没有更多了");
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_waitting_delivery);
	}

	@Override
	protected void initWidget() {
		this.defaultInit("待发货");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));// 创建dialog
		Date date = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(date);
		firstTime.setText(time);
		// Load-more starts off and is only turned on by myHandler after a reply whose pageNum is
		// 8.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listener = new KJListView.KJListViewListener() {
			@Override
			public void onRefresh() {
				// Rows are cleared and the adapter notified before the reload, so old rows do not
				// stay next to new ones.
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
				// page is not reset here: the previous success already advanced it, so this
				// fetches the next page.
				loadWay = "load";
				getOrder();
			}
		};
		listView.setKJListViewListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 0, and clearing first stops rows from being
		// duplicated.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 0;
		getOrder();
	}

	private void getOrder() {
		dialog.show();
		// The user id is read from preferences, and the page size is sent as the string "20".
		String uid = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("cp", page);
		params.put("os", "20");
		HttpRequest request = new HttpRequest("http://203.0.113.1/shoppingm/m/myOrder.htm?", params,
				new ResponseCallback() {
			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				JSONObject result;
				try {
					result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					// A "false" result stops whichever indicator is running and shows the server's
					// msg.
					if (resultText.equals("false")) {
						if (loadWay.equals("load")) {
							listView.stopLoadMore();
						} else if (loadWay.equals("fresh")) {
							listView.stopPullRefresh();
						}
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						if (msgText.equals("") || msgText.equals(null)) {

							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						} else {
							// page advances before parsing, so the next load-more asks for the
							// following page.
							page++;
							String mapJson = result.getString("map");
							JSONObject mapObject = new JSONObject(mapJson);
							JSONArray arrayTotal = JSONArray.parseArray(mapObject.getString("orderList"));

							if (arrayTotal.size() >= 1) {
								int count = 0;
								for (int i = 0; i < arrayTotal.size(); i++) {
									JSONObject dataList = new JSONObject((Map) arrayTotal.get(i));
									// Element i of orderList holds its goods under the key "order"
									// plus i, for example "order0" for the first element and
									// "order1" for the second.
									JSONArray arrayStore = JSONArray.parseArray(dataList.getString("order" + i));
									JsonData jsonTotalData = new JsonData();
									ArrayList<JsonData> listGoods = new ArrayList<JsonData>();
									count = count + arrayStore.size();
									for (int j = 0; j < arrayStore.size(); j++) {
										JSONObject data = new JSONObject((Map) arrayStore.get(j));
										JsonData jsonData = new JsonData();
										jsonData.setOrder_detail_id(data.get("id").toString());
										jsonData.setSpec_info(data.get("spec_info").toString());
										jsonData.setCount(data.get("count").toString());
										// The numeric count uses Integer.valueOf, which throws
										// NumberFormatException for a non-integer value. That
										// exception is not a JSONException, so the catch below
										// does not handle it.
										jsonData.setNumCount(Integer.valueOf(data.get("count").toString()));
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
									// The order's summary row copies its fields from the first
									// goods item, which needs each order to hold at least one
									// item.
									jsonTotalData.setSpec_info(listGoods.get(0).getSpec_info());
									jsonTotalData.setCount(listGoods.get(0).getCount());
									jsonTotalData.setNumCount(listGoods.get(0).getNumCount());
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
								pageNum = count;
							} else {
								pageNum = arrayTotal.size();
							}

							// The list update is handed to myHandler instead of being done inside
							// the callback.
							Message msg = new Message();
							msg.what = 2;
							myHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					// On a JSON parse failure the error is only printed: no message is sent, so
					// the list and its indicators are not updated.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int netStatus) {

				if (loadWay.equals("load")) {
					listView.stopLoadMore();
				} else {
					if (loadWay.equals("fresh")) {
						listView.stopPullRefresh();
					}
				}
				// -1 shows the no-internet toast, 404 the no-service toast, and any other status a
				// general network toast.
				if (netStatus == -1) {

					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {

					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));

				} else {

					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));

				}
				dialog.cancel();
			}
		});
		// The request is asynchronous. Its callbacks run later and read and change page, loadWay
		// and list.
		channel.request(request);

	}

}
