/*
 * Final sign-up step. It takes the phone number and code passed by the registration screen, checks
 * the two password entries, and posts number, code and password to the server. The outcome goes
 * back through setResult: RESULT_OK on success, and RESULT_CANCELED on a refusal or an empty
 * success message, after which the screen finishes. Before sending, the stored login flag is set
 * to false.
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

public class SetLoginPsdActivity extends BaseActivity {
	/**
	 * Both come from intent extras in initWidget, so the screen must be started with "phoneNum"
	 * and "checkNum" set, as RegisterActivity does.
	 */
	private String phoneNum;
	private String checkNum;
	private Dialog dialog;
	@BindView(id = R.id.login_psd, click = false)
	private EditText login_psd;
	@BindView(id = R.id.login_psd_sure, click = false)
	private EditText login_psd_sure;
	@BindView(id = R.id.register_btn, click = true)
	private Button register_btn;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_set_login_psd);
	}

	@Override
	protected void initWidget() {
		defaultInit("设置密码");
		hideRightHotArea();
		phoneNum = getIntent().getStringExtra("phoneNum").toString();
		checkNum = getIntent().getStringExtra("checkNum").toString();
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			setLoginPsd();
			break;
		}
	}

	/**
	 * Checks in order: first entry non-empty, confirmation non-empty, both equal, length 6 to 20
	 * inclusive. Each failure shows its own toast and sends nothing. For example, "abc12" typed
	 * twice is 5 characters and gets toast_pass_geshi, while "abc123" passes.
	 */
	private void setLoginPsd() {
		String psd = login_psd.getText().toString();
		String psdSure = login_psd_sure.getText().toString();
		if (!psd.equals("") && !psd.equals(null)) {
			if (!psdSure.equals("") && !psdSure.equals(null)) {
				if (psd.equals(psdSure)) {
					if(psd.length() >=6 && psd.length() <=20){
					dialog.show();
					//标记为未登录
					PreferenceHelper.write(aty, "hdkj_hfc", "login_flag", false);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("m", phoneNum);
					map.put("ce", checkNum);
					map.put("pw", psd);
					HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/reg.htm?",
							map, new ResponseCallback() {

								@Override
								public void onSuccess(String response, int netStatus) {
									dialog.cancel();
									try {
										JSONObject result = new JSONObject(response);
										String resultText = result.getString("result");
										String msgText = result.getString("msg");
										// On a refusal the server's message is shown, and the
										// caller receives RESULT_CANCELED and clears its inputs.
										if (resultText.equals("false")) {
											MyToastUtil.createToastConfig().ToastShow(aty,
													msgText);
											setResult(RESULT_CANCELED);
											finish();
										} else {
											if (!msgText.equals("") && !msgText.equals(null)) {
												MyToastUtil
														.createToastConfig().ToastShow(aty, msgText);
												// RESULT_OK makes RegisterActivity finish too, so
												// both screens close.
												setResult(RESULT_OK);
												finish();
											} else {
												MyToastUtil.createToastConfig().ToastShow(
														aty, "设置密码失败");
												setResult(RESULT_CANCELED);
												finish();
											}
										}
									} catch (JSONException e) {
										// On a parse error the dialog is already cancelled, no
										// result is set, and the screen stays open.
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int netStatus) {
									System.out.println("onFailure");
									if (netStatus == -1) {
										MyToastUtil.createToastConfig().ToastShow(
												aty,
												getString(R.string.toast_no_internet));
									} else if (netStatus == 404) {
										MyToastUtil.createToastConfig().ToastShow(
												aty,
												getString(R.string.toast_no_service));
									} else {
										MyToastUtil.createToastConfig().ToastShow(
												aty,
												getString(R.string.toast_no_network));
									}
									// On a network failure a toast is shown and the screen stays
									// open for another try, with no result set.
									dialog.cancel();
								}
							});
					channel.request(request);}else{
						MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_pass_geshi));
					}
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_new_old));
				}
			} else {
				MyToastUtil.createToastConfig().ToastShow(aty,
						getString(R.string.toast_new_pwd_again_emtry));
			}
		} else {
			MyToastUtil.createToastConfig().ToastShow(aty,
					getString(R.string.toast_old_pwd_emtry));
		}

	}
}
