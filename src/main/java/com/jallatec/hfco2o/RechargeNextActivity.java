/*
 * Second step of a recharge: shows the phone number passed in by the previous screen, takes a
 * verification code, and posts it to the server together with card and amount values from the
 * launching intent. initWidget copies the intent extras into fields, widgetClick sends the submit
 * button to submit, and submit builds the request. Its callback either finishes the activity with
 * RESULT_OK or shows a toast. One loading dialog is shown before the request and cancelled in both
 * callbacks.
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

public class RechargeNextActivity extends BaseActivity {
    @BindView(id = R.id.bank_check_num, click = false)
    private EditText bank_check_num;
    @BindView(id = R.id.bank_check_btn, click = true)
    private Button bank_check_btn;
    @BindView(id = R.id.bank_submit, click = true)
    private Button bank_submit;
    private TimeCount time;
    @BindView(id = R.id.bank_phone, click = false)
    private TextView bank_phone;
    private Dialog dialog;
    /**
     * Launching-intent values, read once in initWidget and later sent by submit as request
     * parameters.
     */
    private String phone, bcid, pd_amount, ptce, vice, poid;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_recharge_next);
    }

    @Override
    protected void initWidget() {
        defaultInit("充值");
        hideRightHotArea();
        // Created once here so that submit and both callbacks show and cancel the same dialog
        // instance.
        dialog = MyDialogUtil.loadingDialog(aty,
                getString(R.string.activity_login_loading));
        phone = this.getIntent().getStringExtra("phone");
        bcid = this.getIntent().getStringExtra("bcid");
        pd_amount = this.getIntent().getStringExtra("pd_amount");
        ptce = this.getIntent().getStringExtra("ptce");
        poid = this.getIntent().getStringExtra("poid");
        bank_phone.setText("您当前银行卡预留柜台的手机号是" + phone);
    }

    @Override
    public void widgetClick(View v) {
        // Only the submit button is handled; any other click id falls through with no effect.
        switch (v.getId()) {
            case R.id.bank_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String checkNum = bank_check_num.getText().toString();
        // An empty field gets the empty-code toast, and no request is sent.
        if (checkNum.equals("") || checkNum.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_code_emtry));
        } else {
            // Codes shorter than six characters are refused and longer ones pass, so "12345" gets
            // the toast while "1234567" is sent as typed.
            if (checkNum.length() < 6) {
                MyToastUtil.createToastConfig().ToastShow(aty,
                        "请输入6位验证码");
            } else {
                dialog.show();
                // The "r" key is fixed to buyer, the typed code goes under "vice", and the other
                // keys carry the values taken from the intent.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("r", "buyer");
                map.put("bcid", bcid);
                map.put("pdat", pd_amount);
                map.put("ptce", ptce);
                map.put("vice", checkNum);
                map.put("poid", poid);
                HttpRequest request = new HttpRequest("http://203.0.113.1/shoppingm/m/predepositSave.htm?", map,
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String response, int netStatus) {
                                // Cancelled first so the dialog closes whichever branch follows,
                                // including a JSON parse error, which is only printed.
                                dialog.cancel();
                                try {
                                    JSONObject result = new JSONObject(response);
                                    String resultText = result.getString("result");
                                    String msgText = result.getString("msg");
                                    // A literal "false" result shows the server's message; any
                                    // other result also needs a non-empty msg to count as success.
                                    if (resultText.equals("false")) {
                                        MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                                    } else {
                                        if (!msgText.equals("") && !msgText.equals(null)) {
                                            MyToastUtil.createToastConfig().ToastShow(aty, msgText);
                                            // RESULT_OK tells the screen that started this one
                                            // that the recharge went through, just before this
                                            // activity closes.
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            MyToastUtil.createToastConfig().ToastShow(aty, "充值失败");
                                        }
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int netStatus) {
                                System.out.println("onFailure");
                                // -1 maps to the no-internet toast, 404 to the no-service toast,
                                // and every other status to the generic network toast.
                                if (netStatus == -1) {
                                    MyToastUtil.createToastConfig().ToastShow(aty,
                                            getString(R.string.toast_no_internet));
                                } else {
                                    if (netStatus == 404) {
                                        MyToastUtil.createToastConfig().ToastShow(aty,
                                                getString(R.string.toast_no_service));
                                    } else {
                                        MyToastUtil.createToastConfig().ToastShow(aty,
                                                getString(R.string.toast_no_network));
                                    }
                                }
                                dialog.cancel();
                            }
                        });
                // Hands the request to the base activity's channel; the callbacks above run when
                // it completes.
                channel.request(request);
            }
        }
    }
}
