/*
 * Lists the goods of an order, one row for each JsonData entry. Each row shows a shortened name,
 * the quantity, a shortened spec and a picture, and tapping a row opens OrderDetailActivity. Each
 * getView inflates a new row and attaches a click listener that captures the row's position and
 * reads the list again when the row is clicked.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.hfco2o.OrderDetailActivity;
import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.JsonData;

import java.util.ArrayList;

import org.syvavan.aframe.bitmap.KJBitmap;

public class ItemAdapter extends BaseAdapter {

	private ArrayList<JsonData> list =new ArrayList<JsonData>();
	private Context context;

	public ItemAdapter(Context context, ArrayList<JsonData> list) {
		super();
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

			// convertView is not used, so every call builds a new row.
			View view = LayoutInflater.from(context).inflate(R.layout.item_item, null);
			TextView goods_introduce = (TextView) view.findViewById(R.id.goods_introduce);
			TextView goods_num=(TextView) view.findViewById(R.id.goods_num);
			ImageView goods_image=(ImageView) view.findViewById(R.id.goods_image); 
			TextView goods_type=(TextView) view.findViewById(R.id.goods_type);
			
			String name = list.get(position).getGoods_name();
			
			// A name longer than 30 characters is cut to its first 30 characters followed by
			// "...", so a 40-character name shows 33 characters.
			if ( name.length() > 30) {
				name = name.substring(0, 30) + "...";
			}
			goods_introduce.setText(name);
			goods_num.setText("x"+list.get(position).getCount());
			String spec = list.get(position).getSpec_info();
			// The spec text follows the same rule, with a limit of 14 characters.
			if ( spec.length() >14) {
				spec = spec.substring(0, 14) + "...";
			}
			goods_type.setText(spec);
			// Clears any background so that only the placeholder or the loaded image shows.
			goods_image.setBackground(null);
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_load);
			// The image address is the entry's picUrl appended to a fixed server base path.
			String url = "http://203.0.113.10/shoppingm/" + list.get(position).getPicUrl();
			KJBitmap.create().display(goods_image, url, b);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, OrderDetailActivity.class);
					// orderDetailId and commentId both carry the order detail id. id carries gcid,
					// and count, money and status carry the item's quantity, total price and order
					// status.
					intent.putExtra("orderDetailId", list.get(position).getOrder_detail_id());
					intent.putExtra("id", list.get(position).getGcid());
					intent.putExtra("count", list.get(position).getCount());
					intent.putExtra("money", list.get(position).getTotalPrice());
					intent.putExtra("status", list.get(position).getOrder_status());
					intent.putExtra("commentId", list.get(position).getOrder_detail_id());
					context.startActivity(intent);
				}
			});
		return view;
	}

}
