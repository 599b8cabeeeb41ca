/*
 * Builds the right-hand list of a category screen. Each row holds a grid of one group's child
 * categories, and a tap on a grid cell passes that child to the host SortActivity's goActivity.
 * Row views are reused through a ViewHolder kept in the view's tag. A fresh grid adapter and click
 * listener are set on every bind, so a recycled grid shows the children of its current position.
 * The host must be a SortActivity, or the cast in the click handler throws.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.SortActivity;
import com.jallatec.hfco2o.beans.SortGridBean;
import com.jallatec.hfco2o.beans.SortTypeBean;

import java.util.ArrayList;

/**
 * Right list of the category screen. Each row is one SortGridBean whose child categories are shown
 * in a grid; tapping a child opens its goods through SortActivity.goActivity.
 */
public class SortListAdapter extends BaseAdapter {
	/**
	 * The constructor and setList replace this reference rather than copy into it, so the initial
	 * empty list is overwritten at once.
	 */
	private ArrayList<SortGridBean> list = new ArrayList<SortGridBean>();
	private Activity activity;

	public SortListAdapter(Activity activity, ArrayList<SortGridBean> list) {
		this.activity = activity;
		setList(list);
	}

	class ViewHolder {
		GridView grid;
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
		ViewHolder holder;
		// A non-null convertView was inflated by this method, so its tag holds the ViewHolder set
		// below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflated with a null parent, so the item layout's own root layout params are not
			// taken from the list.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.sort_list_item_layout, null);
			holder.grid = (GridView) convertView
					.findViewById(R.id.sort_list_item_grid);
			convertView.setTag(holder);
		}

		// Captured as final so the listener maps a grid position to this row's children. Rebinding
		// the row replaces both the grid adapter and the listener.
		final ArrayList<SortTypeBean> children = getList().get(position).list;
		holder.grid.setAdapter(new GridAdapter(children));
		holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				((SortActivity) activity).goActivity(children.get(pos));
			}
		});
		return convertView;
	}

	public ArrayList<SortGridBean> getList() {
		return list;
	}

	/**
	 * Swaps the list by reference; the list view redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setList(ArrayList<SortGridBean> list) {
		this.list = list;
	}

	/**
	 * The child categories of one row, one cell each showing the category name.
	 */
	private class GridAdapter extends BaseAdapter {
		private ArrayList<SortTypeBean> children;

		/**
		 * Keeps the given list by reference, so a grid position indexes straight into it, as the
		 * outer click handler expects.
		 */
		GridAdapter(ArrayList<SortTypeBean> children) {
			this.children = children;
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public Object getItem(int position) {
			return children.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.sort_grid_item_layout, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.sort_grid_item_tv);
			tv.setText(children.get(position).getName());
			return convertView;
		}
	}
}
