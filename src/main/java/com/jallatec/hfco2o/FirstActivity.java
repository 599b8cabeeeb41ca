/*
 * Entry screen offering login and registration, whose two buttons are handled in widgetClick.
 * Login opens for a result under request code 1. When it comes back with RESULT_OK, this screen
 * returns RESULT_OK to whoever opened it and closes. Registration opens without waiting for a
 * result.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

/**
 * 登录/注册统一入口（未登录时由个人中心打开）
 */
public class FirstActivity extends BaseActivity {
	@BindView(id = R.id.btn_login, click = true)
	private Button btn_login;
	@BindView(id = R.id.register, click = true)
	private Button register;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_first);
	}

	@Override
	protected void initWidget() {
		defaultInit("登录/注册");
		hideRightHotArea();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			Intent it = new Intent(aty, LoginActivity.class);
			// Request code 1 must match the check in onActivityResult, or a successful login would
			// not close this screen.
			startActivityForResult(it, 1);
			break;
		case R.id.register:
			showActivity(aty, RegisterActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功后回到个人中心
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
