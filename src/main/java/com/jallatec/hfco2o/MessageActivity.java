/*
 * Activity that only sets the activity_message layout as its content.
 */
package com.jallatec.hfco2o;

import org.syvavan.aframe.ui.activity.BaseActivity;

public class MessageActivity extends BaseActivity{
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_message);
	}
}
