/*
 * Renders one card per refund or return order: the store name, amounts, a status label chosen from
 * the order, return and refund status strings, and a nested list of the order's goods. Three
 * status combinations keep the action button visible and wire it to return tracking, a shipping
 * form or the money's destination; all other combinations hide it. Tapping the store logo or name
 * opens StoreActivity through one shared listener that reads the store id from the tapped view's
 * tag. Each row is inflated fresh.
 */
package com.jallatec.hfco2o.adapter;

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

import com.jallatec.hfco2o.MoneyGoingActivity;
import com.jallatec.hfco2o.OrderTrackingActivity;
import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.StoreActivity;
import com.jallatec.hfco2o.TrackingNumActivity;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.beans.StoreInfoBean;
import com.jallatec.hfco2o.utils.Utility;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class RefundAfterSaleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<JsonData> list = new ArrayList<JsonData>();
	/**
	 * Overwritten on every getView call, so after rendering it holds only the last row's store id.
	 * Per-row values live in the view tags set further down.
	 */
	String storeId;

	public RefundAfterSaleAdapter(Context context, ArrayList<JsonData> list) {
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
		// A new order_item view is inflated on every call. Because nothing is recycled, the
		// VISIBLE state set just below is the starting point that each status branch then hides or
		// keeps.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.order_item, null);
		ImageView logo_merchant = (ImageView) convertView
				.findViewById(R.id.logo_merchant);
		TextView store_name = (TextView) convertView
				.findViewById(R.id.store_name);
		TextView deal_status = (TextView) convertView
				.findViewById(R.id.deal_status);
		TextView goods_num_total = (TextView) convertView
				.findViewById(R.id.goods_num_total);
		TextView real_pay_money = (TextView) convertView
				.findViewById(R.id.real_pay_money);
		ListView item_item = (ListView) convertView
				.findViewById(R.id.item_item);

		RelativeLayout more_operation = (RelativeLayout) convertView.findViewById(R.id.more_operation);

		more_operation.setVisibility(View.VISIBLE);

		TextView sure_get_goods = (TextView) convertView
				.findViewById(R.id.sure_get_goods);

		String storeName = list.get(position).getStore_name();
		// Names longer than 8 characters become their first 8 plus "...". Null or empty names are
		// passed to setText unchanged.
		if (storeName != null && !storeName.equals("")) {
			if (storeName.length() > 8) {
				storeName = storeName.subSequence(0, 8) + "...";
			}
		}
		store_name.setText(storeName);
		// parseDouble normalizes the text, so "12.50" shows as 12.5 here, while the raw "12.50" is
		// shown in the next field. Non-numeric text throws NumberFormatException.
		goods_num_total.setText("交易金额：" + "￥"
				+ Double.parseDouble(list.get(position).getTotalPrice()));
		real_pay_money.setText("退款金额：" + "￥"
				+ list.get(position).getTotalPrice());
		storeId = list.get(position).getStore_id();
		String orderStatus = list.get(position).getOrder_status();
		String returnStatus = list.get(position).getReturn_status();
		String refundStatus = list.get(position).getRefundStatus();

		// Branches are tested in order and the first match wins. returnStatus is dereferenced only
		// when orderStatus is "30", "46" or "47". refundStatus is dereferenced only for "46" with
		// return status "1" and for "30" with return status "-2", so those fields must be non-null
		// in those cases.
		if (orderStatus.equals("0")) {
			deal_status.setText("已取消");
			more_operation.setVisibility(View.GONE);
		} else if (orderStatus.equals("45")) {
			deal_status.setText("买家申请退货");
			more_operation.setVisibility(View.GONE);
		} else if (orderStatus.equals("46") && returnStatus.equals("0")) {
			deal_status.setText("卖家处理中");
			more_operation.setVisibility(View.GONE);
		} else if (orderStatus.equals("46") && returnStatus.equals("1") && refundStatus.equals("1")) {
			deal_status.setText("退货处理中");
			sure_get_goods.setText("查看物流");
			sure_get_goods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到查看退货物流界面.
					Intent intent = new Intent(context,
							OrderTrackingActivity.class);
					// The listener reads list.get(position) when tapped, not when bound, so it
					// sees whatever the list holds at that index at that time. Tracking is keyed
					// by the order-detail id, while the other two actions pass the gcid.
					intent.putExtra("id", list.get(position)
							.getOrder_detail_id());
					context.startActivity(intent);
				}
			});
		} else if (orderStatus.equals("46") && returnStatus.equals("1")) {
			deal_status.setText("请退货");

			sure_get_goods.setText("填写物流");
			sure_get_goods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 这里是跳转到填写物流的Activity
					Intent intent = new Intent(context,
							TrackingNumActivity.class);
					intent.putExtra("id", list.get(position).getGcid());
					context.startActivity(intent);
				}
			});
		} else if (orderStatus.equals("46") && returnStatus.equals("-1")) {
			deal_status.setText("卖家拒绝申请");
			more_operation.setVisibility(View.GONE);
		} else if(orderStatus.equals("46") && returnStatus.equals("-2")){
			deal_status.setText("卖家拒绝退款");
			more_operation.setVisibility(View.GONE);
		}else if (orderStatus.equals("47") && returnStatus.equals("2")) {
			deal_status.setText("卖家已收货");
			sure_get_goods.setText("钱款去向");

			sure_get_goods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 这里是跳转到查看钱款的Activity
					Intent intent = new Intent(context,
							MoneyGoingActivity.class);
					intent.putExtra("id", list.get(position).getGcid());
					context.startActivity(intent);
				}
			});

		} else if (orderStatus.equals("48")) {
			deal_status.setText("卖家拒绝退货");
			more_operation.setVisibility(View.GONE);

		} else if (orderStatus.equals("49")) {
			deal_status.setText("退货失败");
			more_operation.setVisibility(View.GONE);
		}  else if(orderStatus.equals("30") && returnStatus.equals("-2") && refundStatus.equals("-1")) {
			deal_status.setText("卖家拒绝退款");
			more_operation.setVisibility(View.GONE);
		}else{
			more_operation.setVisibility(View.GONE);
		}
		sure_get_goods.setBackground(context.getResources().getDrawable(R.drawable.pay_style));
		// each row remembers its own store so the shared listener opens the right one
		logo_merchant.setTag(storeId);
		store_name.setTag(storeId);
		logo_merchant.setOnClickListener(listener);
		store_name.setOnClickListener(listener);

		// The order's own goods list feeds a nested ItemAdapter. The sizing helper is called only
		// after setAdapter, so it acts on the ListView with its adapter already in place.
		ArrayList<JsonData> listItem = list.get(position).getList();

		ItemAdapter adapter = new ItemAdapter(context, listItem);
		item_item.setAdapter(adapter);

		Utility.setListViewHeightBasedOnChildren(item_item);

		return convertView;
	}

	/**
	 * The same two-decimal BigDecimal sum as in OrderDetailAdapter; for example, add(37.5, 6)
	 * gives "43.50".
	 */
	public static String add(double v1, double v2) {
		DecimalFormat df = new DecimalFormat("######0.00");

		BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
		BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
		BigDecimal b = b1.add(b2);

		return df.format(b.doubleValue());
	}

	/**
	 * One listener is shared by every row's logo and name. It builds a StoreInfoBean from the
	 * tapped view's tag, which must be a String, and passes it under the "bean" extra.
	 */
	android.view.View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, StoreActivity.class);
			StoreInfoBean bean = new StoreInfoBean();
			bean.setId((String) v.getTag());
			intent.putExtra("bean", bean);
			context.startActivity(intent);

		}
	};
}
