/*
 * Logs in with a phone number and an SMS code in two steps. quickGetLoginPsd validates the number
 * and asks the sms endpoint for a code, then quickLogin posts the number and code to the
 * quick-login endpoint with loginType 1. phoneNum links the two steps: it records the number at
 * the time a code was requested, and quickLogin will not send if the field no longer matches it.
 * On success the same hdkj_hfc keys are written as in the password login, and the screen finishes
 * with RESULT_OK, which LoginActivity passes on to its own caller.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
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
import org.syvavan.aframe.utils.PreferenceHelper;
import org.syvavan.aframe.utils.StringUtils;

public class LoginByPhoneActivity extends BaseActivity {
	@BindView(id = R.id.quick_get_login_psd,click=true)
	private Button quick_get_login_psd;
	@BindView(id = R.id.quick_login,click=true)
	private Button quick_login;
	@BindView(id = R.id.quick_login_phone,click=false)
	private EditText quick_login_phone;
	@BindView(id = R.id.quick_login_psd,click=false)
	private EditText quick_login_psd;
	
	private Dialog dialog;
	private TimeCount time;
	/**
	 * Stays null until a code is requested, and since a non-null string never equals null,
	 * quickLogin is blocked until then.
	 */
	private  String phoneNum=null;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login_by_phone);
	}

	@Override
	protected void initWidget() {
		defaultInit("手机号快捷登录");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.quick_get_login_psd:
			quickGetLoginPsd();
			break;
		case R.id.quick_login:
			quickLogin();
			break;
		
		default:
			break;
		}
	}

	private void quickGetLoginPsd() {
		
		
		String userName = quick_login_phone.getText().toString();
		// Recorded before validation and before the server answers, so a number whose code request
		// failed still passes the match check in quickLogin.
		phoneNum=userName;
		// Empty input is rejected first, then anything StringUtils.isPhone refuses; only a number
		// that passes both sends a request.
		if (userName.equals("") || userName.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_phone_emtry));
		} else {
			if(!StringUtils.isPhone(userName)){
				MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_phone));
			}else{
				dialog.show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("m", userName);
				// fast=true is sent with this request, while the quick-login request itself sends
				// loginType 1.
				map.put("fast","true");
				HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/sms.htm?", map,
						new ResponseCallback() {

							@Override
							public void onSuccess(String response, int netStatus) {
								dialog.cancel();
								JSONObject result;
								try {
									result = new JSONObject(response);
									String resultText = result.getString("result");
									String msgText = result.getString("msg");
									
									if(resultText.equals("false")){
										MyToastUtil.createToastConfig().ToastShow(aty, msgText);
									}else{
										// An empty msg is treated as failure, so no countdown
										// starts and the button stays usable.
										if(msgText.equals("")||msgText.equals(null)){
											MyToastUtil.createToastConfig().ToastShow(aty, "获取验证码失败");
										}else{
											// 60 s countdown on the button before a new code can be requested
											time = new TimeCount(60000, 1000,quick_get_login_psd,0);
									 	  	time.start();
									 	  
											MyToastUtil.createToastConfig().ToastShow(aty, msgText);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int netStatus) {
								System.out.println("onFailure");
								if (netStatus == -1)
									MyToastUtil.createToastConfig().ToastShow(aty,
											getString(R.string.toast_no_internet));
								else if(netStatus ==  404)
									MyToastUtil.createToastConfig().ToastShow(aty,
											getString(R.string.toast_no_service));
								else 
									MyToastUtil.createToastConfig().ToastShow(aty,
											getString(R.string.toast_no_network));
								dialog.cancel();
							}
						});
				channel.request(request);
			}
			
		}
	}

	/**
	 * Checks run in order: empty, not a phone number, changed since the code request, then empty
	 * code. For example, if a code was requested for one number and the field was then edited to
	 * another, the change toast appears and nothing is sent.
	 */
	private void quickLogin() {
		String userName = quick_login_phone.getText().toString();
		String psd = quick_login_psd.getText().toString();

		if (userName.equals("") || userName.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_phone_emtry));
		}else if(!StringUtils.isPhone(userName)){
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_phone));
		}else if (!userName.equals(phoneNum)){
			MyToastUtil.createToastConfig().ToastShow(aty, "手机号已修改，请重新获取验证码");
		}else if(psd.equals("")||psd.equals(null)){
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_pass_emtry_one));
		} else {
			dialog.show();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("m", userName);
			map.put("ce", psd);
			// The same loginType is written to preferences on success, so stored sessions show
			// which way the user logged in.
			map.put("loginType", "1");
			HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/quickLogin.htm?", map,
					new ResponseCallback() {

						@Override
						public void onSuccess(String response, int netStatus) {
							dialog.cancel();
							JSONObject result;
							try {
								result = new JSONObject(response);
								String resultText = result.getString("result");
								String msgText = result.getString("msg");
								
								// "false" carries the server's refusal message, such as a wrong or
								// expired code, straight to a toast.
								if(resultText.equals("false")){
									MyToastUtil.createToastConfig().ToastShow(aty, msgText);
								}else{
									if(msgText.equals("")||msgText.equals(null)){
										MyToastUtil.createToastConfig().ToastShow(aty, "登录失败");
									}else{
										MyToastUtil.createToastConfig().ToastShow(aty, msgText);
										// The handling below matches the password login: any
										// missing key throws before a preference is written.
										String mapJson = result.getString("map");
										
										JSONObject user = new JSONObject(mapJson);
										String userAccount = user.getString("userName");
										String userId= user.getString("uId");
										String default_addr_id= user.getString("defAddId");
										String mobile= user.getString("mobile");
										// These values are discarded, but the calls still require
										// both keys to be present.
										user.getString("photoName");
										user.getString("photoPath");
										
										PreferenceHelper.write(aty, "hdkj_hfc",
												"login_flag", true);
										PreferenceHelper.write(aty, "hdkj_hfc",
												"user_account", userAccount);
										PreferenceHelper.write(aty, "hdkj_hfc",
												"user_id", userId);
										PreferenceHelper.write(aty, "hdkj_hfc",
												"default_addr_id", default_addr_id);
										PreferenceHelper.write(aty, "hdkj_hfc",
												"phone", mobile);
										PreferenceHelper.write(aty, "hdkj_hfc",
												"pwd", user.getString("pw"));
										// "1" marks a phone-code session, while LoginActivity
										// writes "2" for a password login.
										PreferenceHelper.write(aty, "hdkj_hfc",
												"loginType", "1");
										
										// LoginActivity checks for this result with request code
										// 22 and then finishes as well.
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
							// Status -1 and 404 get their own messages, any other status the
							// generic one, and the dialog is closed after the toast.
							if (netStatus == -1)
								MyToastUtil.createToastConfig().ToastShow(aty,
										getString(R.string.toast_no_internet));
							else if(netStatus ==  404)
								MyToastUtil.createToastConfig().ToastShow(aty,
										getString(R.string.toast_no_service));
							else 
								MyToastUtil.createToastConfig().ToastShow(aty,
										getString(R.string.toast_no_network));
							dialog.cancel();
						}
					});
			channel.request(request);
		}
	}

}
