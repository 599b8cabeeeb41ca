/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list and lets each row act on its
 * order according to its status. getOrder posts the stored user id and the page counter, and
 * flattens the response into one summary JsonData per order with its items attached. It then sends
 * message 2 to myHandler, which binds or refreshes OrderAdapter and updates the pull indicators.
 * Row buttons either open another activity or go through the confirm dialog in show, which calls
 * sure or delete; a successful call sends message 1, which clears the list and reloads from page
 * 0. The fields page, list, loadWay and pageNum are shared across these steps.
 */
package com.jallatec.hfco2o;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * <p>订单列表</p>
 *
 */
public class OrderActivity extends BaseActivity {

	@BindView(click = false, id = R.id.orders)
	private KJListView listView;// 公屏
	private OrderAdapter adapter;
	@BindView(click = false, id = R.id.pagination_header_time)
	private TextView firstTime;// 订单时间
	@BindView(click = true, id = R.id.rightButton)
	private TextView rightButton;// 编辑按钮，设置不可见
	@BindView(click = true, id = R.id.tomonth)
	private ImageView tomonth;// 搜索按钮
	@BindView(click = true, id = R.id.right_rl)
	private RelativeLayout relative;// 搜索按钮
	/**
	 * Refresh clears the list and restarts at page 0, while load-more keeps both list and page so
	 * that getOrder appends the next page.
	 */
	private KJListView.KJListViewListener listener;// 公屏刷新
	private Dialog dialog;
	/**
	 * Zero-based page number sent as cp. It goes up by one after each successful order response
	 * and is reset to 0 by onResume, by pull refresh and by message 1.
	 */
	private int page = 0;// 页数
	/**
	 * Holds one entry per order. getOrder fills it, and the row click handlers and show read it by
	 * index.
	 */
	ArrayList<JsonData> list = new ArrayList<JsonData>();// 数据集合
	/**
	 * Holds "fresh" or "load" and picks which list indicator to stop after a response. It starts
	 * empty and onResume leaves it unchanged, so a load started there stops whichever indicator
	 * the last gesture used, or none before any gesture.
	 */
	private String loadWay = "";// 记录点击刷新或者加载更多
	/**
	 * Total number of items, summed over all orders, in the last response; myHandler enables
	 * load-more only when this equals 8.
	 */
	private int pageNum = 0;// 判断之前判断请求是否还有更多数据

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initWidget() {
		defaultInit("全部订单");
		// Created once here. getOrder, sure and delete show it before sending and cancel it in
		// their callbacks.
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));// 提示框
		// 初始化右侧按钮信息
		rightButton.setVisibility(View.GONE);
		tomonth.setVisibility(View.VISIBLE);
		tomonth.setEnabled(true);
		tomonth.setBackground(getResources().getDrawable(R.drawable.search_icon));
		// 初始化时间
		Date date = new Date();
		final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(date);
		// The header time is stamped once when the widgets are set up; later refreshes do not
		// update it.
		firstTime.setText(time);
		// 公屏初始化和刷新
		listView.setPullLoadEnable(false);// 设置上拉加载
		listView.setPullRefreshEnable(true);// 设置下拉刷新
		listener = new KJListView.KJListViewListener() {

			@Override
			public void onRefresh() {// 刷新
				// Clearing the list and notifying the adapter first removes the old rows while the
				// first page reloads.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadWay = "fresh";
				page = 0;
				getOrder();
			}

			@Override
			public void onLoadMore() {// 加载
				// page is not reset here, so the request asks for the page after the last
				// successful one.
				loadWay = "load";
				getOrder();
			}
		};
		listView.setKJListViewListener(listener);
		// 公屏点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// List view positions are offset by one from list indices, so position - 1 is the
				// order's index. The three status values are read once here and captured by the
				// button listeners below.
				final String status = list.get(position - 1).getOrder_status();// 获取订单状态
				final String returnStatus = list.get(position - 1).getReturn_status();
				final String refundStatus = list.get(position - 1).getRefundStatus();
				// Each row click sets new listeners on this row view's buttons, so a button reacts
				// only after its row has been clicked.
				TextView sure_get_goods = (TextView) view.findViewById(R.id.sure_get_goods);
				sure_get_goods.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The status picks the action: 0 asks to delete, 10 opens payment with the
						// detail id and total price, 30 asks to confirm receipt, 40 opens
						// commenting, and 46 and 47 branch further on the return and refund flags.
						if (status.equals("0")) {// 删除
							show("确定要删除该订单吗？", position - 1, status);
						} else if (status.equals("10")) {// 付款
							Intent intent = new Intent(aty, PayDetailActivity.class);
							intent.putExtra("orderId", list.get(position - 1).getOrder_detail_id());
							intent.putExtra("total_price", list.get(position - 1).getTotalPrice());
							aty.startActivity(intent);
						} else if (status.equals("30")) {// 收货
							show("确定要收货吗？", position - 1, status);
						} else if (status.equals("40")) {// 去评价
							Intent intent = new Intent(aty, CommentActivity.class);
							intent.putExtra("gcid", list.get(position - 1).getGcid());
							intent.putExtra("commentId", list.get(position - 1).getOrder_detail_id());
							aty.startActivity(intent);
						} else if (status.equals("46")) {// 重新录入单号
							// If both flags are "1", this opens tracking by detail id. If only the
							// return flag is "1", it opens number entry by gcid. Any other
							// combination does nothing.
							if (returnStatus.equals("1") && refundStatus.equals("1")) {// 退货到账户
								Intent intent = new Intent(aty, OrderTrackingActivity.class);
								intent.putExtra("id", list.get(position - 1).getOrder_detail_id());
								aty.startActivity(intent);
							} else if (returnStatus.equals("1")) {// 退货
								Intent intent = new Intent(aty, TrackingNumActivity.class);
								intent.putExtra("id", list.get(position - 1).getGcid());
								aty.startActivity(intent);
							}
						} else if (status.equals("47")) {// 追款中
							if (returnStatus.equals("2")) {
								Intent intent = new Intent(aty, MoneyGoingActivity.class);
								intent.putExtra("id", list.get(position - 1).getGcid());
								aty.startActivity(intent);
							}

						}
					}
				});
				// The second button tracks the order when the status is 30 and asks to delete it
				// when the status is 40; for any other status it does nothing.
				TextView tracking = (TextView) view.findViewById(R.id.tracking);
				tracking.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (status.equals("30")) {
							Intent intent = new Intent(aty, OrderTrackingActivity.class);
							intent.putExtra("id", list.get(position - 1).getOrder_detail_id());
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
		// right_rl has no break, so it falls through to the next case and both views open the
		// search screen.
		case R.id.right_rl:
			// 搜索订单
		case R.id.tomonth:
			showActivity(aty, OrderSearchActivity.class);
			break;
		}
	}

	@Override
	protected void onResume() {
		// 重新进入更新数据
		super.onResume();
		// Each time the activity resumes, the list is rebuilt from the server's first page.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 0;// 页数重新记录
		getOrder();
	}

	/**
	 * 获取订单
	 */
	private void getOrder() {
		dialog.show();
		// The user id is read from the preferences file under user_id; uid and cp are the only
		// request parameters.
		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", userId);
		map.put("cp", page);
		// 请求网络
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/myOrder.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				// The loading dialog is cancelled before parsing, so it closes even if parsing
				// throws.
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					// A "false" result stops the active indicator and shows the server's msg. page
					// is not advanced, so the next load asks for the same page again.
					if (resultText.equals("false")) {
						if (loadWay.equals("load")) {
							listView.stopLoadMore();
						} else if (loadWay.equals("fresh")) {
							listView.stopPullRefresh();
						}
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else if (!msgText.equals("") && !msgText.equals(null)) {
						page++;
						String mapJson = result.getString("map");
						JSONObject mapObject = new JSONObject(mapJson);
						// 获取订单列表
						JSONArray array = JSONArray.parseArray(mapObject.getString("orderList"));
						if (array.size() >= 1) {
							JSONArray arrayStore;
							int count = 0;
							for (int i = 0; i < array.size(); i++) {
								JSONObject dataList = new JSONObject((Map<?, ?>) array.get(i));
								// Element i holds its items under the key "order" plus its index,
								// for example "order0" for the first, so the keys depend on each
								// element's position in orderList.
								arrayStore = JSONArray.parseArray(dataList.getString("order" + i));
								JsonData jsonTotalData = new JsonData();
								ArrayList<JsonData> listGoods = new ArrayList<>();
								// pageNum becomes the sum of item counts over all orders. For
								// example, orders with 2, 3 and 3 items give 8, which enables
								// load-more.
								count += arrayStore.size();
								int orderStatus;
								for (int j = 0; j < arrayStore.size(); j++) {
									JSONObject data = new JSONObject((Map<?, ?>) arrayStore.get(j));
									JsonData jsonData = new JsonData();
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
								// Only the last comparison decides showPosition. It is the last
								// item if that item's status is not lower than the one before it,
								// and otherwise the one before. Statuses 30, 40, 10 give index 1;
								// 40, 10, 30 give index 2; a single item gives 0.
								int showPosition = 0;
								for (int k = 0; k < listGoods.size(); k++) {
									orderStatus = Integer.valueOf(listGoods.get(k).getOrder_status());
									if (k == 0) {
										showPosition = k;
									} else {
										if (orderStatus >= Integer.valueOf(listGoods.get(k - 1).getOrder_status())) {
											showPosition = k;
										} else if (orderStatus < Integer.valueOf(listGoods.get(k - 1).getOrder_status())) {
											showPosition = k - 1;
										}
									}
								}
								// The summary row copies the chosen item's fields, so the row's
								// status and the button actions follow that item. setList keeps
								// every item for the adapter.
								jsonTotalData.setSpec_info(listGoods.get(showPosition).getSpec_info());
								jsonTotalData.setCount(listGoods.get(showPosition).getCount());
								jsonTotalData.setShip_price(listGoods.get(showPosition).getShip_price());
								jsonTotalData.setGoods_name(listGoods.get(showPosition).getGoods_name());
								jsonTotalData.setStore_id(listGoods.get(showPosition).getStore_id());
								jsonTotalData.setOrder_id(listGoods.get(showPosition).getOrder_id());
								jsonTotalData.setStore_name(listGoods.get(showPosition).getStore_name());
								jsonTotalData.setOrder_status(listGoods.get(showPosition).getOrder_status());
								jsonTotalData.setTotalPrice(listGoods.get(showPosition).getTotalPrice());
								jsonTotalData.setGcid(listGoods.get(showPosition).getGcid());
								jsonTotalData.setRefundStatus(listGoods.get(showPosition).getRefundStatus());
								jsonTotalData.setReturn_status(listGoods.get(showPosition).getReturn_status());
								jsonTotalData.setReturn_type(listGoods.get(showPosition).getReturn_type());
								jsonTotalData.setOrder_detail_id(listGoods.get(showPosition).getOrder_detail_id());
								jsonTotalData.setGcid(listGoods.get(showPosition).getGcid());
								jsonTotalData.setList(listGoods);
								list.add(jsonTotalData);
							}
							pageNum = count;
						} else {
							// An empty orderList sets pageNum to 0, which disables load-more in
							// myHandler.
							pageNum = array.size();
						}
						// 刷新adapter
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else {
						MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				// 停止加载
				if (loadWay.equals("load")) {
					listView.stopLoadMore();
				} else if (loadWay.equals("fresh")) {
					listView.stopPullRefresh();
				}
				// -1 maps to the no-internet text, 404 to the no-service text, and any other
				// status to the generic network text.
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
		channel.request(request);
	}

	/**
	 * 刷新handler
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 is sent after a successful confirm or delete. It rebuilds the list from
			// page 0 like a pull refresh but leaves loadWay unchanged.
			case 1:
				// 重新获取数据
				list.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				getOrder();
				break;
			// On the first response, message 2 creates the adapter over list and attaches it;
			// afterwards it only calls notifyDataSetChanged.
			case 2:
				// 请求网络刷新页面
				if (adapter == null) {
					adapter = new OrderAdapter(aty, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// 停止加载
				if (loadWay.equals("load")) {
					listView.stopLoadMore();
				} else if (loadWay.equals("fresh")) {
					listView.stopPullRefresh();
				}
				// Load-more stays on only while the last response held exactly 8 items. Any other
				// count turns it off and, after a load-more gesture, also shows the no-more toast.
				if (pageNum == 8) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
					if (loadWay.equals("load")) {
						// 没有更多了
						MyToastUtil.createToastConfig().ToastShow(aty, "没有更多了");
					}
				}
				break;
			}

			super.handleMessage(msg);
		};

	};

	/**
	 * pos is a list index, not a view position. On confirm, status 0 or 40 deletes the order, 30
	 * confirms receipt, and any other status only closes the dialog.
	 */
	public void show(String message, final int pos, final String status) {
		final KyDialogBuilder builder = new KyDialogBuilder(aty);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				// The order is read from list when the user confirms, so pos must still point to
				// the same order at that moment.
				if (status.equals("0") || status.equals("40")) {// 删除订单
					delete(list.get(pos).getOrder_detail_id());
				} else if (status.equals("30")) {// 收货
					sure(list.get(pos).getOrder_detail_id());
				}
			}
		});
		builder.setPositiveNormalTextColor(0xff48ce3a); // 设置ok normal 值
		builder.setPositivePressedTextColor(0xff48ce3a); // 设置ok pressed
															// 值
		builder.setBackgroundAlpha(160); // 0~255
		builder.show();
	}

	/**
	 * 确认收货
	 */
	private void sure(String orderId) {
		// Confirms receipt of one order detail id. On a success message it shows msg and sends
		// message 1, so the whole list reloads from page 0.
		dialog.show();
		HashMap<String, Object> map = new HashMap<>();
		map.put("oid", orderId);
		// 请求网络
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/orderCofirmSave.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else if (!msgText.equals("") && !msgText.equals(null)) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else {
						MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				MyToastUtil.createToastConfig().ToastShow(aty, aty.getString(R.string.toast_no_network));
				dialog.cancel();
			}
		});
		channel.request(request);
	}

	/**
	 * 删除订单
	 */
	private void delete(String orderId) {
		// Deletes one order by detail id and handles the response the same way as sure: it shows
		// the server's msg, then sends message 1 to reload the list from page 0.
		dialog.show();
		HashMap<String, Object> map = new HashMap<>();
		map.put("oid", orderId);
		// 请求网络
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/delOrder.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else if (!msgText.equals("") && !msgText.equals(null)) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else {
						MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				MyToastUtil.createToastConfig().ToastShow(aty, aty.getString(R.string.toast_no_network));
				dialog.cancel();
			}
		});
		channel.request(request);
	}

}
