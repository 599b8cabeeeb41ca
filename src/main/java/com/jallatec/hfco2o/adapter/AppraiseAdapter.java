/*
 * Feeds review rows to a list view, recycling row views through a ViewHolder stored as the view
 * tag. For each AppraiseBeans entry it fills the name, content, time, spec, an optional reply
 * section and a head image.
 */
package com.jallatec.hfco2o.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.AppraiseBeans;
import com.jallatec.hfco2o.utils.ImageManager2;
import com.jallatec.hfco2o.view.CircleImageView;

import java.util.ArrayList;

/**
 * 评价adapter
 */
public class AppraiseAdapter extends BaseAdapter{
	/**
	 * Used as the inflater context and passed to ImageManager2 for loading images.
	 */
	private Activity activity;
	private ArrayList<AppraiseBeans> list = new ArrayList<AppraiseBeans>();
	
	
	public AppraiseAdapter(Activity activity, ArrayList<AppraiseBeans> list) {
		super();
		this.activity = activity;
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
		ViewHolder holder = null;
		// A recycled view already carries its ViewHolder in its tag, so only a new view pays for
		// inflation and the findViewById lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.appraise_list_item, null);
			
			holder.nameTv = (TextView) convertView.findViewById(R.id.appraise_nameTv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.appraise_contentTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.appraise_dateTv);
			holder.colorTv = (TextView) convertView.findViewById(R.id.appraise_colorTv);
			holder.recontentTv = (TextView) convertView.findViewById(R.id.appraise_recontentTv);
			
			holder.linear = (LinearLayout) convertView.findViewById(R.id.appraise_recontentLinear);
			
			holder.headImv = (CircleImageView) convertView.findViewById(R.id.appraise_headImv);
			convertView.setTag(holder);
		}
		holder.nameTv.setText(getList().get(position).getName());
		holder.contentTv.setText(getList().get(position).getContent());
		holder.dateTv.setText(getList().get(position).getTime());
		holder.colorTv.setText(getList().get(position).getSpec());
		
		// Null or empty recontent hides the reply block; both branches set visibility because a
		// recycled view may still show the previous entry's state.
		if (getList().get(position).getRecontent() == null || getList().get(position).getRecontent().equals("")) {
			holder.linear.setVisibility(View.GONE);
		}else {
			holder.linear.setVisibility(View.VISIBLE);
			holder.recontentTv.setText(getList().get(position).getRecontent());
		}
		// The head image is requested on every bind through noCacheDisplayImage, with default_load
		// passed as a drawable resource.
		ImageManager2.from(activity).noCacheDisplayImage(holder.headImv, getList().get(position).getImgUrl(),
				R.drawable.default_load);
		
		
		return convertView;
	}
	
	/**
	 * Holds a row's child views so that binding a recycled row skips the lookups.
	 */
	class ViewHolder {
		TextView nameTv;
		TextView contentTv;
		TextView dateTv;
		TextView colorTv, sizeTv;
		
		TextView recontentTv;
		LinearLayout linear;
		
		CircleImageView headImv;
	}
	
	

	/**
	 * @return the list
	 */
	public ArrayList<AppraiseBeans> getList() {
		return list;
	}

	/**
	 * @param list the list to set
	 */
	public void setList(ArrayList<AppraiseBeans> list) {
		this.list = list;
	}

}
