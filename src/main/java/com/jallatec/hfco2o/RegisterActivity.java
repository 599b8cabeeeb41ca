/*
 * Runs the phone-number step of sign-up. The check button first sends the typed number to the
 * server for verification. Only when that reply succeeds with a non-empty message does a second
 * request ask the server to text a code, and the check button then counts down for 60 seconds. The
 * next button posts the number and code, and on success opens the password screen under request
 * code 2. The userName field links the steps by recording the number a code was requested for, and
 * the password screen's result either closes this screen or clears both inputs.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class RegisterActivity extends BaseActivity {
	/**
	 * Only the fields marked click = true have their ids handled in widgetClick; the two EditTexts
	 * are only read.
	 */
	@BindView(id = R.id.register_phone_num, click = false)
	private EditText register_phone_num;
	@BindView(id = R.id.check_num, click = false)
	private EditText check_num;
	@BindView(id = R.id.check_btn, click = true)
	private Button check_btn;
	@BindView(id = R.id.next_register, click = true)
	private Button next_register;
	@BindView(id = R.id.register_notice, click = true)
	private TextView register_notice;// 注册隐私声明
	@BindView(id = R.id.register_pro, click = true)
	private TextView register_pro;// 注册协议
	/**
	 * The number last read by checkPhoneValid or getCheckNum. It stays null until the check button
	 * is pressed, so register rejects every number before then, because phoneNum.equals(null) is
	 * false.
	 */
	private String userName = null;
	/**
	 * A new countdown is created on each successful code send.
	 */
	private TimeCount time;
	/**
	 * One loading dialog is shared by all three requests. Each request shows it before sending and
	 * cancels it in both callbacks.
	 */
	private Dialog dialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initWidget() {
		defaultInit("注册");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		// Dispatches by view id: the two buttons start the network steps, and the two text links
		// open the agreement and privacy screens.
		switch (v.getId()) {
		case R.id.next_register:
			register();
			break;
		case R.id.check_btn:
			checkPhoneValid();
			break;
		case R.id.register_pro:
			Intent intent = new Intent(aty, RegisterProActivity.class);
			startActivity(intent);
			break;
		case R.id.register_notice:
			Intent it = new Intent(aty, RegisterNoticeActivity.class);
			startActivity(it);
			break;
		}
	}

	/**
	 * Validates the number, then asks the server whether it may register, and on success chains
	 * straight into getCheckNum. userName is overwritten before validation, so even an empty or
	 * malformed entry replaces the number a code was sent for.
	 */
	private void checkPhoneValid() {
		userName = register_phone_num.getText().toString();
		if (!userName.equals("") && !userName.equals(null)) {
			if (StringUtils.isPhone(userName)) {
				dialog.show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Key "m" carries the phone number in all of this file's requests.
				map.put("m", userName);
				HttpRequest request = new HttpRequest(
						"http://203.0.113.10/shoppingm/m/verifyUser.htm?", map, new ResponseCallback() {

							@Override
							public void onSuccess(String response, int netStatus) {
								dialog.cancel();
								try {
									JSONObject result = new JSONObject(response);
									String resultText = result.getString("result");
									String msgText = result.getString("msg");
									// The reply is JSON with string fields result and msg. Exactly
									// "false" means refused, and msg is shown as the reason; any
									// other value counts as success. A missing field throws
									// JSONException, which only prints a trace, and the dialog is
									// already cancelled.
									if (resultText.equals("false")) {
										MyToastUtil.createToastConfig()
												.ToastShow(aty, msgText);
									} else {
										// Success with an empty msg requests no code and shows
										// nothing.
										if (!msgText.equals("") && !msgText.equals(null)) {
											getCheckNum();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int netStatus) {
								System.out.println("onFailure");
								// Maps the status to a toast: -1 shows toast_no_internet, 404
								// shows toast_no_service, and any other value shows
								// toast_no_network.
								if (netStatus == -1) {
									MyToastUtil.createToastConfig().ToastShow(
											aty,
											getString(R.string.toast_no_internet));
								} else if (netStatus == 404) {
									MyToastUtil.createToastConfig().ToastShow(
											aty,
											getString(R.string.toast_no_service));
								} else {
									MyToastUtil.createToastConfig()
											.ToastShow(
													aty,
													getString(R.string.toast_no_network));
								}
								dialog.cancel();
							}
						});
				// Hands the request to the base class's channel; the dialog stays up until one of
				// the callbacks cancels it.
				channel.request(request);
			} else {
				MyToastUtil.createToastConfig().ToastShow(aty,
						getString(R.string.toast_no_phone));
			}
		} else {
			MyToastUtil.createToastConfig().ToastShow(aty,
					getString(R.string.toast_phone_emtry));
		}
	}

	/**
	 * Re-reads and re-validates the field rather than trusting the value checked a moment earlier,
	 * then asks the server to send the code by SMS.
	 */
	private void getCheckNum() {
		userName = register_phone_num.getText().toString();
		if (!userName.equals("") && !userName.equals(null)) {
			if (StringUtils.isPhone(userName)) {
				dialog.show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("m", userName);
				HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/sms.htm?",
						map, new ResponseCallback() {

							@Override
							public void onSuccess(String response, int netStatus) {
								dialog.cancel();
								try {
									JSONObject result = new JSONObject(response);
									String resultText = result.getString("result");
									String msgText = result.getString("msg");
									if (resultText.equals("false")) {
										MyToastUtil.createToastConfig()
												.ToastShow(aty, msgText);
									} else {
										if (!msgText.equals("") && !msgText.equals(null)) {
											// 60000 ms in total with a 1000 ms tick, so check_btn
											// is driven through about 60 ticks before it is
											// released.
											time = new TimeCount(60000, 1000,
													check_btn, 0);
											time.start();
											MyToastUtil.createToastConfig()
													.ToastShow(aty, msgText);
										}
									}
								} catch (JSONException e) {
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
									MyToastUtil.createToastConfig()
											.ToastShow(
													aty,
													getString(R.string.toast_no_network));
								}
								dialog.cancel();
							}
						});
				channel.request(request);
			} else {
				MyToastUtil.createToastConfig().ToastShow(aty,
						getString(R.string.toast_no_phone));
			}
		} else {
			MyToastUtil.createToastConfig().ToastShow(aty,
					getString(R.string.toast_phone_emtry));
		}
	}

	/**
	 * Checks in order: number non-empty, valid phone, equal to userName, code non-empty. Each
	 * failure shows its own toast and sends nothing. For example, if a code was requested for one
	 * number and the user then types another, the "number changed" toast appears.
	 */
	private void register() {
		final String phoneNum = register_phone_num.getText().toString();
		final String checkNum = check_num.getText().toString();
		if (!phoneNum.equals("") && !phoneNum.equals(null)) {
			if (StringUtils.isPhone(phoneNum)) {
				if (phoneNum.equals(userName)) {
					if (!checkNum.equals("") && !checkNum.equals(null)) {
						dialog.show();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("m", phoneNum);
						// Key "ce" carries the SMS code.
						map.put("ce", checkNum);
						HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/verify.htm?",
								map, new ResponseCallback() {

									@Override
									public void onSuccess(String response,
											int netStatus) {
										dialog.cancel();
										try {
											JSONObject result = new JSONObject(
													response);
											String resultText = result
													.getString("result");
											String msgText = result
													.getString("msg");
											if (resultText.equals("false")) {
												MyToastUtil
														.createToastConfig()
														.ToastShow(aty, msgText);
											} else {
												// A success reply with a non-empty msg moves on to
												// the password screen; an empty msg is treated as a
												// failed code check.
												if (!msgText.equals("")
														&& !msgText.equals(null)) {
													MyToastUtil
															.createToastConfig()
															.ToastShow(aty, msgText);
													Intent it = new Intent(aty,
															SetLoginPsdActivity.class);
													// These extra names must match what
													// SetLoginPsdActivity reads in initWidget.
													it.putExtra("phoneNum", phoneNum);
													it.putExtra("checkNum",
															checkNum);
													// Request code 2 is the value onActivityResult
													// matches.
													startActivityForResult(it,
															2);
												} else {
													MyToastUtil
															.createToastConfig()
															.ToastShow(aty,
																	"验证码校验失败");
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(int netStatus) {
										System.out.println("onFailure");
										if (netStatus == -1) {
											MyToastUtil
													.createToastConfig()
													.ToastShow(
															aty,
															getString(R.string.toast_no_internet));
										} else if (netStatus == 404) {
											MyToastUtil
													.createToastConfig()
													.ToastShow(
															aty,
															getString(R.string.toast_no_service));
										} else {
											MyToastUtil
													.createToastConfig()
													.ToastShow(
															aty,
															getString(R.string.toast_no_network));
										}
										dialog.cancel();
									}
								});
						channel.request(request);
					} else {
						MyToastUtil.createToastConfig().ToastShow(aty,
								getString(R.string.toast_code_emtry));
					}
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty, "手机号已修改，请重新获取验证码");
				}

			} else {
				MyToastUtil.createToastConfig().ToastShow(aty,
						getString(R.string.toast_no_phone));
			}

		} else {
			MyToastUtil.createToastConfig().ToastShow(aty,
					getString(R.string.toast_phone_emtry));
		}
	}

	/**
	 * RESULT_OK from the password screen finishes this screen too. RESULT_CANCELED clears both
	 * inputs so the user starts over. Other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 2) {
			finish();
		} else if (resultCode == RESULT_CANCELED && requestCode == 2) {
			register_phone_num.setText("");
			check_num.setText("");
		}
	}
}
