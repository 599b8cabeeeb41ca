/*
 * Logs in with an account name and password. login posts un, pw and loginType 2, and on success
 * copies the returned user fields into the hdkj_hfc preferences and finishes with RESULT_OK. The
 * phone-code login screen is started for a result with request code 22, and onActivityResult
 * passes its RESULT_OK on and closes this screen too, so the caller gets one result either way.
 * The forgotten-password screen is opened with showActivity, and nothing from it comes back here.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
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

public class LoginActivity extends BaseActivity {
	@BindView(id = R.id.btn_login,click=true)
	private Button btn_login;
	@BindView(id = R.id.login_by_phone,click=true)
	private Button login_by_phone;
	@BindView(id = R.id.find_login_psd,click=true)
	private Button find_login_psd;
	
	@BindView(id = R.id.login_phone,click=false)
	private EditText login_phone;
	@BindView(id = R.id.login_psd,click=false)
	private EditText login_psd;
	
	private Dialog dialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initWidget() {
		defaultInit("登录");
		hideRightHotArea();
		// Shown by login before the request and cancelled in both callbacks.
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.login_by_phone:
			Intent it = new Intent(aty, LoginByPhoneActivity.class);
			// Request code 22 must match the check in onActivityResult, or a successful phone
			// login would not close this screen.
			startActivityForResult(it, 22);
			break;
		case R.id.find_login_psd:
			showActivity(aty, ForgetLoginPsdActivity.class);
			
			break;
		default:
			break;
		}
	}

	private void login() {
		String userName = login_phone.getText().toString();
		String psd = login_psd.getText().toString();

		// Only password length is checked, and the range is inclusive: 5 characters are rejected,
		// while 6 and 20 are accepted. The user name is sent as typed, even when empty.
		if (psd.length() < 6 || psd.length() > 20) {
			MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_pass_geshi));
		} else {
			dialog.show();
			// Clearing login_flag before sending means a failed or rejected attempt leaves the
			// stored state logged out.
			PreferenceHelper.write(aty, "hdkj_hfc", "login_flag",
					false);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("un", userName);
			map.put("pw", psd);
			map.put("loginType", "2");
			HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/login.htm?", map,
					new ResponseCallback() {

						@Override
						public void onSuccess(String response, int netStatus) {
							dialog.cancel();
							JSONObject result;
							try {
								result = new JSONObject(response);
								String resultText = result.getString("result");
								String msgText = result.getString("msg");
								
								// "false" means the server refused the login, and its msg is shown
								// as is.
								if(resultText.equals("false")){
									MyToastUtil.createToastConfig().ToastShow(aty, msgText);
								}else{
									if(msgText.equals("")||msgText.equals(null)){
										MyToastUtil.createToastConfig().ToastShow(aty, "登录失败");
									}else{
										MyToastUtil.createToastConfig().ToastShow(aty, msgText);
										// The nested map is parsed only on success, and any
										// missing key throws into the catch before anything is
										// written.
										String mapJson = result.getString("map");
										
										JSONObject user = new JSONObject(mapJson);
										String userAccount = user.getString("userName");
										String userId= user.getString("uId");
										String default_addr_id= user.getString("defAddId");
										String mobile= user.getString("mobile");
										// The values are discarded, but getString still throws if
										// photoName or photoPath is absent, so those keys must be
										// present for login to finish.
										user.getString("photoName");
										user.getString("photoPath");
										
										// These keys, with loginType 2, are what the rest of the
										// app reads as the session, for example user_id in the
										// certification screen.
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
										PreferenceHelper.write(aty, "hdkj_hfc",
												"loginType", "2");
										
										// RESULT_OK tells the starting activity the login
										// finished; the phone path sets the same result.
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: a cancelled phone login returns without RESULT_OK and leaves
		// this screen open.
		if(resultCode==RESULT_OK && requestCode==22){
			setResult(RESULT_OK);
			finish();
		}
	}
}
