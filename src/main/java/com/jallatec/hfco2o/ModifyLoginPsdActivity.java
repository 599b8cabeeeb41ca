/*
 * Lets a signed-in user change the login password by phone verification: initWidget reads the
 * stored phone number and builds a loading dialog, then the two buttons drive getCheckNum, which
 * requests an SMS code, and modify, which validates the form and posts the new password with that
 * code. Both requests share the dialog, shown before sending and cancelled first in each callback,
 * and both read "result" and "msg" from the JSON reply. A successful change wipes the saved
 * session keys and opens LoginActivity. initWidget must run before any click, since both handlers
 * use phone and dialog.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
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
import org.syvavan.aframe.utils.PreferenceHelper;

public class ModifyLoginPsdActivity extends BaseActivity{
    /**
     * Only the two buttons below are bound with click = true, and their ids are exactly the two
     * cases widgetClick handles.
     */
    @BindView(id=R.id.local_phone, click = false)
    private TextView local_phone;
    @BindView(id=R.id.modify_new_login_num, click = false)
    private EditText modify_new_login_num;
    @BindView(id=R.id.modify_new_login_num_sure, click = false)
    private EditText modify_new_login_num_sure;
    @BindView(id=R.id.modify_check_num, click = false)
    private EditText modify_check_num;
    @BindView(id=R.id.modify_login_check_btn, click = true)
    private Button modify_login_check_btn;
    @BindView(id=R.id.modify_login_psd_submit, click = true)
    private Button modify_login_psd_submit;

    /**
     * Created anew on each successful code request, so a second success replaces the earlier
     * instance held in this field.
     */
    private TimeCount time;

    private Dialog dialog;
    /**
     * Read once from the "hdkj_hfc" preferences in initWidget and sent as "m" by both requests; it
     * is not re-read if the preference changes later.
     */
    private String phone;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_login_psd);
    }

    @Override
    protected void initWidget() {
        defaultInit("修改登录密码");
        // 隐藏右边热区
        hideRightHotArea();

        phone = PreferenceHelper.readString(aty, "hdkj_hfc", "phone");
        local_phone.setText("您当前的手机号是" + phone);

        dialog = MyDialogUtil.loadingDialog(aty,getString(R.string.activity_login_loading));

    }

    @Override
    public void widgetClick(View v) {
        switch(v.getId()){
            case R.id.modify_login_check_btn:
                getCheckNum();
                break;
            case R.id.modify_login_psd_submit:
                modify();
                break;
        }
    }

    private void getCheckNum(){
        dialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("m", phone);
        // Sends the boolean true under "modify", which ModifyPayPsdActivity's code request leaves
        // out.
        map.put("modify",true);
        HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/sms.htm?",map,new ResponseCallback(){

            @Override
            public void onSuccess(String response, int netStatus) {
                // Cancelled before parsing, so the dialog closes even when a missing key makes
                // getString throw JSONException, which is only printed.
                dialog.cancel();
                try {
                    JSONObject result = new JSONObject(response);
                    String resultText = result.getString("result");
                    String msgText = result.getString("msg");
                    // The check is on the exact string "false"; any other result value, such as
                    // "true", takes the success branch.
                    if(resultText.equals("false")){
                        // 失败
                        MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                    }else{
                        // 成功

                        if(msgText.equals("") || msgText.equals(null)){
                            MyToastUtil.createToastConfig().ToastShow(aty, "获取验证码失败");
                        }else{
                            // TimeCount gets the code button and is started only when the server
                            // sent a non-empty message; an empty one shows a failure toast
                            // instead.
                            time = new TimeCount(60000, 1000,modify_login_check_btn,0);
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
                // -1 maps to the no-internet text, 404 to no-service, and every other status to
                // the generic network text.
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

    private void modify(){
        String pwd = modify_new_login_num.getText().toString();
        String pwd_sure = modify_new_login_num_sure.getText().toString();
        String code = modify_check_num.getText().toString();

        // Checks run in a fixed order and stop at the first failure with a toast, so only one
        // problem is reported per tap and nothing is sent until all pass.
        if(pwd.equals("") || pwd.equals(null)){
            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_phone_emtry));
            return;
        }

        // Bounds are inclusive: "abc12" (5 chars) is rejected, "abc123" (6) and a 20-char password
        // pass, 21 chars is rejected.
        if(pwd.length()<6 || pwd.length()>20){
            MyToastUtil.createToastConfig().ToastShow(aty, "请确定密码是6-20位");
            return;
        }

        if(pwd_sure.equals("") || pwd_sure.equals(null)){
            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_phone_emtry));
            return;
        }

        if(pwd_sure.length()<6 || pwd_sure.length()>20){
            MyToastUtil.createToastConfig().ToastShow(aty, "请确定密码是6-20位");
            return;
        }
        // Both fields have already passed the same length test, so here only their contents can
        // differ.
        if (!pwd_sure.equals(pwd)) {
            MyToastUtil.createToastConfig().ToastShow(aty, "俩次密码输入不一致");
            return;
        }
        if(code.equals("") || code.equals(null)){
            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_code_emtry));
            return;
        }
        // Shown only after validation passes, so a rejected form never leaves the dialog open.
        dialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Keys "m", "plw" and "ce" carry phone, new password and code; the phone comes from the
        // field set in initWidget, not from user input.
        map.put("m",phone);
        map.put("plw", pwd);
        map.put("ce", code);


        HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/upwd.htm?",map,new ResponseCallback(){

            @Override
            public void onSuccess(String response, int netStatus) {
                dialog.cancel();
                try {
                    JSONObject result = new JSONObject(response);
                    String resultText = result.getString("result");
                    String msgText = result.getString("msg");

                    if(resultText.equals("false")){
                        // 失败
                        MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                    }else{
                        // 成功
                        if(msgText.equals("") || msgText.equals(null)){
                            // An empty message on a non-false result is treated as failure: the
                            // screen closes without clearing the stored session.
                            MyToastUtil.createToastConfig().ToastShow(aty, "修改失败");
                            finish();
                        }else{
                            MyToastUtil.createToastConfig().ToastShow(aty, msgText);

                            // Clears the login flag and six stored strings, including "phone", so
                            // a later initWidget on this screen would read the emptied value.
                            PreferenceHelper.write(aty, "hdkj_hfc", "login_flag", false);
                            PreferenceHelper.write(aty, "hdkj_hfc", "user_account", "");
                            PreferenceHelper.write(aty, "hdkj_hfc", "user_id", "");
                            PreferenceHelper.write(aty, "hdkj_hfc", "default_addr_id","");
                            PreferenceHelper.write(aty, "hdkj_hfc", "phone", "");
                            PreferenceHelper.write(aty, "hdkj_hfc", "pwd", "");
                            PreferenceHelper.write(aty, "hdkj_hfc", "loginType", "");


                            // The stored credentials are wiped before LoginActivity is opened and
                            // this screen closes.
                            showActivity(aty, LoginActivity.class);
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
                // On network failure the activity stays open, so the user can retry with the same
                // form.
                dialog.cancel();
            }

        });
        channel.request(request);
    }
}
