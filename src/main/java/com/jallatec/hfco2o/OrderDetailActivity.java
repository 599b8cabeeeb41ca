/*
 * Shows the details of one order and the actions that order's status allows. On each resume it
 * clears the item list and footer text, then posts the user id, order id and status to the
 * order-details endpoint. It parses the reply into JsonData rows and sends message 0 to myHandler,
 * which fills the header, footer and the two action buttons from the first row. The button
 * listeners branch on the status fields that the handler stores. They open the payment, tracking,
 * comment, return-shipping or refund screens, or confirm a delete or receipt through a dialog, and
 * each confirmed request closes the screen when the server reports success.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.OrderDetailAdapter;
import com.jallatec.hfco2o.beans.ApplyBean;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.KyDialogBuilder;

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
 * Fields marked with BindView are bound by the base class, while the footer TextViews are looked
 * up by hand in initWidget.
 */
public class OrderDetailActivity extends BaseActivity {
	
	/**
	 * One adapter row per JsonData item, with the inflated footer holding the invoice, coupon,
	 * price and shipping lines below the rows.
	 */
	@BindView(id = R.id.order_detail_listview)
	private ListView listView;
	/**
	 * The labels and visibility of both action buttons are set in handleMessage for each status,
	 * and their click listeners branch on the same status fields.
	 */
	@BindView(id = R.id.text11, click = false)
	private TextView leftActionTv;
	@BindView(id = R.id.text22, click = false)
	private TextView rightActionTv;

	/**
	 * Bottom bar holding the actions, hidden for statuses that offer no action.
	 */
	@BindView(id = R.id.bottom, click = false)
	private RelativeLayout bottom;

	private OrderDetailAdapter adapter;

	@BindView(id = R.id.order_num, click = false)
	private TextView order_num;
	@BindView(id = R.id.order_status, click = false)
	private TextView order_status;
	@BindView(id = R.id.order_owner, click = false)
	private TextView order_owner;
	@BindView(id = R.id.order_owner_moblie, click = false)
	private TextView order_owner_moblie;
	@BindView(id = R.id.order_owner_address, click = false)
	private TextView order_owner_address;

	/**
	 * Not bound by annotation and null until initWidget inflates the footer, so onResume depends
	 * on initWidget having run first.
	 */
	TextView send_way;
	TextView ticket_info;
	TextView coupon_info;
	TextView order_price;
	TextView tracking_fee;
	@BindView(id = R.id.order_goods_image, click = false)
	private ImageView order_goods_image;
	@BindView(id = R.id.order_goods_num, click = false)
	private TextView order_goods_num;
	@BindView(id = R.id.ordr_goods_price, click = false)
	private TextView ordr_goods_price;
	@BindView(id = R.id.order_goods_info, click = false)
	private TextView order_goods_info;

	/**
	 * One loading dialog reused by every request: shown when a request starts and cancelled in
	 * both callbacks.
	 */
	private Dialog dialog;
	
	/**
	 * Copied from the first list row in handleMessage and null until a load succeeds.
	 */
	String returnStatus;
	String refundStatus;
	
	/**
	 * Empty until the first load, so a button tap before then matches no branch and does nothing.
	 */
	private String oStatus = "";
	
	/**
	 * Read from the "orderDetailId" extra and sent as "oid" to the details, confirm and delete
	 * endpoints.
	 */
	private String orderId;

	/**
	 * Recomputed in handleMessage as total plus shipping minus coupon, to two decimals, and passed
	 * to the payment screen.
	 */
	private String payMoney = "0";
	private String trackingFee = "0";

	private String invoiceType;
	private String invoice;
	private String userTicketMoney;
	private String couponInfo = "0";
	private String totalPrice = "0";
	
	/**
	 * The "id" extra is passed as "gcid" to the comment screen and as "id" to the return-shipping
	 * and refund screens, while "status" is sent with the details request.
	 */
	private String id;
	private String status;
	private String commentId;

