/*
 * Feeds a list view with one text row per Cityinfo, showing its city name. The list is held by
 * reference, so later changes to it appear once the adapter is told to refresh.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.view.Cityinfo;

import java.util.List;

/**
 * Rows of the common choice dialog (layout commondialog): the name of each Cityinfo.
 */
public class DialogShowListAdapter extends BaseAdapter {

	private Context context;
	private List<Cityinfo> list;

	public DialogShowListAdapter(Context context, List<Cityinfo> list) {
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
		// The id is just the position, so a row's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is replaced. Inflating against the parent
		// with attachToRoot false applies the parent's layout params without adding the row to it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.common_dialog_listview_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_common_dialog_listview_item);
		name.setText(list.get(position).getCity_name());
		return convertView;
	}
}
