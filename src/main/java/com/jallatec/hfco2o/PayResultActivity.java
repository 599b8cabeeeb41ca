/*
 * Shows the payment outcome passed in by the caller and reports back how the screen was left.
 * initWidget picks the text and icon from the "result" extra. The title back button and the
 * hardware back key return RESULT_OK with an empty intent, while the page button returns "isOrder"
 * true and echoes "h5", so the caller can tell the exits apart.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class PayResultActivity extends BaseActivity {

	/**
	 * Read from the "result" extra; a missing extra reads as false, so the failure text and icon
	 * are the default.
	 */
	private boolean result = false;
	
	private boolean isH5 = false;
	
	@BindView(id = R.id.payresult_imv)
	private ImageView imv;
	@BindView(id = R.id.payresult_tv)
	private TextView tv;
	@BindView(id = R.id.payresult_btn, click = true)
	private Button btn;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.payresult_layout);
	}

	@Override
	protected void initWidget() {
		defaultInit("付款详情");
		hideRightHotArea();
		isH5 = getIntent().getBooleanExtra("h5", false);
		result = getIntent().getBooleanExtra("result", false);
		if (result) {
			tv.setText("订单支付成功");
			imv.setImageResource(R.drawable.success);
		} else {
			tv.setText("订单支付失败");
			imv.setImageResource(R.drawable.fail);
		}
		/**  更换titile标题左边返回按钮点击监听  */
		addNewBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		Intent i = new Intent();
		i.putExtra("isOrder", true);
		i.putExtra("h5", isH5);
		setResult(RESULT_OK, i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
