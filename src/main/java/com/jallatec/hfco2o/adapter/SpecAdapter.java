/*
 * Shows one row per product spec, each with a name and a group of selectable tags built from the
 * spec's comma-separated values and ids. Tag groups are held in mTags and read by row position. A
 * tap checks only the tapped tag in its group and redraws the group. When the checked ids are
 * non-empty, it sends them to GoodDetailsActivity to look up a new price. isSelect tells whether
 * every distinct spec name has a checked tag and fills selectStr and selectID for the getters to
 * return afterwards.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallatec.hfco2o.GoodDetailsActivity;
import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.SpecBean;
import com.jallatec.hfco2o.tagview.widget.Tag;
import com.jallatec.hfco2o.tagview.widget.TagListView;
import com.jallatec.hfco2o.tagview.widget.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SpecAdapter extends BaseAdapter {
	private ArrayList<SpecBean> list = new ArrayList<SpecBean>();
	private Activity activity;

	/**
	 * Holds one list of tags per spec group. setUpData appends to it, and both the tap handler and
	 * isSelect read it, so the checked state lives here rather than in the views.
	 */
	private ArrayList<ArrayList<Tag>> mTags = new ArrayList<ArrayList<Tag>>();
	private String selectStr = "";// 返回的字符串组合
	private String selectID = "";// 返回的id组合

	public SpecAdapter(Activity activity, ArrayList<SpecBean> list) {
		this.activity = activity;
		setList(list);
	}

	class ViewHolder {
		private TextView spec_item_tv;
		private TagListView spec_item_tagview;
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
					R.layout.spec_list_item, null);
			holder.spec_item_tv = (TextView) convertView
					.findViewById(R.id.spec_item_tv);
			holder.spec_item_tagview = (TagListView) convertView
					.findViewById(R.id.spec_item_tagview);
			convertView.setTag(holder);
		}
		holder.spec_item_tv.setText(getList().get(pos).getName());

		// String.split drops trailing empty strings, so "S,M," gives two values. ids must have at
		// least as many entries as values, or setUpData throws IndexOutOfBoundsException.
		List<String> values = Arrays.asList(getList().get(pos).getVal()
				.split(","));
		List<String> ids = Arrays.asList(getList().get(pos).getId()
				.split(","));
		setUpData(values, ids, getList().get(pos).getName());
		holder.spec_item_tagview.setTags(mTags.get(pos));
		holder.spec_item_tagview
				.setOnTagClickListener(new TagListView.OnTagClickListener() {

					@Override
					public void onTagClick(TagView tag, String ID) {
						// Single choice per group: each tag's checked flag is set to whether its
						// id equals the tapped ID, which clears the previous pick. The group is
						// then re-set on the TagListView two parent levels above the tapped tag.
						int size = mTags.get(pos).size();
						for (int i = 0; i < size; i++) {
							mTags.get(pos).get(i)
									.setChecked(mTags.get(pos).get(i).getId().equals(ID));
						}
						((TagListView) tag.getParent().getParent())
								.setTags(mTags.get(pos));
						
						// The ids of all checked tags in group order, each followed by a comma,
						// for example "11,21,". A price lookup is requested only when at least one
						// tag is checked, and the activity must be a GoodDetailsActivity.
						String selectIdStr=getSelectId();
						if(!selectIdStr.equals(""))
						((GoodDetailsActivity)activity).getGoodNewPrice(selectIdStr);
					}
				});

		return convertView;
	}

	/**
	 * Builds into a local string, so the selectID field stays as isSelect last set it.
	 */
	private String getSelectId() {
		String selectID = "";// 返回的id组合
		ArrayList<String> tempList = new ArrayList<String>();
		int size = mTags.size();
		for (int i = 0; i < size; i++) {
			int temp_size = mTags.get(i).size();
			for (int j = 0; j < temp_size; j++) {
				tempList.add(mTags.get(i).get(j).getParent_id());
				if (mTags.get(i).get(j).isChecked()) {
					selectID += mTags.get(i).get(j).getMyId() + ",";
				}
			}
		}
		return selectID;
	}

	/**
	 * Builds one group of unchecked tags. For values "S,M" with ids "11,12" under spec "Size", the
	 * tags are made from ("0S","S") and ("1M","M"). Each gets parent id "Size" and its own id,
	 * "11" or "12".
	 */
	private void setUpData(List<String> values, List<String> ids, String name) {
		ArrayList<Tag> groupTags = new ArrayList<Tag>();
		int size = values.size();
		for (int i = 0; i < size; i++) {
			Tag tag = new Tag(i + values.get(i), values.get(i), false, false);
			tag.setParent_id(name);
			tag.setMyId(ids.get(i));
			groupTags.add(tag);
		}
		mTags.add(groupTags);
	}

	/**
	 * Clears and rebuilds selectStr and selectID from the checked tags, then compares the number
	 * checked with the number of distinct parent ids, which are the spec names. With groups
	 * "Color" and "Size" and one tag checked in each, 2 equals 2 and it returns true. Two groups
	 * with the same name count as one. Call this before getSelectStr or getSelectID.
	 */
	public boolean isSelect() {
		selectStr = "";// 返回的字符串组合
		selectID = "";// 返回的id组合
		int nub = 0;
		ArrayList<String> tempList = new ArrayList<String>();
		int size = mTags.size();
		for (int i = 0; i < size; i++) {
			int temp_size = mTags.get(i).size();
			for (int j = 0; j < temp_size; j++) {
				tempList.add(mTags.get(i).get(j).getParent_id());
				if (mTags.get(i).get(j).isChecked()) {
					nub++;
					selectStr += mTags.get(i).get(j).getTitle() + ",";
					selectID += mTags.get(i).get(j).getMyId() + ",";
				}
			}
		}
		if (nub == removeDuplicate(tempList).size())
			return true;
		else
			return false;
	}

	/**
	 * Clears the given list and refills it from a HashSet, so the list is changed in place and its
	 * order afterwards is not defined.
	 */
	public ArrayList<String> removeDuplicate(ArrayList<String> list) {
		HashSet h = new HashSet<String>(list);
		list.clear();
		list.addAll(h);
		return list;
	}

	public ArrayList<SpecBean> getList() {
		return list;
	}

	public void setList(ArrayList<SpecBean> list) {
		this.list = list;
	}

	public String getSelectStr() {
		return selectStr;
	}

	public void setSelectStr(String selectStr) {
		this.selectStr = selectStr;
	}

	public String getSelectID() {
		return selectID;
	}

	public void setSelectID(String selectID) {
		this.selectID = selectID;
	}
}
