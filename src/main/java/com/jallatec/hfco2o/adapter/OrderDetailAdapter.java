/*
 * Builds one list row per order line, filling in the goods name, unit price, quantity and a
 * picture loaded through KJBitmap over a placeholder. For rows whose order status is "30" or "40",
 * the apply-service button builds an ApplyBean and hands it to the hosting OrderDetailActivity.
 * For every other status that block is hidden. The static add helper supplies the bean's total as
 * a two-decimal string.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.OrderDetailActivity;
import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.ApplyBean;
import com.jallatec.hfco2o.beans.JsonData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.syvavan.aframe.bitmap.KJBitmap;

public class OrderDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<JsonData> list = new ArrayList<JsonData>();

	public OrderDetailAdapter(Context context, ArrayList<JsonData> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: a new detail_item row is inflated each time, so every row
		// starts from the layout's defaults. That is why the status check below only has to hide
		// the apply block, never show it.
		convertView = LayoutInflater.from(context).inflate(R.layout.detail_item, null);

		ImageView order_goods_image = (ImageView) convertView.findViewById(R.id.order_goods_image);
		TextView order_goods_info = (TextView) convertView.findViewById(R.id.order_goods_info);
		TextView ordr_goods_price = (TextView) convertView.findViewById(R.id.ordr_goods_price);
		TextView order_goods_num = (TextView) convertView.findViewById(R.id.order_goods_num);

		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.apply_service_rl);
		TextView view = (TextView) convertView.findViewById(R.id.apply_service);

		String name = list.get(position).getGoods_name();
		// Names over 20 characters are cut to their first 20 plus "...", so a 25-character name
		// shows as 23 characters. getGoods_name must not return null, since length() is called on
		// it.
		if (name.length() > 20)
			name = name.substring(0, 20) + "...";
		order_goods_info.setText(name);
		ordr_goods_price.setText("￥" + list.get(position).getGoodPrice());
		order_goods_num.setText("x" + list.get(position).getCount());

		order_goods_image.setBackground(null);
		Bitmap b = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_load);
		String url = "http://203.0.113.1/shoppingm/"
				+ list.get(position).getPicUrl();
		KJBitmap.create().display(order_goods_image, url, b);

		// A shipped or received line can be returned: most refundable is its goods plus freight.
		final JsonData data = list.get(position);
		if (data.getOrder_status().equals("30") || data.getOrder_status().equals("40")) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApplyBean bean = new ApplyBean();
					bean.setId(data.getGcid());
					bean.setCount(data.getCount());
					bean.setTrackingFee(data.getShip_price());
					// The total is unit price times count plus freight. For example, price
					// "12.50", count "3" and freight "6" give 37.5 + 6.0, formatted as "43.50". A
					// non-numeric field throws NumberFormatException when the button is tapped,
					// and the context must be an OrderDetailActivity for the cast that follows.
					bean.setTotalMoney(add(Double.parseDouble(data.getGoodPrice()) * Integer.parseInt(data.getCount()),
							Double.parseDouble(data.getShip_price())));
					((OrderDetailActivity) context).goActivity(bean);
				}
			});
		} else {
			layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Sums two doubles as BigDecimal, converts back to double and formats with at least one
	 * integer digit and exactly two decimals, using DecimalFormat's default half-even rounding.
	 * For example, add(0.1, 0.2) gives "0.30".
	 */
	public static String add(double v1, double v2) {
		DecimalFormat df = new DecimalFormat("######0.00");

		BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
		BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
		BigDecimal b = b1.add(b2);

		return df.format(b.doubleValue());
	}
}
