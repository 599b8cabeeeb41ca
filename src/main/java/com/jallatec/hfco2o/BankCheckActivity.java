/*
 * Shows the `activity_bank_check` layout under the standard header titled "银行卡", with the header's
 * right tap area hidden.
 */
package com.jallatec.hfco2o;

import org.syvavan.aframe.ui.activity.BaseActivity;

public class BankCheckActivity extends BaseActivity {

	@Override
	public void setRootView() {
	      setContentView(R.layout.activity_bank_check);
	}

	@Override
	protected void initWidget() {
		defaultInit("银行卡");
        hideRightHotArea();
	}

}
