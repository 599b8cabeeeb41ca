/*
 * Shows coupon JsonData rows in coupon_item views, each with the spend threshold and discount, the
 * end time, and a usage scope label picked from ticketype.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.JsonData;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
	private ArrayList<JsonData> list = new ArrayList<JsonData>();
	private Context context;

	public CouponAdapter(Context context,ArrayList<JsonData> list) {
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
		// A new row is inflated for every position, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);
		TextView sale_money = (TextView) view.findViewById(R.id.sale_money);
		TextView sale_district = (TextView) view.findViewById(R.id.sale_district);
		TextView sale_time = (TextView) view.findViewById(R.id.sale_time);
		
		// Builds the amount text from limitMoney and money; for example, a limit of 100 and money
		// of 10 give 满100减10.
		sale_money.setText("满"+getList().get(position).getLimitMoney()+"减"+getList().get(position).getMoney());
		sale_time.setText("有效期至："+getList().get(position).getEndTime());

		String scope = "";
		// Ticketype "0", "1" and "2" each map to a scope label; any other value leaves nothing
		// after the scope prefix.
		if (getList().get(position).getTicketype().equals("0")) {
			scope = "通用";
		}else if (getList().get(position).getTicketype().equals("1")) {
			scope = "自营";
		}
		else if (getList().get(position).getTicketype().equals("2")) {
			scope = "第三方";
		}
		
		sale_district.setText("使用范围："+scope);
		
		return view;
	}

	public ArrayList<JsonData> getList() {
		return list;
	}

	public void setList(ArrayList<JsonData> list) {
		// Stores the caller's list itself, so later changes the caller makes show after
		// notifyDataSetChanged.
		this.list = list;
	}

	

}
