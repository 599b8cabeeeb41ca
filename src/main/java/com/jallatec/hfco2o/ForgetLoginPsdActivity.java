/*
 * Handles the first step of a login-password reset: the user requests an SMS code for a phone
 * number, then submits the code for verification. checkPhoneIsValid stores the number in userName
 * before requesting a code. next only goes ahead if the field still matches that number, so the
 * code is checked against the number it was requested for. A verified pair is passed to
 * ReSetLoginPsdActivity under request code 3. onActivityResult then closes this screen or clears
 * the form, depending on that screen's result.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.utils.TimeCount;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.StringUtils;

public class ForgetLoginPsdActivity extends BaseActivity {
	/**
	 * Each binding links a field to a layout id; click = true sends taps on the two buttons to
	 * widgetClick.
	 */
	@BindView(id = R.id.forget_phone_num, click = false)
	private EditText forget_phone_num;
	@BindView(id = R.id.forget_get_check_num, click = true)
	private Button forget_get_check_num;
	@BindView(id = R.id.forget_check_num, click = false)
	private EditText forget_check_num;
	@BindView(id = R.id.next_forget_login_psd, click = true)
	private Button next_forget_login_psd;
	/**
	 * Countdown for the code button, assigned only after the server accepts a code request.
	 */
	private TimeCount time;
	/**
	 * Phone number the last code was requested for; null until the first request.
	 */
	private String userName = null;
	private Dialog dialog;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_forget_login_psd);
	}

	@Override
	protected void initWidget() {
		defaultInit("忘记密码");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.forget_get_check_num:
			checkPhoneIsValid();
			break;
		case R.id.next_forget_login_psd:
			next();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the entered number (first non-empty, then phone format) before showing the dialog and
	 * sending it with modify set to true.
	 */
	private void checkPhoneIsValid() {//获取验证码
		// Saved before validation, so even a rejected entry becomes the number that next compares
		// against.
		userName = forget_phone_num.getText().toString();
		if (userName.equals("") || userName.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_phone_emtry));
		} else {
			if (!StringUtils.isPhone(userName)) {
				MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_phone));
			} else {
				dialog.show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("m", userName);
				map.put("modify", true);

				HttpRequest r = new HttpRequest("http://203.0.113.10/shoppingm/m/sms.htm?", map, new ResponseCallback() {
					@Override
					public void onSuccess(String data, int actionId) {
						dialog.cancel();
						try {
							JSONObject jo = new JSONObject(data);
							String result = jo.getString("result");
							String msg = jo.getString("msg");
							if (result.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty, msg);
							} else {
								// A true result with an empty msg is still reported as a failure;
								// only a non-empty msg starts the countdown.
								if (msg.equals("") || msg.equals(null)) {
									MyToastUtil.createToastConfig().ToastShow(aty, "获取验证码失败");
								} else {
									// Counts down 60 s (60 * 1000 ms) in 1 s (1000 ms) steps on
									// the code button.
									time = new TimeCount(60 * 1000, 1000, forget_get_check_num, 0);
									time.start();
									MyToastUtil.createToastConfig().ToastShow(aty, msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int errorNo) {
						System.out.println("onFailure");
						// A code of -1 means no internet, 404 means no service, and any other code
						// is shown as a general network error.
						if (errorNo == -1) {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
						} else if (errorNo == 404) {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
						}
						dialog.cancel();
					}

				});
				channel.request(r);
			}
		}
	}

	/**
	 * Checks, in order, that the number is present, well-formed and unchanged since the code
	 * request, and that a code was entered. The first check that fails shows its toast and stops.
	 */
	private void next() {//下一步
		final String phoneNum = forget_phone_num.getText().toString();
		final String checkNum = forget_check_num.getText().toString();
		if (phoneNum.equals("") || phoneNum.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_phone_emtry));
		} else {
			if (!StringUtils.isPhone(phoneNum)) {
				MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_phone));
			} else {
				// Example: a code is requested for one number, then the field is edited to another
				// number; the strings differ, so the user must request a code again.
				if (!phoneNum.equals(userName)) {
					MyToastUtil.createToastConfig().ToastShow(aty, "手机号已修改，请重新获取验证码");
				} else {
					if (checkNum.equals("") || checkNum.equals(null)) {
						MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_code_emtry));
					} else {
						dialog.show();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("m", phoneNum);
						map.put("ce", checkNum);
						HttpRequest r = new HttpRequest("http://203.0.113.10/shoppingm/m/verify.htm?", map, new ResponseCallback() {
							@Override
							public void onSuccess(String data, int actionId) {
								dialog.cancel();
								try {
									JSONObject jo = new JSONObject(data);
									String result = jo.getString("result");
									String msg = jo.getString("msg");
									if (result.equals("false")) {
										MyToastUtil.createToastConfig().ToastShow(aty, msg);
									} else {
										if (msg.equals("") || msg.equals(null)) {
											MyToastUtil.createToastConfig().ToastShow(aty, "验证码校验失败");
										} else {
											MyToastUtil.createToastConfig().ToastShow(aty, msg);
											// Both values go to the reset screen as the phoneNum
											// and checkNum extras.
											Intent intent = new Intent(aty, ReSetLoginPsdActivity.class);
											intent.putExtra("phoneNum", phoneNum);
											intent.putExtra("checkNum", checkNum);
											// Request code 3 is the value that onActivityResult
											// matches.
											startActivityForResult(intent, 3);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int errorNo) {
								System.out.println("onFailure");
								if (errorNo == -1) {
									MyToastUtil.createToastConfig().ToastShow(aty,
											getString(R.string.toast_no_internet));
								} else if (errorNo == 404) {
									MyToastUtil.createToastConfig().ToastShow(aty,
											getString(R.string.toast_no_service));
								} else {
									MyToastUtil.createToastConfig().ToastShow(aty,
											getString(R.string.toast_no_network));
								}
								dialog.cancel();
							}

						});
						channel.request(r);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the reset screen ends this screen as well; a cancel instead empties both
		// inputs and calls onFinish on the countdown.
		if (resultCode == this.RESULT_OK && requestCode == 3) {
			finish();
		} else if (resultCode == this.RESULT_CANCELED && requestCode == 3) {
			forget_phone_num.setText("");
			forget_check_num.setText("");
			time.onFinish();
		}
	}
}
