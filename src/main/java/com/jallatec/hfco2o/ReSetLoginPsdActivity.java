/*
 * Last step of resetting the login password. It takes the phone number and check code from the
 * intent and checks the two password entries locally. It then sends the new password to the server
 * and reports the outcome to the caller. RESULT_OK means the server accepted the change, and
 * RESULT_CANCELED means it refused or gave an empty message.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class ReSetLoginPsdActivity extends BaseActivity {

	@BindView(click = false, id = R.id.re_set_login_psd)
	private EditText re_set_login_psd;
	@BindView(click = false, id = R.id.re_set_login_psd_sure)
	private EditText re_set_login_psd_sure;
	@BindView(click = true, id = R.id.re_sure)
	private Button re_sure;

	// 接收到的手机号
	private String phoneNum;
	// 校检码
	private String checkNum;
	private Dialog dialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_re_set_login_psd);
	}

	@Override
	protected void initWidget() {
		defaultInit("重设密码");
		hideRightHotArea();
		// 获取传入的手机号
		phoneNum = getIntent().getStringExtra("phoneNum").toString();
		checkNum = getIntent().getStringExtra("checkNum").toString();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.re_sure:
			reSetLoginPsd();
			break;
		default:
			break;
		}
	}

	/**
	 * 重设密码请求
	 */
	private void reSetLoginPsd() {
		String psd = re_set_login_psd.getText().toString();
		String psdSure = re_set_login_psd_sure.getText().toString();

		// Checks run in order: first entry empty, second entry empty, entries differ, length
		// outside 6 to 20 inclusive. The first failure shows its toast and stops, so "abc" typed
		// twice passes three checks and fails on length.
		if (psd.equals("") || psd.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_old_pwd_emtry));
		} else {
			if (psdSure.equals("") || psdSure.equals(null)) {
				MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_new_pwd_again_emtry));
			} else {
				if (!psd.equals(psdSure)) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_new_old));
				} else {
					if (psd.length() < 6 || psd.length() > 20) {
						MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_pass_geshi));
					} else {
						dialog.show();

						// The saved login flag is cleared before the request is sent, so it stays
						// false whatever the server answers.
						PreferenceHelper.write(aty, "hdkj_hfc"/* 配置文件名 */, "login_flag", false);
						// 网络请求 
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Sent as "m" for phone, "ce" for check code and "plw" for the new
						// password.
						map.put("m", phoneNum); // 手机号
						map.put("ce", checkNum); // 校检码
						map.put("plw", psd); // 密码
						HttpRequest request = new HttpRequest(
								"http://203.0.113.10/shoppingm/m/upwd.htm?", map,
								new ResponseCallback() {
									@Override
									public void onSuccess(String response, int netStatus) {
										dialog.cancel();
										JSONObject result;
										try {
											result = new JSONObject(response);
											String resultText = result.getString("result");
											String msgText = result.getString("msg");
											// Only a non-"false" result with a non-empty msg
											// returns RESULT_OK; the other answers return
											// RESULT_CANCELED, and every parsed answer closes the
											// screen. A JSON error leaves the screen open with the
											// dialog dismissed.
											if (resultText.equals("false")) {
												MyToastUtil.createToastConfig().ToastShow(aty, msgText);
												setResult(RESULT_CANCELED);
												finish();
											} else {
												if (msgText.equals("") || msgText.equals(null)) {
													MyToastUtil.createToastConfig().ToastShow(aty, "重置密码失败");
													setResult(RESULT_CANCELED);
													finish();
												} else {
													MyToastUtil.createToastConfig().ToastShow(aty, msgText);
													// 处理返回值
													setResult(RESULT_OK);
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onFailure(int netStatus) {
										System.out.println("onFailure");
										// On network failure the screen stays open with no result
										// set, so the user can try again.
										if (netStatus == -1) {
											MyToastUtil.createToastConfig().ToastShow(aty,
													getString(R.string.toast_no_internet));
										} else if (netStatus == 404) {
											MyToastUtil.createToastConfig().ToastShow(aty,
													getString(R.string.toast_no_service));
										} else {
											MyToastUtil.createToastConfig().ToastShow(aty,
													getString(R.string.toast_no_network));
										}
										dialog.cancel();
									}
								});
						channel.request(request);

					}
				}
			}
		}
	}
}
