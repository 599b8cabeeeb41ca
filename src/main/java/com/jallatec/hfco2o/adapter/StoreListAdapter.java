package com.jallatec.hfco2o.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.StoreBeans;

import java.util.ArrayList;

import org.syvavan.aframe.bitmap.KJBitmap;

/**
 * A grid of stores. Each image cell is half of W wide.
 */
public class StoreListAdapter extends BaseAdapter {
	private ArrayList<StoreBeans> list = new ArrayList<StoreBeans>();
	private Activity activity;
	private int W = 0;
	private float density;

	public StoreListAdapter(Activity activity, ArrayList<StoreBeans> list,
			int w, float density) {
		this.activity = activity;
		setList(list);
		this.W = w;
		this.density = density;
	}

	class ViewHolder {
		TextView store_title_tv;
		TextView store_price_tv;
		ImageView store_imv;
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.store_grid_item_layout, null);
			holder.store_title_tv = (TextView) convertView
					.findViewById(R.id.store_grid_titleTv);
			holder.store_price_tv = (TextView) convertView
					.findViewById(R.id.store_grid_priceTv);
			holder.store_imv = (ImageView) convertView
					.findViewById(R.id.store_grid_imv);
			convertView.setTag(holder);
		}

		final TextView tv = holder.store_title_tv;
		holder.store_title_tv.setText(getList().get(pos).getTitle());

		// pad single-line titles to two lines so grid cells line up
		holder.store_title_tv.post(new Runnable() {
			public void run() {
				// This runs from a posted Runnable, after layout, when the line count is known;
				// before layout it can be 0. Only a title of exactly one line gets the extra
				// newline, and only while the cell still shows this store (a recycled cell has
				// been given another title, whose own task pads it).
				if (getLineCount(tv) == 1 && tv.getText().toString().equals(getList().get(pos).getTitle())) {
					// Built from the bean's title rather than the current text. Because setText on
					// rebind resets it first, newlines never accumulate.
					tv.setText(getList().get(pos).getTitle() + "\n");
				}
			}
		});

		holder.store_price_tv.setText(getList().get(pos).getPrice());

		Bitmap b = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.default_load);
		// A null or empty URL is normalised to "" in the bean itself, which changes the list data.
		if (getList().get(pos).getImgUrl() == null
				|| getList().get(pos).getImgUrl().length() < 1) {
			getList().get(pos).setImgUrl("");
		}
		System.out.println("getList().get(position).getImgUrl() = "
				+ getList().get(pos).getImgUrl());
		KJBitmap.create().display(holder.store_imv,
				getList().get(pos).getImgUrl(), b);
		// W/2/300*300 equals W/2 up to float rounding, so the cell is about square: W=1080 gives
		// roughly 540x540.
		float scale = (W / 2.0f / 300.0f);
		scale = scale * 300;
		holder.store_imv.setLayoutParams(new LinearLayout.LayoutParams(W / 2, (int) scale));
		return convertView;
	}

	/**
	 * Returns the line count of tv.
	 */
	public int getLineCount(TextView tv) {
		return tv.getLineCount();
	}

	public ArrayList<StoreBeans> getList() {
		return list;
	}

	public void setList(ArrayList<StoreBeans> list) {
		this.list = list;
	}
}
