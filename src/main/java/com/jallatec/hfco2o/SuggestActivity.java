/*
 * Shows the feedback screen: it inflates activity_suggest, sets the header title and hides the
 * header's right area.
 */
package com.jallatec.hfco2o;

import org.syvavan.aframe.ui.activity.BaseActivity;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity {
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_suggest);
	}

	@Override
	protected void initWidget() {
		defaultInit("意见反馈");
		hideRightHotArea();
	}

}
