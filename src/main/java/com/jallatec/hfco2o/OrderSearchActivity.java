/*
 * Runs a keyword search over the signed-in user's orders and shows the results in a paged,
 * pull-to-refresh list, with actions on each order that depend on its status. getOrder sends the
 * user id, the page counter and the keyword. It turns each returned order into one summary
 * JsonData and appends it to list, then posts message 2 to myHandler, which binds or refreshes the
 * adapter and stops the spinners. Confirming receipt (sure) or deleting (delete) posts message 1,
 * which clears list and queries again from page 0. The fields page, loadWay, pageNum and list are
 * shared by the listeners, the network callbacks and the handler.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.OrderAdapter;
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

//订单查询页面
public class OrderSearchActivity extends BaseActivity {
	@BindView(click = true, id = R.id.search)
	private TextView search;
	@BindView(click = true, id = R.id.search_text)
	private EditText search_text;
	@BindView(click = false, id = R.id.pagination_header_time)
	private TextView firstTime;//最初时间
	@BindView(click = true, id = R.id.no_order_text)
	private ImageView no_order_text;//清除搜索框内容
	@BindView(id = R.id.no_order)
	private TextView no_order;//搜索无结果文字
	@BindView(click = true, id = R.id.search_back)
	private ImageView search_back;
	@BindView(click = false, id = R.id.orders_search)
	private KJListView listView;
	/**
	 * One loading dialog, created in initWidget, is shown by getOrder, sure and delete and
	 * cancelled in their callbacks, so initWidget must run before any request.
	 */
	private Dialog dialog;
	/**
	 * Created lazily by the first message 2 and reused after that; until then it is null, which is
	 * why every clear-and-notify step checks it first.
	 */
	private OrderAdapter adapter;


	private KJListView.KJListViewListener listener;

	/**
	 * Next page number sent as cp; reset to 0 before a fresh search and increased only after a
	 * successful response, so onLoadMore asks for the following page.
	 */
	private int page = 0;
	/**
	 * Backing data for the adapter: one summary entry per order, each holding its goods in its own
	 * list.
	 */
	ArrayList<JsonData> list = new ArrayList<JsonData>();
	/**
	 * Either "fresh" or "load" once the user pulls, and empty before that; it decides which list
	 * spinner the callbacks stop.
	 */
	private String loadWay = "";
	/**
	 * Number of goods items (not orders) in the last page received; myHandler uses it to decide
	 * whether more pages can be loaded.
	 */
	private int pageNum = 0;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_search);
	}

	@Override
	protected void initWidget() {
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));
		// The refresh header's time text is set once, to the moment the screen was built.
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(date);
		firstTime.setText(time);
		// Loading more stays off until a result page with enough items turns it on in myHandler.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listener = new KJListView.KJListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh empties the list and restarts at page 0, but it only queries
				// again when the search box has text.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadWay = "fresh";
				page = 0;
				if (search_text.getText().toString() != null
						&& !search_text.getText().toString().equals("")) {
					getOrder(search_text.getText().toString());
				}
			}

			@Override
			public void onLoadMore() {
				// Unlike a refresh, page is left as the last successful response set it, so the
				// same keyword is queried for the next page and its results are appended.
				loadWay = "load";

				if (search_text.getText().toString() != null
						&& !search_text.getText().toString().equals("")) {
					getOrder(search_text.getText().toString());
				}
			}
		};
		listView.setKJListViewListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// The clicked row maps to list index position - 1. The status values are read now
				// and captured, so the buttons act on the status the row had when it was clicked.
				final String status = list.get(position - 1).getOrder_status();
				final String return_status = list.get(position - 1)
						.getReturn_status();
				final String refundStatus = list.get(position - 1).getRefundStatus();
				// The action buttons inside the row get their listeners here, and each row click
				// replaces the previous ones.
				TextView sure_get_goods = (TextView) view
						.findViewById(R.id.sure_get_goods);
				sure_get_goods.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Status "0" asks to delete and "30" asks to confirm receipt; both go
						// through show, which takes the list index. Statuses "10" and "40" open
						// the payment and comment screens.
						if (status.equals("0")) {
							show("确定要删除该订单吗？", position - 1, status);
						} else if (status.equals("10")) {
							Intent intent = new Intent(aty,
									PayDetailActivity.class);
							intent.putExtra("orderId", list.get(position - 1)
									.getOrder_detail_id());
							intent.putExtra("total_price", list.get(position - 1)
									.getTotalPrice());
							aty.startActivity(intent);

						} else if (status.equals("30")) {
							show("确定要收货吗？", position - 1, status);
						} else if (status.equals("40")) {
							Intent intent = new Intent(aty,
									CommentActivity.class);
							intent.putExtra("gcid", list.get(position - 1)
									.getGcid());
							intent.putExtra("commentId", list
									.get(position - 1).getOrder_detail_id());
							aty.startActivity(intent);
						} else if (status.equals("46")) {
							// For status "46", both return_status and refundStatus equal to "1"
							// opens order tracking with the order detail id. return_status "1"
							// alone opens TrackingNumActivity with gcid, and any other combination
							// does nothing.
							if (return_status.equals("1")
									&& refundStatus.equals("1")) {
								Intent intent = new Intent(aty,
										OrderTrackingActivity.class);
								intent.putExtra("id", list
										.get(position - 1)
										.getOrder_detail_id());
								aty.startActivity(intent);

							} else if (return_status.equals("1")) {
								Intent intent = new Intent(aty,
										TrackingNumActivity.class);
								intent.putExtra("id", list.get(position - 1)
										.getGcid());
								aty.startActivity(intent);

							}

						} else if (status.equals("47")) {
							// Status "47" acts only when return_status is "2", opening
							// MoneyGoingActivity with gcid.
							if (return_status.equals("2")) {
								Intent intent = new Intent(aty,
										MoneyGoingActivity.class);
								intent.putExtra("id", list.get(position - 1)
										.getGcid());
								aty.startActivity(intent);
							}
						}
					}
				});
				// The second button gives order tracking for status "30" and a delete confirmation
				// for status "40"; other statuses ignore it.
				TextView tracking = (TextView) view.findViewById(R.id.tracking);
				tracking.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (status.equals("30")) {
							Intent intent = new Intent(aty,
									OrderTrackingActivity.class);
							intent.putExtra("id", list.get(position - 1)
									.getOrder_detail_id());
							aty.startActivity(intent);
						} else if (status.equals("40")) {
							show("确定要删除该订单吗？", position - 1, status);
						}
					}
				});
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		// The clear icon empties the search box but leaves the current results on screen.
		case R.id.no_order_text:
			search_text.setText("");
			break;
		case R.id.search:
			// An empty keyword only shows a prompt. Otherwise results are cleared and the search
			// restarts from page 0 without changing loadWay.
			if (search_text.getText().toString().equals("")
					|| search_text.getText().toString() == null) {
				MyToastUtil.createToastConfig().ToastShow(aty, "请输入搜索内容");
			} else {
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 0;
				getOrder(search_text.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every resume, including the first one after initWidget, clears the results and searches
	 * again from page 0 if the box holds text. This rebuilds the list after any screen started
	 * from here returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 0;
		if (search_text.getText().toString() != null
				&& !search_text.getText().toString().equals("")) {
			getOrder(search_text.getText().toString());
		}

	}

	// 获取搜索结果数据
	private void getOrder(String searchCon) {
		// The user id is read from the "hdkj_hfc" preferences under "user_id". The request carries
		// it as uid, with the current page as cp and the keyword as keyValue.
		dialog.show();
		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		map.put("cp", page);
		map.put("keyValue", searchCon);
		HttpRequest req = new HttpRequest("http://203.0.113.124/shoppingm/m/myOrder.htm?", map,
				new ResponseCallback() {
					@Override
					public void onSuccess(String data, int flag) {
						dialog.cancel();
						JSONObject js;
						try {
							js = new JSONObject(data);
							String result = js.getString("result");
							String msg = js.getString("msg");
							// A result of "false" ends the spinner that matches loadWay and shows
							// the server's msg. The list, page and adapter stay unchanged.
							if (result.equals("false")) {
								if (loadWay.equals("load")) {
									listView.stopLoadMore();
								} else if (loadWay.equals("fresh")) {
									listView.stopPullRefresh();
								}
								MyToastUtil.createToastConfig().ToastShow(aty,
										msg);
							} else if (msg.equals("") || msg.equals(null)) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										"获取数据失败");
							} else {
								// page grows only on this success path, so a failed or rejected
								// response repeats the same page on the next load.
								page++;
								String map = js.getString("map");
								JSONObject jsonObject = new JSONObject(map);
								String orderList = jsonObject
										.getString("orderList");
								JSONArray orderListJson = JSONArray
										.parseArray(orderList);
								// An empty orderList still reaches message 2 with pageNum 0. That
								// creates the adapter if needed and turns load-more off.
								if (orderListJson.size() < 1) {
									pageNum = orderListJson.size();
								} else {
									int count = 0;
									for (int i = 0; i < orderListJson.size(); i++) {
										// Order i of the array keeps its goods under the key
										// "order" + i. For example, the third entry (i = 2) is
										// read from "order2".
										JSONObject dataList = new JSONObject(
												(Map<?, ?>) orderListJson.get(i));
										JSONArray dataArray = JSONArray
												.parseArray(dataList
														.getString("order" + i));
										JsonData jsonTotalData = new JsonData();
										ArrayList<JsonData> jList = new ArrayList<JsonData>();
										// count adds up goods across all orders of this page.
										// Orders with 3 and 5 goods give 8.
										count += dataArray.size();
										for (int j = 0; j < dataArray.size(); j++) {
											JSONObject goodsData = new JSONObject(
													(Map<?, ?>) dataArray.get(j));
											JsonData jsonData = new JsonData();
											jsonData.setOrder_detail_id(goodsData
													.get("id").toString());
											jsonData.setSpec_info(goodsData.get(
													"spec_info").toString());
											jsonData.setCount(goodsData.get("count")
													.toString());
											jsonData.setShip_price(goodsData.get(
													"ship_price").toString());
											jsonData.setGoods_name(goodsData.get(
													"goods_name").toString());
											jsonData.setStore_id(goodsData.get(
													"store_id").toString());
											jsonData.setOrder_id(goodsData.get(
													"order_id").toString());
											jsonData.setStore_name(goodsData.get(
													"store_name").toString());
											jsonData.setOrder_status(goodsData.get(
													"order_status").toString());
											jsonData.setTotalPrice(goodsData.get(
													"totalPrice").toString());
											jsonData.setRefundStatus(goodsData
													.getString("refundStatus"));
											jsonData.setReturn_status(goodsData
													.getString("return_status"));
											jsonData.setReturn_type(goodsData
													.getString("return_type"));
											jsonData.setGcid(goodsData
													.getString("gcid"));
											jsonData.setPicUrl(goodsData
													.get("picUrl").toString());
											jList.add(jsonData);
										}
										// The summary row copies every field from the order's
										// first goods item and keeps the full goods list through
										// setList. That is why the click handlers can read status
										// and ids straight from the summary.
										jsonTotalData.setSpec_info(jList.get(0)
												.getSpec_info());
										jsonTotalData.setCount(jList.get(0)
												.getCount());
										jsonTotalData.setShip_price(jList.get(0)
												.getShip_price());
										jsonTotalData.setGoods_name(jList.get(0)
												.getGoods_name());
										jsonTotalData.setStore_id(jList.get(0)
												.getStore_id());
										jsonTotalData.setOrder_id(jList.get(0)
												.getOrder_id());
										jsonTotalData.setStore_name(jList.get(0)
												.getStore_name());
										jsonTotalData.setOrder_status(jList
												.get(0).getOrder_status());
										jsonTotalData.setTotalPrice(jList.get(0)
												.getTotalPrice());
										jsonTotalData.setGcid(jList.get(0)
												.getGcid());
										jsonTotalData
												.setRefundStatus(jList.get(0)
														.getRefundStatus());
										jsonTotalData.setReturn_status(jList
												.get(0).getReturn_status());
										jsonTotalData.setReturn_type(jList.get(
												0).getReturn_type());
										jsonTotalData
												.setOrder_detail_id(jList.get(0)
														.getOrder_detail_id());
										jsonTotalData.setGcid(jList.get(0)
												.getGcid());
										jsonTotalData.setList(jList);
										list.add(jsonTotalData);
									}
									pageNum = count;
								}

								// The adapter and list view are updated through myHandler rather
								// than directly in this callback.
								Message message = new Message();
								message.what = 2;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int errorNo) {
						// A network failure stops the active spinner. Error -1 and 404 get their
						// own messages, and every other code gets the general network message.
						if (loadWay.equals("load")) {
							listView.stopLoadMore();
						} else if (loadWay.equals("fresh")) {
							listView.stopPullRefresh();
						}
						if (errorNo == -1) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									getString(R.string.toast_no_internet));
						} else if (errorNo == 404) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									getString(R.string.toast_no_service));
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty,
									getString(R.string.toast_no_network));
						}
						dialog.cancel();
					}
				});
		channel.request(req);
	}

	/**
	 * Message 1 comes from a successful sure or delete and re-runs the search from page 0. Message
	 * 2 comes from getOrder after list has been filled.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list.clear();
				// Unlike the other reset paths, this one calls the adapter without a null check.
				// It depends on message 1 only being sent after an order action, by which time
				// message 2 has already created the adapter.
				adapter.notifyDataSetChanged();
				page = 0;
				if (search_text.getText().toString() != null
						&& !search_text.getText().toString().equals("")) {
					getOrder(search_text.getText().toString());
				}
				break;
			case 2:
				if (adapter == null) {
					adapter = new OrderAdapter(aty, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				if (loadWay.equals("load")) {
					listView.stopLoadMore();
				} else if (loadWay.equals("fresh")) {
					listView.stopPullRefresh();
				}
				// Load-more is turned on only when the last page held exactly 8 goods items; with
				// 3 and 5 goods (8) it turns on. Any other count turns it off and, during a load,
				// shows the no-more message.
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

	/**
	 * 显示 确定取消 对话框
	 */
	public void show(String message, final int pos, final String status) {
		
		// pos is an index into list, already shifted from the list-view position. status picks the
		// action the positive button runs.
		final KyDialogBuilder builder = new KyDialogBuilder(aty);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
		builder.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
				// The positive button deletes for statuses "0" and "40" and confirms receipt for
				// "30", using the order detail id of the entry at pos.
				if (status.equals("0") || status.equals("40")) { // 删除订单
					delete(list.get(pos).getOrder_detail_id());
				} else if (status.equals("30")) {
					sure(list.get(pos).getOrder_detail_id());
				}
			}
		});
		// 设置Dialog 确定按钮文本颜色
		builder.setPositiveNormalTextColor(0xFF48ce3a);
		// 设置Dialog 确定按钮文按下时的颜色
		builder.setPositivePressedTextColor(0xFF48ce3a);
		// 设置Dialog 背景透明度
		builder.setBackgroundAlpha(160);
		builder.show();

	}

	/**
	 * 确定收货
	 */
	private void sure(String oid) {
		// Sends the order detail id as oid. After a success whose msg is not empty, msg is shown
		// and message 1 reloads the search so the order's new state appears.
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oid", oid);
		HttpRequest req = new HttpRequest("http://203.0.113.124/shoppingm/m/orderCofirmSave.htm?",
				map, new ResponseCallback() {
					@Override
					public void onSuccess(String data, int flag) {
						dialog.cancel();
						JSONObject js;
						try {
							js = new JSONObject(data);
							String result = js.getString("result");
							String msg = js.getString("msg");
							if (result.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										msg);
							} else if (msg.equals("") || msg.equals(null)) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										"获取数据失败");
							} else {
								MyToastUtil.createToastConfig().ToastShow(aty,
										msg);
								Message message = new Message();
								message.what = 1;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int errorNo) {
						// Every failure gets the same general network message, whatever the error
						// code.
						System.out.println("onFailure");
						MyToastUtil.createToastConfig().ToastShow(
								aty,
								aty.getString(com.jallatec.hfco2o.R.string.toast_no_network));
						dialog.cancel();
					}
				});
		channel.request(req);
	}

	/**
	 * 删除订单
	 */
	private void delete(String oid) {
		// Same flow as sure but on the delete endpoint. A success shows msg and posts message 1,
		// so the deleted order drops out when the list is rebuilt from page 0.
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oid", oid);
		HttpRequest req = new HttpRequest("http://203.0.113.124/shoppingm/m/delOrder.htm?", map,
				new ResponseCallback() {
					@Override
					public void onSuccess(String data, int flag) {
						dialog.cancel();
						JSONObject js;
						try {
							js = new JSONObject(data);
							String result = js.getString("result");
							String msg = js.getString("msg");
							if (result.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										msg);
							} else if (msg.equals("") || msg.equals(null)) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										"获取数据失败");
							} else {
								MyToastUtil.createToastConfig().ToastShow(aty,
										msg);
								Message message = new Message();
								message.what = 1;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int errorNo) {
						MyToastUtil.createToastConfig().ToastShow(
								aty,
								aty.getString(com.jallatec.hfco2o.R.string.toast_no_network));
						dialog.cancel();
					}
				});
		channel.request(req);
	}

}
