/*
 * Shows one row per logistics entry, with its text and time taken from a JsonData. Position 0 gets
 * a red dot and every other row a grey dot. Rows are reused through a ViewHolder stored in the
 * view's tag. The list is held by reference, so the red dot marks whatever entry the caller put
 * first.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.JsonData;

import java.util.ArrayList;

/**
 * Logistics entries of an order, newest first. Each JsonData carries the entry text in goods_name
 * and its time in count. The newest row shows the red dot (tracking_image1), the others the grey
 * dot (tracking_image2).
 */
public class TrackingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<JsonData> list = new ArrayList<JsonData>();

	public TrackingAdapter(Context context, ArrayList<JsonData> list) {
		this.context = context;
		this.list = list;
	}

	class ViewHolder {
		ImageView redDot;
		ImageView greyDot;
		TextView info;
		TextView time;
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
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tracking_item, null);
			holder.redDot = (ImageView) convertView.findViewById(R.id.tracking_image1);
			holder.greyDot = (ImageView) convertView.findViewById(R.id.tracking_image2);
			holder.info = (TextView) convertView.findViewById(R.id.tracking_info);
			holder.time = (TextView) convertView.findViewById(R.id.tracking_time);
			convertView.setTag(holder);
		}

		// Both images are reset on every bind, so a recycled view never keeps an older picture.
		holder.redDot.setImageResource(R.drawable.tracking_red_dot);
		holder.greyDot.setImageResource(R.drawable.tracking_grey_dot);
		// Visibility is set in both branches because a recycled row may have been the first row
		// before. For example, a view that showed position 0 and is reused for position 3 must
		// hide its red dot and show the grey one.
		if (position == 0) {
			holder.redDot.setVisibility(View.VISIBLE);
			holder.greyDot.setVisibility(View.GONE);
		} else {
			holder.redDot.setVisibility(View.GONE);
			holder.greyDot.setVisibility(View.VISIBLE);
		}
		holder.info.setText(list.get(position).getGoods_name());
		// The time is read from the count field, which tracking rows fill with the entry time.
		holder.time.setText(list.get(position).getCount());
		return convertView;
	}
}
