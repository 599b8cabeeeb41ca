/*
 * Runs a real-name verification screen where the user enters a name and ID number, which are
 * checked locally and then posted with the stored user id to the certify endpoint. The stored
 * id_register_flag is the shared state. When it is already true, initWidget fetches the saved
 * certification from the same endpoint with only the uid, and myHandler fills and locks the fields
 * with a masked ID. A successful submission writes the flag true and finishes; once it is set, the
 * button only closes the screen. dialog is built in initWidget, so it must exist before either
 * request method runs.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.IDCard;
import org.syvavan.aframe.utils.PreferenceHelper;

public class IDCertificationActivity extends BaseActivity {
	@BindView(id = R.id.id_register, click=true)
	private Button id_register;
	@BindView(id = R.id.id_register_img, click=false)
	private ImageView id_register_img;
	@BindView(id = R.id.id_register_tag, click=false)
	private TextView id_register_tag;
	@BindView(id = R.id.id_name, click=false)
	private EditText id_name;
	@BindView(id = R.id.id_num, click=false)
	private EditText id_num;
	
	private Dialog dialog;
	
	/**
	 * Filled by getRegisterInfo's success callback and read by myHandler; starting as empty
	 * strings lets the handler skip any field the response did not fill.
	 */
	private String idc = "";
	private String trueName= "";

	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_id_certification);
	}

	@Override
	protected void initWidget() {
		defaultInit("实名认证");
		hideRightHotArea();
		// Every request path shows this dialog before sending and cancels it in both onSuccess and
		// onFailure.
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		// Only a user already marked as certified triggers the lookup; otherwise the form stays
		// empty and editable.
		if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "id_register_flag")){
			getRegisterInfo();
		}
	}
	
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.id_register:
			// The same flag that drives initWidget decides whether the button submits or just
			// closes the screen.
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "id_register_flag")){
				finish();
			}else{
				idRegister();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: empty name, then empty number, then IDCard.verify. Each failure shows
	 * one toast and sends nothing, and only input that passes all three reaches the request.
	 */
	private void idRegister() {
		String name = id_name.getText().toString();
		String checkNum = id_num.getText().toString();
		if (name.equals("")||name.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty, "姓名不能为空");
		}else if (checkNum.equals("")||checkNum.equals(null)) {
			MyToastUtil.createToastConfig().ToastShow(aty, "身份证号不能为空");
		}else {
			IDCard cardObj = new IDCard();
			if(cardObj.verify(checkNum)){
			
				// Shown just before the request is built; both callbacks below cancel it.
				dialog.show();
				String uid = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", uid);
				map.put("tn", name);
				map.put("idCard", checkNum);
				HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/certify.htm?", map,
						new ResponseCallback() {
	
							@Override
							public void onSuccess(String response, int netStatus) {
								// Cancelling before parsing closes the spinner even when the JSON
								// parse throws.
								dialog.cancel();
								JSONObject result;
								try {
									result = new JSONObject(response);
									String resultText = result.getString("result");
									String msgText = result.getString("msg");
									// The server reports failure with the string "false". Any
									// other value counts as success, but an empty msg is still
									// treated as failure and the flag is not written.
									if(resultText.equals("false")){
										MyToastUtil.createToastConfig().ToastShow(aty, msgText);
									}else{
										if(msgText.equals("")||msgText.equals(null)){
											MyToastUtil.createToastConfig().ToastShow(aty, "实名认证失败");
										}else{
											MyToastUtil.createToastConfig().ToastShow(aty, msgText);
											
											// Writing the flag before finish makes the next visit
											// take the read-only lookup path in initWidget.
											PreferenceHelper.write(aty, "hdkj_hfc",
													"id_register_flag", true);
											finish();
										}
									}
								} catch (JSONException e) {
									// A malformed response is only printed; the dialog is already
									// closed, no toast appears and the screen stays open.
									e.printStackTrace();
								}
							}
	
							@Override
							public void onFailure(int netStatus) {
								System.out.println("onFailure");
								// Status -1 and 404 get their own messages, and any other status
								// gets the generic network toast.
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
				
			}else{
				MyToastUtil.createToastConfig().ToastShow(aty, "身份证号格式错误");
			}
			
			
		}
	}

	/**
	 * Sends only uid, reads trueName and idc from the nested map object, and leaves the view
	 * changes to myHandler through message 0.
	 */
	private void getRegisterInfo() {
		dialog.show();
		String uid = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/certify.htm?", map,
				new ResponseCallback() {

					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						JSONObject result;
						try {
							result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							// map is read before result is checked, so a response without a map
							// key ends in the catch with no toast.
							String map = result.getString("map");
							if(resultText.equals("false")){
								MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							}else{
								if(msgText.equals("")||msgText.equals(null)){
									MyToastUtil.createToastConfig().ToastShow(aty, "实名认证信息获取失败");
								}else{
									JSONObject mapObject = new JSONObject(map);
									trueName = mapObject.getString("trueName");
									idc = mapObject.getString("idc");
									
								}
								// Sent whenever result is not "false", even when msg is empty, so
								// the certified tag and image appear while the fields keep
								// whatever values they already held.
								Message msg=new Message();
								msg.what = 0;
								myHandler.sendMessage(msg);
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

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * activity, so the view updates run on that thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 在这里处理消息
			switch (msg.what) {
			case 0:
				// 这里我们可以对不同的消息进行不同的处理。
				if(trueName != null && !trueName.equals("")){
					id_name.setText(trueName);
					// Locking the field keeps the server's name from being edited on a screen
					// whose button now only finishes.
					id_name.setFocusable(false);
				}
				if(idc != null && !idc.equals("")){
					// show only the first and last character of the ID number
					String sub1 = idc.substring(0, 1) ;
					String sub2 = idc.substring(idc.length()-1, idc.length()) ;
					// Nine stars are used whatever the length, so the 7-character value ABCDEFG
					// becomes A*********G.
					String masked = sub1+"*********"+sub2;
					id_num.setText(masked);
					id_num.setFocusable(false);
				}
				
				id_register_tag.setText("已实名认证");
				id_register_img.setBackgroundResource(R.drawable.id_identify);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
}