	/**
	 * Rows of the current load: cleared in onResume, refilled by getData and handed to a new
	 * adapter on each load.
	 */
	private ArrayList<JsonData> list = new ArrayList<JsonData>();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_detail);
	}

	@Override
	protected void initWidget() {
		defaultInit("订单详情");
		hideRightHotArea();
		
	    // The dialog is created once here and reused, so getData, sureGetGoods and delete must not
	    // run before initWidget.
	    dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
        
		orderId = getIntent().getStringExtra("orderDetailId");
		id = getIntent().getStringExtra("id");
		status=getIntent().getStringExtra("status");
		commentId=getIntent().getStringExtra("commentId");
		
		
		// Inflated with no parent because the ListView takes it as a footer. It is added here,
		// before the handler first sets an adapter.
		View footView = LayoutInflater.from(aty).inflate(R.layout.detail_footer, null);
		send_way = (TextView) footView.findViewById(R.id.send_way);
		coupon_info = (TextView) footView.findViewById(R.id.coupon_info);
		ticket_info = (TextView) footView.findViewById(R.id.ticket_info);
		order_price = (TextView) footView.findViewById(R.id.order_price);
		tracking_fee = (TextView) footView.findViewById(R.id.tracking_fee);
		
		listView.addFooterView(footView);
		
		// The right button maps status 0 to delete, 10 to payment, 30 to confirm receipt, 40 to
		// comment, 46 to tracking or return shipping, and 47 to refund progress.
		rightActionTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击事件
				if (oStatus.equals("0")) {
					show("确定要删除该订单吗？","0");
				}else if (oStatus.equals("10")) {
					
					//点击去支付
					Intent intent=new Intent(aty, PayDetailActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("total_price", payMoney);
					// Request code 99 is handled in onActivityResult, which can send the user to
					// the order list.
					aty.startActivityForResult(intent, 99);
		
				}else if (oStatus.equals("30")) {
					//点击确认收货
					show("要确认收货吗？","30");
				}else if (oStatus.equals("40")) {
					//点击评价
					Intent intent=new Intent(aty, CommentActivity.class);
					intent.putExtra("gcid", id);
					intent.putExtra("commentId", commentId);
					// Request code 11, and an OK result closes this screen.
					aty.startActivityForResult(intent, 11);
				}else if (oStatus.equals("46")&&returnStatus.equals("1")&&refundStatus.equals("1")) {
					//退款中，点击查看物流，传订单id
					Intent intent=new Intent(aty,OrderTrackingActivity.class);
					// The 46 case with return 1 and refund 1 is tested before the plain 46 with
					// return 1 case, which would otherwise catch it. Tracking gets orderId, while
					// the return-shipping screen below gets id.
					intent.putExtra("id", orderId);
					aty.startActivity(intent);
					
				}else if (oStatus.equals("46")&&returnStatus.equals("1")) {
					//提交物流单号，传id
					Intent intent=new Intent(aty, TrackingNumActivity.class);
					intent.putExtra("id", id);
					// Request code 22, and an OK result closes this screen.
					aty.startActivityForResult(intent, 22);
				}else if (oStatus.equals("47")&&returnStatus.equals("2")) {
					//钱款正在向你走来，传id
					Intent intent=new Intent(aty, MoneyGoingActivity.class);
					intent.putExtra("id", id);
					aty.startActivity(intent);
					
				}
				
				
			}
		});
		
		// The left button acts only for status 30, which opens tracking, and status 40, which asks
		// to delete. Other statuses hide it in the handler.
		leftActionTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击事件
				if (oStatus.equals("30")) {
					Intent intent=new Intent(aty,OrderTrackingActivity.class);
					intent.putExtra("id", orderId);
					aty.startActivity(intent);
				}else if (oStatus.equals("40")) {
					
					show("确定要删除该订单吗？","40");
				}
				
				
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a result that is not OK, leaves the screen open, and onResume
		// reloads it.
		super.onActivityResult(requestCode, resultCode, data);
		//回调修改状态
		if (requestCode==99&&resultCode==RESULT_OK) {
			// Only an OK result with isOrder true leaves for the order list, and otherwise the
			// screen stays and refreshes on resume.
			boolean isOrder=data.getBooleanExtra("isOrder", false);
			if (isOrder) {
				Intent i=new Intent(aty, OrderActivity.class);
				startActivity(i);
				finish();
			}
		}else if (requestCode==88&&resultCode==RESULT_OK) {
			// Code 88 comes from goActivity.
			finish();
		}else if (requestCode==11&&resultCode==RESULT_OK) {
			finish();
		}else if (requestCode==22&&resultCode==RESULT_OK) {
			finish();
		}
	}
	
	/**
	 * Clearing the rows and footer before refetching keeps rows from doubling when the user
	 * returns from another screen. It runs on first display too, after initWidget.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        list.clear();
        ticket_info.setText("");
        coupon_info.setText("");
        order_price.setText("");
        tracking_fee.setText("");
        getData();
    }

	/**
	 * Requests the order detail, fills list and the cost fields, then hands drawing to myHandler
	 * with message 0.
	 */
	private void getData() {

		dialog.show();
		// The user id saved in preferences is sent as "uid".
		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		map.put("oid", orderId);
		map.put("status", status);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/orderDetails.htm?",
				map, new ResponseCallback() {

					@Override
					public void onSuccess(String response, int netStatus) {
						// The dialog is cancelled before parsing, so a JSONException below leaves
						// no spinner, only a printed stack trace.
						dialog.cancel();
						JSONObject result;
						try {
							result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							} else {
								// A true result with an empty msg is treated as failure and
								// nothing is parsed.
								if (!msgText.equals("")&&!msgText.equals(null)) {
									String map =result.getString("map");
									JSONObject mapObject=new JSONObject(map);
									String orderDetail=mapObject.getString("orderDetail");

									// These map values are stored in fields that handleMessage
									// reads to fill the footer and compute payMoney.
									trackingFee = mapObject.getString("ship_price");
									invoiceType = mapObject.getString("invoiceType");
									invoice = mapObject.getString("invoice");
									userTicketMoney = mapObject.getString("userTicketMoney");
									
									totalPrice = mapObject.getString("totalPrice");
									if (!orderDetail.equals("")&&!orderDetail.equals(null)) {
										JSONArray arr = JSONArray.parseArray(orderDetail);
										for (int i = 0; i < arr.size(); i++) {
											// Each fastjson array element is cast to a Map and
											// wrapped in an org.json JSONObject so the same
											// getString calls work.
											JSONObject orderInfo = new JSONObject((Map) arr.get(i));
											JsonData jsonData = new JsonData();
											
											// Shipping is attached to the row only when the order
											// has exactly one item. With two items, both rows get
											// "0".
											if (arr.size()==1) {
												jsonData.setShip_price(trackingFee);
											}else {
												jsonData.setShip_price("0");
												
											}
											jsonData.setGcid(orderInfo.getString("gcid"));
											//订单详情id
											jsonData.setOrder_detail_id(orderInfo.getString("id"));
											
											jsonData.setCount(orderInfo.getString("count"));
											//订单详情里的订单id
											jsonData.setOrder_id(orderInfo.getString("order_id"));
											
											jsonData.setGoodPrice(orderInfo.getString("goodPrice"));
											
											jsonData.setReturn_status(orderInfo.getString("return_status"));
											jsonData.setRefundStatus(orderInfo.getString("refundStatus"));
											jsonData.setOrder_status(orderInfo.getString("order_status"));
											
											jsonData.setTrueName(orderInfo.getString("trueName"));
											jsonData.setMobile(orderInfo.getString("mobile"));
											// Area name and street address are joined with no
											// separator.
											jsonData.setArea_info(orderInfo.getString("areaName")+orderInfo.getString("address"));
											jsonData.setPicUrl(orderInfo.getString("picUrl"));
											jsonData.setSpec_info(orderInfo.getString("spec_info"));
											jsonData.setGoods_name(orderInfo.getString("goods_name"));
											
											list.add(jsonData);
										}
									}
									
									// The page is drawn by myHandler, not inside this callback.
									Message msg = new Message();
									msg.what = 0;
									myHandler.sendMessage(msg);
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
						System.out.println("onFailure");
						// Status -1 means no connection and 404 means no service, and any other
						// code shows the generic network toast.
						if (netStatus == -1) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									getString(R.string.toast_no_internet));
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

		channel.request(request);

	}
	
	/**
	 * Posts the order id to the confirm-receipt endpoint. On success it toasts the server message
	 * and closes the screen, and an empty msg toasts a failure.
	 */
	private void sureGetGoods(String oid) {
		
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oid", oid);
	
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/orderCofirmSave.htm?",
				map, new ResponseCallback() {

					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						JSONObject result;
						try {
							result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							} else {
								if (!msgText.equals("")&&!msgText.equals(null)) {
									MyToastUtil.createToastConfig().ToastShow(aty, msgText);
									finish();
								} else {
									MyToastUtil.createToastConfig().ToastShow(aty, "确认失败");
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
							MyToastUtil.createToastConfig().ToastShow(aty,
									getString(R.string.toast_no_internet));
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

		channel.request(request);

	}
	
	/**
	 * Posts the order id to the delete endpoint, with the same success and failure handling as
	 * sureGetGoods.
	 */
	private void delete(String oid) {
		
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oid", oid);
	
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/delOrder.htm?",
				map, new ResponseCallback() {

					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						JSONObject result;
						try {
							result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							} else {
								if (!msgText.equals("")&&!msgText.equals(null)) {
									MyToastUtil.createToastConfig().ToastShow(aty, msgText);
									finish();
								} else {
									MyToastUtil.createToastConfig().ToastShow(aty, "删除失败");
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
							MyToastUtil.createToastConfig().ToastShow(aty,
									getString(R.string.toast_no_internet));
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

		channel.request(request);

	}

	
	/**
	 * 更新主页面
	 */
	Handler myHandler = new Handler() {
		// Only message 0 is handled. Header, buttons and footer come from the first row alone,
		// though the adapter shows every row.
		@Override
		public void handleMessage(Message msg) {
			String orderStatus;
			switch (msg.what) {
			case 0:
				if (list.size()>0) {
					int position=0;
					returnStatus=list.get(position).getReturn_status();
					refundStatus=list.get(position).getRefundStatus();
					order_num.setText("订单号:"+list.get(position).getOrder_id());
					orderStatus = list.get(position).getOrder_status();
					oStatus = orderStatus;
					// Order matters in this ladder: 30 with return -2 and refund -1 is tested
					// before plain 30, and 46 with return 1 and refund 1 before plain 46 with
					// return 1. A status not listed sets no text and leaves the buttons as they
					// were.
					if (orderStatus.equals("0")) {
						order_status.setText("已取消");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setText("删除订单");
					} else if (orderStatus.equals("10")) {
						order_status.setText("待付款");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setText("去支付");
					} else if (orderStatus.equals("15")) {
						order_status.setText("线下支付待审核");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("16")) {
						order_status.setText("线下支付待审核");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("20")) {
						order_status.setText("待发货");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("30")&&returnStatus.equals("-2")&&refundStatus.equals("-1")) {
						order_status.setText("卖家拒绝退款");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("30")) {
						order_status.setText("待收货");
						leftActionTv.setText("查看物流");
						rightActionTv.setText("确认收货");
						
					} else if (orderStatus.equals("40")) {
						order_status.setText("待评价");
						leftActionTv.setText("删除订单");
						rightActionTv.setText("评价");
						
					} else if (orderStatus.equals("45")) {
						order_status.setText("买家申请退货");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("46")&&returnStatus.equals("0")) {
						order_status.setText("卖家处理中");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("46")&&returnStatus.equals("1")&&refundStatus.equals("1")) {
						order_status.setText("退货处理中");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setText("查看物流");
					}  else if (orderStatus.equals("46")&&returnStatus.equals("1")) {
						//要填物流单号
						order_status.setText("请退货");
						rightActionTv.setText("填写物流");
						leftActionTv.setVisibility(View.GONE);
					}  else if (orderStatus.equals("46")&&returnStatus.equals("-1")) {
						order_status.setText("卖家拒绝申请");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					}  else if (orderStatus.equals("46")&&returnStatus.equals("-2")) {
						order_status.setText("卖家拒绝退款");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					}  else if (orderStatus.equals("47")&&returnStatus.equals("2")) {
						//查看钱款
						order_status.setText("卖家已收货");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setText("钱款去向");
					} else if (orderStatus.equals("48")) {
						order_status.setText("卖家拒绝退货");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("49")) {
						order_status.setText("退货失败");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("50")) {
						order_status.setText("已完成,买家已评价");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("60")) {
						order_status.setText("已完成,双方已评价");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					} else if (orderStatus.equals("65")) {
						//不可评价
						order_status.setText("已完成，超时不可评价");
						leftActionTv.setVisibility(View.GONE);
						rightActionTv.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
					}
					
					
					// Buyer name, phone and address also come from the first row.
					order_owner.setText(list.get(position).getTrueName());
					order_owner_moblie.setText(list.get(position).getMobile());
					order_owner_address.setText(list.get(position).getArea_info());
					
					// "0" is a personal invoice and "1" a company invoice with its title, and
					// anything else means no invoice.
					if (invoiceType.equals("0")) {
						ticket_info.setText("个人");
					} else if (invoiceType.equals("1")) {
						ticket_info.setText("公司:"+invoice);
					} else {
						ticket_info.setText("不开发票");
					}
					
					// A null or empty ticket amount becomes "0.0" so the Double parsing below has
					// a number.
					if(userTicketMoney!=null&&!userTicketMoney.equals("")){
						couponInfo = userTicketMoney;
					}else{
						couponInfo = "0.0";
					}
					coupon_info.setText("￥"+couponInfo);
					
					tracking_fee.setText("￥"+trackingFee);
					// Example: totalPrice "100", trackingFee "10" and couponInfo "5" give add
					// "110.00", then sub gives "105.00". The price line below shows totalPrice,
					// not payMoney.
					payMoney=sub(Double.valueOf(add(Double.valueOf(totalPrice),Double.valueOf(trackingFee))),Double.valueOf(couponInfo));
					
					order_price.setText("￥"+totalPrice);
					
				}

				// A new adapter is set on every load, even when list is empty and the header is
				// left blank.
				adapter = new OrderDetailAdapter(aty, list);
				listView.setAdapter(adapter);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 乘法
	 */
	public static Double multiply(double v1, double v2) {
		// The BigDecimals are built from the doubles' binary values, and the product is returned
		// as a double without rounding.
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 两个数相加
	 */
	public static String add(double v1, double v2) {
		// The pattern always prints two decimals and at least one integer digit. add(0.1, 0.2)
		// sums to 0.30000000000000004 as a double and prints "0.30".
		DecimalFormat df = new DecimalFormat("######0.00");
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return df.format(b1.add(b2).doubleValue());
	}

	/*
	 * 减法保留两位小数
	 */
	public static String sub(double v1, double v2) {
		// Same two-decimal format as add, and a negative result keeps its sign: sub(5, 10) gives
		// "-5.00".
		DecimalFormat df = new DecimalFormat("######0.00");
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return df.format(b1.subtract(b2).doubleValue());
	}
	
	/**
	 * Confirmation dialog. On OK, a status of "0" or "40" deletes the order, "30" confirms
	 * receipt, and any other value only closes the dialog.
	 */
	public void show(String message,final String status) {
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
				if (status.equals("0")||status.equals("40")) {
					//删除订单
					delete(orderId);
				}else if (status.equals("30")) {
					//确认收货
					sureGetGoods(orderId);
				}
			}
		});

		// Both button states use the same opaque green, and the background alpha is out of 255.
		builder.setPositiveNormalTextColor(0xFF48CE3A);
		builder.setPositivePressedTextColor(0xFF48CE3A);
		builder.setBackgroundAlpha(160);
		builder.show();
	}
	
	/**
	 * Opens the return-application screen with the bean under request code 88, and an OK result
	 * closes this screen.
	 */
	public void goActivity(ApplyBean bean){
		Intent i=new Intent(aty, ApplyReturnGoodsActivity.class);
		i.putExtra("bean", bean);
		startActivityForResult(i, 88);
	}

}
