/*
 * Binds a list of GoodBean products to rows that show a title, a shop name, a price and a
 * thumbnail. Rows are recycled through a ViewHolder stored in the view tag. Every read goes
 * through getList, so a list swapped in with setList is used by the next getView; the adapter
 * still has to be notified before the list view redraws.
 */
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
import com.jallatec.hfco2o.beans.GoodBean;

import java.util.ArrayList;

import org.syvavan.aframe.bitmap.KJBitmap;

public class GoodListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The constructor replaces this empty list with the list it is given.
	 */
	private ArrayList<GoodBean> list = new ArrayList<GoodBean>();
	private int W = 0;
	private float density;

	public GoodListAdapter(Activity activity, ArrayList<GoodBean> list , int w, float density) {
		this.activity = activity;
		this.setList(list);
		this.W = w;
		this.density = density;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.good_list_item_layout, null);
			holder.good_title_tv = (TextView) view.findViewById(R.id.good_list_titleTv);
			holder.good_shopname_tv = (TextView) view.findViewById(R.id.good_list_shopnameTv);
			holder.good_price_tv = (TextView) view.findViewById(R.id.good_list_priceTv);
			holder.good_fee_tv = (TextView) view.findViewById(R.id.good_list_feeTv);
			holder.good_imv = (ImageView) view.findViewById(R.id.good_list_imv);
			view.setTag(holder);
		}

		holder.good_title_tv.setText(getList().get(position).getTitle());
		holder.good_shopname_tv.setText(getList().get(position).getShopName());
		// The price comes from the first of these that applies. First is goods_current_price, when
		// activity_status is "2" and that price is present. Next is store_price, when it is
		// non-empty. Otherwise price is used. For example, status "2" with a current price of 9.9
		// shows ￥9.9 even when store_price is 12.
		if(getList().get(position).getActivity_status() != null  
				&& getList().get(position).getActivity_status().equals("2") 
				&& getList().get(position).getGoods_current_price() != null) {
			holder.good_price_tv.setText("￥" +getList().get(position).getGoods_current_price());
		} else if(getList().get(position).getStore_price() != null 
				&& !"".equals(getList().get(position).getStore_price()) 
				&& getList().get(position).getStore_price().length() > 0) {
			holder.good_price_tv.setText("￥" +getList().get(position).getStore_price());
		} else {
			// This branch is reached when store_price is null or empty, and price is concatenated
			// as it is, so a null price prints as "￥null".
			holder.good_price_tv.setText("￥" +getList().get(position).getPrice());
		}
		
		Bitmap b = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.default_load);
		KJBitmap.create().display(holder.good_imv, getList().get(position).getImgUrl(), b);

		// h works out to W / 3, so the thumbnail is a square one third of the given width on each
		// side; for example, W 1080 gives 360 by 360.
		float h = W / 3.0f / 300.0f;
		h = h * 300.0f;

		holder.good_imv.setLayoutParams(new LinearLayout.LayoutParams(W / 3,
				(int) h));
		return view;
	}

	public ArrayList<GoodBean> getList() {
		return list;
	}

	public void setList(ArrayList<GoodBean> list) {
		this.list = list;
	}

	class ViewHolder {
		TextView good_title_tv;
		TextView good_shopname_tv;
		TextView good_price_tv;
		TextView good_fee_tv;
		ImageView good_imv;
	}

}
