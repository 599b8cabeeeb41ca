/*
 * Lets the user move their account to a new phone number in three steps driven by two buttons. The
 * check button first sends the typed number to a verify request. If the reply carries a message,
 * it chains straight into requesting an SMS code for that number and starting a TimeCount on the
 * button. The change button re-validates the form and posts the user id, new number, code and
 * login password. On success it overwrites the stored phone, and also the stored account when that
 * matched the old phone, then closes. userName is the shared state that ties the submitted number
 * to the one the code was sent to.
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

public class ChangePhoneNumActivity extends BaseActivity{
    /**
     * Number most recently sent for verification, set by checkPhoneValid and getCheckNum and
     * compared in ChangePhoneNum; it stays null until the check button has been pressed.
     */
    private String userName = null;
    /**
     * Created anew each time a code request succeeds with a message, bound to the check button.
     */
    private TimeCount time;
    /**
     * One loading dialog reused by all three requests; each path shows it before sending and
     * cancels it in both onSuccess and onFailure.
     */
    private Dialog dialog;
    @BindView(id = R.id.new_phone_login_psd)
    private EditText new_phone_login_psd;
    @BindView(id = R.id.new_phone_num)
    private EditText new_phone_num;
    @BindView(id = R.id.new_phone_check_num)
    private EditText new_phone_check_num;
    @BindView(click = true, id = R.id.new_phone_check_btn)
    private Button new_phone_check_btn;
    @BindView(click = true, id = R.id.btn_change)
    private Button btn_change;
    // True when the login account is the phone number itself
    private boolean isSame = false;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_change_phone_num);
    }
    @Override
    protected void initWidget() {
        defaultInit("更改手机");
        hideRightHotArea();
        // Built once here so every request method shows and cancels the same instance.
        dialog = MyDialogUtil.loadingDialog(aty,
                getString(R.string.activity_login_loading));
        String account = PreferenceHelper.readString(aty, "hdkj_hfc",
                "user_account");
        String mobile = PreferenceHelper.readString(aty, "hdkj_hfc",
                "phone");
        // Decided once at start from the values stored before any change, so a later successful
        // change knows whether the account name must follow the phone.
        if (account.equals(mobile)) isSame = true;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.new_phone_check_btn:
                checkPhoneValid();
                break;
            case R.id.btn_change:
                ChangePhoneNum();
                break;
        }
    }
    /**
     * Validates the typed number, then sends it to the verify endpoint; a code is requested only
     * after that reply passes.
     */
    private void checkPhoneValid() {
        // Kept in the field rather than a local so ChangePhoneNum can later tell whether the
        // number was edited after the code was sent.
        userName = new_phone_num.getText().toString();
        if (userName.equals("") || userName.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_phone_emtry));
        } else if (!StringUtils.isPhone(userName)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_no_phone));
        } else {
            dialog.show();
            HashMap<String, Object> map = new HashMap<>();
            map.put("m", userName);
            HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/verifyUser.htm?", map, new ResponseCallback() {
                @Override
                public void onSuccess(String response, int netStatus) {
                    // Cancelled before parsing so the dialog closes even when the reply is
                    // malformed or lacks result or msg; getString then throws, and the exception
                    // is only printed, so the user sees no toast.
                    dialog.cancel();
                    try {
                        JSONObject result = new JSONObject(response);
                        String resultText = result.getString("result");
                        String msgText = result.getString("msg");
                        // Only the exact text "false" counts as rejection, and the server's msg is
                        // shown as-is.
                        if (resultText.equals("false")) {
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    msgText);
                        } else if (!msgText.equals("") && !msgText.equals(null)) {
                            // Reached only for a non-false result with a non-empty msg; an empty
                            // msg ends the flow silently with no code requested.
                            getCheckNum();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int netStatus) {
                    System.out.println("onFailure");
                    // -1 is reported as no internet and 404 as service missing; every other status
                    // gets the generic network toast.
                    if (netStatus == -1) {
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
                    } else if (netStatus == 404) {
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
                    } else {
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
                    }
                    dialog.cancel();
                }
            });
            channel.request(request);
        }
    }
    /**
     * Called from the verify callback; it re-reads and re-validates the field, so if the number
     * was edited while verification was in flight, the code request uses the new text and userName
     * follows it.
     */
    private void getCheckNum() {
        userName = new_phone_num.getText().toString();
        if (userName.equals("") || userName.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_phone_emtry));
        } else if (!StringUtils.isPhone(userName)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_no_phone));
        } else {
            dialog.show();
            HashMap<String, Object> map = new HashMap<>();
            map.put("m", userName);
            HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/sms.htm?", map, new ResponseCallback() {
                @Override
                public void onSuccess(String response, int netStatus) {
                    dialog.cancel();
                    try {
                        JSONObject result = new JSONObject(response);
                        String resultText = result.getString("result");
                        String msgText = result.getString("msg");
                        if (resultText.equals("false")) {
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    msgText);
                        } else if (msgText.equals("") || msgText.equals(null)) {
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    "获取验证码失败");
                        } else {
                            // Started only when the SMS reply is non-false with a non-empty msg,
                            // with 60000, 1000, the check button and 0 as arguments; the server's
                            // msg is then shown.
                            time = new TimeCount(60000, 1000, new_phone_check_btn, 0);
                            time.start();
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    msgText);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int netStatus) {
                    System.out.println("onFailure");
                    if (netStatus == -1) {
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
                    } else if (netStatus == 404) {
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
                    } else {
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
                    }
                    dialog.cancel();

                }
            });
            channel.request(request);
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure: empty or malformed number, number
     * differing from userName, empty code, empty password, then password length outside 6 to 20
     * inclusive.
     */
    private void ChangePhoneNum() {
        String newPhone = new_phone_num.getText().toString();
        String checkNum = new_phone_check_num.getText().toString();
        String loginpsd = new_phone_login_psd.getText().toString();
        if (newPhone.equals("") || newPhone.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_phone_emtry));
        } else if (!StringUtils.isPhone(newPhone)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_no_phone));
        } else if (!newPhone.equals(userName)) {
            // If no code was ever requested, userName is null and equals fails, so the user is
            // told to fetch a code; the same happens when a digit is edited after the code was
            // sent.
            MyToastUtil.createToastConfig().ToastShow(aty,
                    "手机号已修改，请重新获取验证码");
        } else if (checkNum.equals("") || checkNum.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_code_emtry));
        } else if (loginpsd.equals("") || loginpsd.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    "请填写登录密码");
        }else if (loginpsd.length()>20 || loginpsd.length()<6){
            // A 5-character password is rejected here, while 6- and 20-character ones pass.
            MyToastUtil.createToastConfig().ToastShow(aty,
                    "登录密码6~20位");
        }else {
            dialog.show();
            // The user id comes from the stored preferences, not from the form.
            String userId = PreferenceHelper.readString(aty, "hdkj_hfc",
                    "user_id");
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", userId);
            map.put("m", newPhone);
            map.put("ce", checkNum);
            map.put("plw", loginpsd);
            HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/reviseMobile.htm?", map, new ResponseCallback() {
                @Override
                public void onSuccess(String response, int netStatus) {
                    dialog.cancel();
                    try {
                        JSONObject result = new JSONObject(response);
                        String resultText = result.getString("result");
                        String msgText = result.getString("msg");
                        if (resultText.equals("false")) {
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    msgText);
                        } else {
                            // A non-false result with an empty msg is still treated as failure,
                            // and the screen closes without touching the stored phone.
                            if (msgText.equals("") || msgText.equals(null)) {
                                MyToastUtil.createToastConfig().ToastShow(aty,
                                        "修改失败");
                                finish();
                            } else {
                                MyToastUtil.createToastConfig().ToastShow(aty,
                                        msgText);
                                // The account is rewritten only when it equalled the old phone,
                                // keeping the two in step; the phone is written on every path that
                                // reaches here.
                                if(isSame){
                                    PreferenceHelper.write(aty,"hdkj_hfc",
                                            "user_account",newPhone);
                                }
                                PreferenceHelper.write(aty, "hdkj_hfc",
                                        "phone", newPhone);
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
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
                    } else if (netStatus == 404) {
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
                    } else {
                        MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
                    }
                    dialog.cancel();
                }
            });
            channel.request(request);
        }
    }
}
