/*
 * Shows the image addresses passed in the intent as a swipeable gallery that opens at the given
 * index. The title reads "current/total" and is updated each time the selection changes.
 */
package com.jallatec.hfco2o;

import android.view.View;
import android.widget.AdapterView;

import com.jallatec.hfco2o.adapter.PicImageAdapter;
import com.jallatec.hfco2o.view.MyGallery;

import java.util.ArrayList;
import java.util.List;

import org.syvavan.aframe.ui.activity.BaseActivity;

public class PicDetailsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

	private MyGallery gallery; // 自定义Gallery
	private List<String> picUrls = new ArrayList<String>(); // 图片地址列表
	private int position;

	@Override
	public void setRootView() {
		setContentView(R.layout.pic_deatils_layout);
	}

	@Override
	protected void initWidget() {
		initUI();
	}


	/**
	 * 初始化UI
	 */
	@SuppressWarnings("unchecked")
	private void initUI() {
		defaultInit("");
		hideRightHotArea();
		picUrls = (List<String>) getIntent().getSerializableExtra("picArray");
		// Both extras are read: "picArray" gives the list and its size, and "position" gives the
		// index the gallery opens at.
		position = (Integer) getIntent().getSerializableExtra("position");
		gallery = (MyGallery) findViewById(R.id.pic_gallery);
		gallery.setLength(picUrls.size());
		PicImageAdapter imageAdapter = new PicImageAdapter(aty, picUrls, W, density);
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// position is zero-based, so the third of five images shows as "3/5".
		defaultInit((position + 1) + "" + "/" + picUrls.size() + "");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
