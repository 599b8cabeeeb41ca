/*
 * Binds address JsonData rows to goods_address_item views, showing the name, phone number and a
 * joined address, with the first entry's deflaut button marked.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.JsonData;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
	private ArrayList<JsonData> list = new ArrayList<JsonData>();
	private Context context;

	public AddressAdapter(Context context,ArrayList<JsonData> list) {
		this.context = context;
		setList(list);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state from an
		// earlier row carries over.
		View view = LayoutInflater.from(context).inflate(R.layout.goods_address_item, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView phone_num = (TextView) view.findViewById(R.id.phone_num);
		TextView address = (TextView) view.findViewById(R.id.address);
		Button deflaut  = (Button) view.findViewById(R.id.deflaut);
		
		name.setText(getList().get(position).getTrueName());
		phone_num.setText(getList().get(position).getMobile());
		// Province, city, area name and area_info are joined with no separator.
		address.setText(getList().get(position).getProvince()+getList().get(position).getCity()+getList().get(position).getAreaName()+getList().get(position).getArea_info());
		// Only the first entry gets the all_select background; other rows keep the layout's own
		// background, since each view is fresh.
		if (position == 0) {
			deflaut.setBackground(context.getResources().getDrawable(R.drawable.all_select));
		}
		
		return view;
	}

	public ArrayList<JsonData> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list object, so changes the caller makes show after notifyDataSetChanged.
	 */
	public void setList(ArrayList<JsonData> list) {
		this.list = list;
	}

	

}
