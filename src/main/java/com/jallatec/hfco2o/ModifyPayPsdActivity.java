/*
 * Lets the user set a new payment password, confirmed by an SMS code: initWidget builds the
 * loading dialog and reads the stored phone, the code button calls getCheckNum, and the submit
 * button calls modifyPayPsd. Both requests show the shared dialog before sending and cancel it
 * first in each callback, then read "result" and "msg" from the JSON reply. Unlike the
 * login-password screen, the change is keyed by the stored user id, not the phone, and no session
 * preferences are written afterwards.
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

public class ModifyPayPsdActivity extends BaseActivity{
    /**
     * These fields omit click, while the two buttons set click = true and are the ids widgetClick
     * handles.
     */
    @BindView(id=R.id.local_phone)
    private TextView local_phone;
    @BindView(id=R.id.modify_pay_psd)
    private EditText modify_pay_psd;
    @BindView(id=R.id.modify_pay_psd_sure)
    private EditText modify_pay_psd_sure;
    @BindView(id=R.id.modify_pay_check_num)
    private EditText modify_pay_check_num;
    @BindView(id=R.id.modify_pay_check_btn, click = true)
    private Button modify_pay_check_btn;
    @BindView(id=R.id.modify_pay_psd_submit, click = true)
    private Button modify_pay_psd_submit;

    /**
     * Replaced by a new instance on each successful code request that carried a message.
     */
    private TimeCount time;

    private Dialog dialog;
    /**
     * Read in initWidget and sent only by getCheckNum; modifyPayPsd sends the stored user id
     * instead.
     */
    private String phone;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_pay_psd);
    }

    @Override
    protected void initWidget() {
        defaultInit("修改支付密码");
        // 隐藏右边热区
        hideRightHotArea();

        dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));

        phone = PreferenceHelper.readString(aty, "hdkj_hfc", "phone");
        local_phone.setText("您当前的手机号是" + phone);

    }

    @Override
    public void widgetClick(View v) {
        switch(v.getId()){
            case R.id.modify_pay_check_btn:
                getCheckNum();
                break;
            case R.id.modify_pay_psd_submit:
                modifyPayPsd();
                break;
        }
    }

    private void getCheckNum(){
        dialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Only the phone is sent; there is no "modify" flag as in the login-password screen's
        // request.
        map.put("m", phone);
        HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/sms.htm?",map,new ResponseCallback(){

            @Override
            public void onSuccess(String response, int netStatus) {
                dialog.cancel();
                try {
                    JSONObject result = new JSONObject(response);
                    String resultText = result.getString("result");
                    String msgText = result.getString("msg");
                    // Only the exact string "false" counts as failure; other values go to the
                    // success branch.
                    if(resultText.equals("false")){
                        // 失败
                        MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                    }else{
                        // 成功

                        if(!msgText.equals("") && !msgText.equals(null)){
                            // Reached only when success came with a non-empty message; an empty
                            // one shows no toast and starts no TimeCount.
                            time = new TimeCount(60000, 1000,modify_pay_check_btn,0);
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
                // Same status mapping as the login-password screen: -1 no internet, 404 no
                // service, anything else the generic text.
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

    private void modifyPayPsd(){
        String psd = modify_pay_psd.getText().toString();
        String psdSure = modify_pay_psd_sure.getText().toString();
        String checkNum = modify_pay_check_num.getText().toString();
        // Checks stop at the first failure: empty password, empty confirmation, mismatch, length
        // under 6, then empty code.
        if(psd.equals("") || psd.equals(null)){
            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_old_pwd_emtry));
            return;
        }
        if(psdSure.equals("") || psdSure.equals(null)){
            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_new_pwd_again_emtry));
            return;
        }
        // Equality is checked before length, so "123" and "124" report a mismatch, while "123"
        // twice reaches the length check and is rejected there.
        if(!psd.equals(psdSure)){
            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_new_old));
            return;
        }
        // Only a minimum of 6 is enforced; unlike the login password there is no upper limit here.
        if(psd.length()<6){
            MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.activity_set_pay_psd_one));
            return;
        }
        if(checkNum.equals("") || checkNum.equals(null)){
            MyToastUtil.createToastConfig().ToastShow(aty, "验证码不能为空");
            return;
        }
        dialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The user id is read from preferences at submit time; the phone is not sent with this
        // request.
        map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
        map.put("paypw", psd);
        map.put("checknum",checkNum);

        HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/setPayPwd.htm?",map,new ResponseCallback(){

            @Override
            public void onSuccess(String response, int netStatus) {
                dialog.cancel();
                try {
                    JSONObject result = new JSONObject(response);
                    String resultText = result.getString("result");
                    String msgText = result.getString("msg");
                    // Every parsed reply closes the screen after toasting, including a "false"
                    // result, so the user must reopen it to retry.
                    if(resultText.equals("false")){
                        // 失败
                        MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                        finish();
                    }else{
                        // 成功
                        if(msgText.equals("") || msgText.equals(null)){
                            // An empty message on a non-false result gets a fixed failure text.
                            MyToastUtil.createToastConfig().ToastShow(aty, "修改支付密码失败");
                            finish();
                        }else{
                            MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks a key ends here with the dialog
                    // already closed and the screen still open.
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
                // Network failures leave the screen open with the entered values, unlike parsed
                // replies.
                dialog.cancel();
            }

        });
        channel.request(request);
    }
}
