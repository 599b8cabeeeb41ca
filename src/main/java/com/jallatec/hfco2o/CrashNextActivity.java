/*
 * Confirmation screen that shows the bank label and amount passed in the "bank" and "amount"
 * extras; its button is the only exit defined here.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

/**
 * 提现完成
 */
public class CrashNextActivity extends BaseActivity {

	
	@BindView(id = R.id.crash_next_btn, click = true)
	private Button crash_next_btn;
	@BindView(id = R.id.crash_money)
	private TextView crash_money;
	@BindView(id = R.id.crash_bank)
	private TextView crash_bank;
	
	private String bank;
	private String amount;
	
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_crash_next);
	}

	@Override
	protected void initWidget() {

		defaultInit("提现");
		hideRightHotArea();

		Intent intent = getIntent();
		bank = intent.getStringExtra("bank");
		amount = intent.getStringExtra("amount");
		crash_bank.setText(bank);
		crash_money.setText(amount);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.crash_next_btn:  //返回
			// RESULT_OK tells the withdrawal screen, which started this one for result, to finish
			// as well, so both screens close together.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	

}
