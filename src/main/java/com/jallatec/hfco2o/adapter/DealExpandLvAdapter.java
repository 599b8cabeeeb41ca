/*
 * Backs an expandable list of transactions grouped by month. fatherList holds one entry per group,
 * and sonList holds that group's child entries at the same index. Group rows show the entry's
 * months value as a year and a month. Child rows show a type label, an amount, the order id, the
 * date and the store name. Both view methods inflate a new row on every call and index the lists
 * directly, so sonList needs an entry for every index of fatherList.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.JsonData;

import java.util.ArrayList;
import java.util.List;

public class DealExpandLvAdapter extends BaseExpandableListAdapter {

	/**
	 * The constructor replaces this empty list with the list it is given, and it keeps that list
	 * by reference.
	 */
	List<JsonData> fatherList =new ArrayList<JsonData>();
	List<ArrayList<JsonData>> sonList=new ArrayList<ArrayList<JsonData>>();
	Context context;
	public DealExpandLvAdapter(List<JsonData> fatherList, 
			List<ArrayList<JsonData>> sonList, Context context) {
		super();
		this.fatherList = fatherList;
		this.sonList = sonList;
		this.context = context;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sonList.get(groupPosition).get(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so ids repeat across groups; hasStableIds reports false
		// to match.
		return childPosition;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		View view=LayoutInflater.from(context).inflate(R.layout.deal_item, null);
		
		TextView text1=(TextView) view.findViewById(R.id.text1);
		TextView text2=(TextView) view.findViewById(R.id.text2);
		TextView text3=(TextView) view.findViewById(R.id.text3);
		TextView text4=(TextView) view.findViewById(R.id.text4);
		TextView text5=(TextView) view.findViewById(R.id.text5);
		// The type picks the label, which is withdrawal, payment, refund, recharge return or
		// recharge; any other type leaves text1 and text2 as the layout sets them.
		String type=sonList.get(groupPosition).get(childPosition).getType();
		
		if (type.equals("0")) {
			text1.setText("提现");
			// A withdrawal always shows as negative: an income of "50.00" is shown as "-50.00",
			// and "-50.00" is shown unchanged.
			if (sonList.get(groupPosition).get(childPosition).getIncome().startsWith("-")){
				text2.setText(sonList.get(groupPosition).get(childPosition).getIncome());
			}else {
				text2.setText("-"+sonList.get(groupPosition).get(childPosition).getIncome());
			}
			
		} else if(type.equals("1")) {
			text1.setText("支付");
			text2.setText(sonList.get(groupPosition).get(childPosition).getIncome());
		}else if (type.equals("-1")) {
			text1.setText("退款");
			text2.setText(sonList.get(groupPosition).get(childPosition).getIncome());
		}else if (type.equals("-2")) {
			text1.setText("充值退回");
			text2.setText(sonList.get(groupPosition).get(childPosition).getIncome());
		}else if (type.equals("2")) {
			text1.setText("充值");
			text2.setText(sonList.get(groupPosition).get(childPosition).getIncome());
		}
		text3.setText(sonList.get(groupPosition).get(childPosition).getOrder_id());
		text4.setText(sonList.get(groupPosition).get(childPosition).getDate_format());
		text5.setText(sonList.get(groupPosition).get(childPosition).getStore_name());
		return view;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return sonList.get(groupPosition).size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return fatherList.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return fatherList.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(context).inflate(R.layout.deal_group_item, null);
		
		TextView text0=(TextView) view.findViewById(R.id.text0);
		String months=fatherList.get(groupPosition).getMonths();
		// Expects a months value of at least six characters, with the first four read as the year
		// and the next two as the month, each followed by its character for year or month; a
		// shorter value makes substring throw.
		text0.setText(months.substring(0, 4)+"年"+months.substring(4, 6)+"月");
		return view;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected, so taps on them are not handled as selections.
		return false;
	}

}
