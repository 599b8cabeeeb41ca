/*
 * Binds HotGoodBean items to grid cells that show a name, a price, a sales count and a photo.
 * Cells are recycled through a ViewHolder kept in the view tag. The list is read through getList,
 * so a list replaced with setList is used by the next getView.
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
import com.jallatec.hfco2o.beans.HotGoodBean;

import java.util.ArrayList;

import org.syvavan.aframe.bitmap.KJBitmap;

public class HotGoodsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HotGoodBean> list = new ArrayList<HotGoodBean>();
	private int W = 0;
	private float density;

	public HotGoodsAdapter(Activity activity, ArrayList<HotGoodBean> list , int w, float density) {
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
			view = LayoutInflater.from(activity).inflate(R.layout.hot_good_item_layout, null);
			holder.title_tv = (TextView) view.findViewById(R.id.homepage_grid_titleTv);
			holder.price_tv = (TextView) view.findViewById(R.id.homepage_grid_priceTv);
			holder.sale_tv = (TextView) view.findViewById(R.id.homepage_grid_saleTv);
			holder.homepage_imv = (ImageView) view.findViewById(R.id.homepage_grid_imv);
			view.setTag(holder);
		}

		holder.title_tv.setText(getList().get(position).getGoods_name());
		// store_price is read once here and reused by the second branch's checks.
		String price = getList().get(position).getStore_price();
		// An activity_status of "2" with a non-null goods_current_price takes priority. Otherwise
		// a non-empty store_price is used, and failing that goods_price. For example, a
		// store_price of "" with a goods_price of 30 shows ￥30.
		if(getList().get(position).getActivity_status() != null  
				&& getList().get(position).getActivity_status().equals("2") 
				&& getList().get(position).getGoods_current_price() != null) {
			holder.price_tv.setText("￥" +getList().get(position).getGoods_current_price());
		} else if(price != null && !"".equals(price) && price.length() > 0) {
			holder.price_tv.setText("￥" +price);
		} else {
			holder.price_tv.setText("￥" +getList().get(position).getGoods_price());
		}
		// Appends the label for "people bought" to the sales number, so a count of 12 shows as 12
		// followed by that label.
		holder.sale_tv.setText(getList().get(position).getGoods_salenum() + "人购买");
		
		Bitmap b = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.default_load);
		KJBitmap.create().display(holder.homepage_imv, getList().get(position).getPhoto(), b);

		// h reduces to W / 2, so the photo is a square half the given width on each side; for
		// example, W 720 gives 360 by 360.
		float h = W / 2.0f / 300.0f;
		h = h * 300.0f;

		holder.homepage_imv.setLayoutParams(new LinearLayout.LayoutParams(W / 2,
				(int) h));
		return view;
	}

	public ArrayList<HotGoodBean> getList() {
		return list;
	}

	public void setList(ArrayList<HotGoodBean> list) {
		this.list = list;
	}

	class ViewHolder {
		TextView title_tv;
		TextView price_tv;
		TextView sale_tv;
		ImageView homepage_imv;
	}

}
