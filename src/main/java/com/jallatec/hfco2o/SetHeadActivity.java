/*
 * Shows the avatar-setting layout with a titled header and the right header area hidden.
 */
package com.jallatec.hfco2o;

import org.syvavan.aframe.ui.activity.BaseActivity;

public class SetHeadActivity extends BaseActivity {

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_set_head);
	}

	@Override
	protected void initWidget() {
		defaultInit("设置头像");
		hideRightHotArea();
	}

}
