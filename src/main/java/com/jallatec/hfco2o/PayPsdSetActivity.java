/*
 * Sets a payment password typed twice: both entries must be non-empty, equal and at least six
 * characters before the password and stored user id go to the server. The server's msg is shown as
 * a toast. The screen finishes with RESULT_OK whenever the reply parses, and the stored password
 * flag is set only on success.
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

//设置支付密码页面
public class PayPsdSetActivity extends BaseActivity {
	
	@BindView(id = R.id.pay_psd, click = false)
	private EditText pay_psd;
	@BindView(id = R.id.pay_psd_sure, click = false)
	private EditText pay_psd_sure;
	@BindView(id = R.id.pay_psd_btn, click = true)
	private Button pay_psd_btn;
	
	/**
	 * Loading dialog shown during the request and cancelled in both callbacks.
	 */
	private Dialog dialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_pay_psd_set);
	}

	@Override
	protected void initWidget() {
		defaultInit("设置支付密码");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty,getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.pay_psd_btn:
			setPayPsd();
			break;

		default:
			break;
		}
	}
	
	// 设置支付密码
	private void setPayPsd() {
		// Checks run in order and stop at the first failure: "12345" typed twice passes the empty
		// and match checks and fails only on length.
		String psd = pay_psd.getText().toString();
		String psdSure = pay_psd_sure.getText().toString();
		if (psd.equals("") || psd.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_old_pwd_emtry));
			return;
		}

		if (psdSure.equals("") || psdSure.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_new_pwd_again_emtry));
			return;
		}

		if (!psd.equals(psdSure)) {
			MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_new_old));
			return;
		}

		if (psd.length() < 6) {
			MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.activity_set_pay_psd_one));
			return;
		}

		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// User id read from the hdkj_hfc preferences; may be absent if none was stored.
		map.put("uid",PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		map.put("paypw", psd);
		
		HttpRequest request;
		request = new HttpRequest("http://203.0.113.10/shoppingm/m/setPayPwd.htm?", map,
				new ResponseCallback() {

					@Override
					public void onSuccess(String response,int netStatus) {
						dialog.cancel();
						try {
							JSONObject result=new JSONObject(response);
							
							String resultText=result.getString("result");
							String msgText = result.getString("msg");
							
							// result is compared as text, so a JSON true arrives as "true". The
							// password flag is written only when result is not "false" and msg is
							// non-empty.
							if(resultText.equals("false")){
								MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							}else{
								
								if(msgText.equals("") || msgText.equals(null)){
									MyToastUtil.createToastConfig().ToastShow(aty,"设置支付密码失败");
								}else{
									MyToastUtil.createToastConfig().ToastShow(aty, msgText);
									PreferenceHelper.write(aty,"hdkj_hfc","password", true);  //标记已设置支付密码
								}
							}
							
							// Runs after any reply that parses, even when result is "false"; a
							// JSONException skips it and the screen stays open.
							setResult(RESULT_OK);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int netStatus) {
						System.out.println("onFailure");
						if(netStatus == -1){
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
						}else if(netStatus == 404){
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
						}
						// Cancelled after the toast, so the dialog stays visible until the error
						// text is queued.
						dialog.cancel();
					}
				});
		channel.request(request);
	}
}
