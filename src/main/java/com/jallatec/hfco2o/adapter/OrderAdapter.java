/*
 * Shows a list of orders, one order_item view per JsonData row, with store name, total goods
 * count, paid total, a nested ItemAdapter list of the order's goods, and a status label chosen
 * from the order, return and refund statuses. The same status decides which action buttons show
 * and what they say. A tap on the tracking button builds the loading dialog and HTTP channel; for
 * status "30" it opens OrderTrackingActivity, and for "40" it calls delete, which posts the order
 * detail id and, on success, drops the row and refreshes. The dialog, channel and pos fields are
 * shared between getView, the listeners and the request callbacks, so requests rely on a tracking
 * tap having created the dialog and channel first.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.OrderTrackingActivity;
import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.StoreActivity;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.beans.StoreInfoBean;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpChannel;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;

public class OrderAdapter extends BaseAdapter {

	/**
	 * Replaced by the caller's list in the constructor; delete removes rows from that same shared
	 * list.
	 */
	private ArrayList<JsonData> list = new ArrayList<JsonData>();
	private Context context;
	/**
	 * Both stay null until a tracking tap assigns them, and delete and sureGetGoods use them
	 * directly.
	 */
	HttpChannel channel;
	Dialog dialog;
	public OrderAdapter(Context context, ArrayList<JsonData> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on each call and convertView is not reused.
		View v  = LayoutInflater.from(context).inflate(R.layout.order_item, null);
		ImageView logo_merchant = (ImageView) v.findViewById(R.id.logo_merchant);
		TextView store_name = (TextView) v.findViewById(R.id.store_name);
		TextView deal_status= (TextView) v.findViewById(R.id.deal_status);
		TextView goods_num_total = (TextView) v.findViewById(R.id.goods_num_total);
		TextView real_pay_money = (TextView) v.findViewById(R.id.real_pay_money);
		TextView tracking = (TextView) v.findViewById(R.id.tracking);
		TextView sure_get_goods = (TextView) v.findViewById(R.id.sure_get_goods);
		RelativeLayout more_operation = (RelativeLayout) v.findViewById(R.id.more_operation);
		ListView item_item = (ListView) v.findViewById(R.id.item_item);

		String storeName = list.get(position).getStore_name();
		 if(storeName != null && !storeName.equals("") && storeName.length()>8){
			 storeName = storeName.subSequence(0, 8)+"...";
		   }
		store_name.setText(storeName);
		// The header count is the sum of the quantities of the order's goods lines, from getNub.
		goods_num_total.setText("共"+getNub(position)+"件商品");
		real_pay_money.setText("实付款:￥"+list.get(position).getTotalPrice());
		// each row carries its own store id for the shared listener
		logo_merchant.setTag(list.get(position).getStore_id());
		store_name.setTag(list.get(position).getStore_id());
		logo_merchant.setOnClickListener(listener);
		store_name.setOnClickListener(listener);
		// Overwritten on each call, so it ends up holding the store id of the row bound most
		// recently.
		storeId = list.get(position).getStore_id();
		// The status must not be null. returnStatus and refundStatus are only dereferenced in
		// branches whose status test already matched, thanks to short-circuit &&.
		final String status = list.get(position).getOrder_status();
		String returnStatus = list.get(position).getReturn_status();
		String refundStatus = list.get(position).getRefundStatus();
		// If no branch matches, for example status "99", the label stays blank and the buttons
		// keep their layout defaults.
		String dealStatus= "";
			
		  if(status.equals("0")){
			dealStatus= "已取消";
			tracking.setVisibility(View.GONE);
			sure_get_goods.setText("删除订单");
		}else if(status.equals("10")){
			dealStatus= "待付款";
			tracking.setVisibility(View.GONE);
			sure_get_goods.setText("去支付");
		}else if(status.equals("15")){
			dealStatus= "线下支付待审核";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("16")){
			dealStatus= "货到付款待发货";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("20")){
			dealStatus= "待发货";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("30")&& returnStatus.equals("-2") && refundStatus.equals("-1")){
			dealStatus= "卖家拒绝退款";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("30")){
			dealStatus= "待收货";
			tracking.setText("查看物流");
			sure_get_goods.setText("确认收货");
		}else if(status.equals("40")){
			dealStatus= "已完成,待评价";
			tracking.setText("删除订单");
			sure_get_goods.setText("评价晒单");
		}else if(status.equals("45")){
			dealStatus= "买家申请退货";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("46")&& returnStatus.equals("0")){
			dealStatus= "卖家处理中";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("46")&& returnStatus.equals("1")&& refundStatus.equals("1")){
			dealStatus= "退货处理中";
			tracking.setVisibility(View.GONE);
			sure_get_goods.setText("查看物流");
		}else if(status.equals("46")&& returnStatus.equals("1")){
			dealStatus= "请退货";
			sure_get_goods.setText("填写物流");
			tracking.setVisibility(View.GONE);
		}else if(status.equals("46")&& returnStatus.equals("-1")){
			dealStatus= "卖家拒绝申请";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("46")&& returnStatus.equals("-2")){
			dealStatus= "卖家拒绝退款";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("47") && returnStatus.equals("2")){
			dealStatus= "卖家已收货";
			tracking.setVisibility(View.GONE);
			sure_get_goods.setText("钱款去向");
		}else if(status.equals("48")){
			dealStatus= "卖家拒绝退货";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("49")){
			dealStatus= "退货失败";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("50")){
			dealStatus= "已完成,买家已评价";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("60")){
			dealStatus= "已完成,双方已评价";
			more_operation.setVisibility(View.GONE);
		}else if(status.equals("65")){
			dealStatus= "已完成，超时不可评价";
			more_operation.setVisibility(View.GONE);
		}
		deal_status.setText(dealStatus);
		tracking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A dialog and channel are made on every tap, whatever the status; the dialog is
				// shown only inside the request methods.
				dialog = MyDialogUtil.loadingDialog(context,context.getString(R.string.activity_login_loading));
				channel = new HttpChannel(5,context);
				// Only statuses "30" and "40" act on this button; for the others the tap only
				// replaces the dialog and channel.
				if(status.equals("30")){
					Intent intent = new Intent(context, OrderTrackingActivity.class);
					intent.putExtra("id", list.get(position).getOrder_detail_id());
					context.startActivity(intent);
				}else if(status.equals("40")){
					// delete takes the row at pos when it is called, and removes that row when the
					// response arrives.
					pos = position;
					delete(list.get(position).getOrder_detail_id());
				}
				
			}
		});
		ArrayList<JsonData> listItem = list.get(position).getList();
		// Each order row gets its own ItemAdapter for its goods lines.
		ItemAdapter adapter = new ItemAdapter(context, listItem);
		item_item.setAdapter(adapter);
		// The height is adjusted after setAdapter so that the adjustment sees this row's items.
		Utility.setListViewHeightBasedOnChildren(item_item);
		// pos keeps the last bound row until a status-"40" tap sets it to the tapped row.
		pos = position;
		return v;
	}
	/**
	 * One listener serves every row; the store id comes from the tag of the view that was tapped,
	 * not from a captured position.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, StoreActivity.class);
			StoreInfoBean bean = new StoreInfoBean();
			bean.setId((String) v.getTag());
			intent.putExtra("bean", bean);
			context.startActivity(intent);
		}
	};
	int pos;
	String storeId;
	/**
	 * Quantities are summed as integers, with null or empty ones skipped: counts "2", "" and "3"
	 * give 5. A non-numeric count throws NumberFormatException.
	 */
	private int getNub(int pos) {
		int nub = 0;
		int size = list.get(pos).getList().size();
		for (int i = 0; i < size; i++) {
			if(list.get(pos).getList().get(i).getCount() != null && (list.get(pos).getList().get(i).getCount()).length() > 0)
			nub += Integer.parseInt(list.get(pos).getList().get(i).getCount());
		}
		return nub;
	}
	/**
	 * Posts the order id to the confirm endpoint and shows the server's msg as a toast, with a
	 * fixed fallback text when msg is empty.
	 */
	private void sureGetGoods(String oid){
		dialog.show();
		String url = "http://203.0.113.10/shoppingm/m/orderCofirmSave.htm?";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oid", oid);
		HttpRequest request = new HttpRequest(url, map, new ResponseCallback() {

			@Override
			public void onSuccess(String t, int strCode) {
				// The dialog is cancelled before parsing, so it closes even when the JSON lacks
				// "result" or "msg" and the JSONException is only printed.
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(t);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if(resultText.equals("false")){
						MyToastUtil.createToastConfig().ToastShow(context, msgText);
					}else{
						if(msgText.equals("") || msgText.equals(null)){
							MyToastUtil.createToastConfig().ToastShow(context, "获取数据失败");
						}else{
							MyToastUtil.createToastConfig().ToastShow(context, msgText);
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int errno) {
				System.out.println("onFailure");
				MyToastUtil.createToastConfig()
				.ToastShow(context, context.getString(R.string.toast_no_network));
				dialog.cancel();
			}
		});
		channel.request(request);
	}

	/**
	 * 删除订单
	 * @param oid	详单id
	 */
	private void delete(String oid){
		// The row is taken now because every getView reassigns pos, and by the time the response
		// arrives pos could name another row.
		final JsonData row = list.get(pos);
		dialog.show();
		String url = "http://203.0.113.10/shoppingm/m/delOrder.htm?";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oid", oid);
		HttpRequest request = new HttpRequest(url, map, new ResponseCallback() {
			
			@Override
			public void onSuccess(String t, int strCode) {
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(t);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					// A "false" result only shows the message and leaves the list unchanged.
					if(resultText.equals("false")){
						MyToastUtil.createToastConfig().ToastShow(context, msgText);
					}else{
						if(msgText.equals("") || msgText.equals(null)){
							MyToastUtil.createToastConfig().ToastShow(context, "获取数据失败");
						}else{
							MyToastUtil.createToastConfig().ToastShow(context, msgText);
							// The row removed is the one that was at pos when delete was called,
							// followed by a refresh of the list.
							list.remove(row);
							// The refresh makes the list rebuild its rows without the removed
							// order.
							notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int errno) {
				// On network failure the row stays in place and only the no-network toast is
				// shown.
				System.out.println("onFailure");
				MyToastUtil.createToastConfig()
				.ToastShow(context, context.getString(R.string.toast_no_network));
				dialog.cancel();
			}
		});
		channel.request(request);
	}
}
