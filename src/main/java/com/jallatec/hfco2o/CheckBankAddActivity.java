/*
 * Final step of adding a bank card. Card details gathered earlier arrive as intent extras, and
 * this screen verifies the user's phone by SMS code before submitting them. The check button
 * requests a code with a modify flag and starts a TimeCount on the button. The submit button
 * validates phone and code, then posts the card as type 1 for normal_card, or type 2 for
 * credit_card with the expiry split into year and month plus backNum. On success it sets RESULT_OK
 * so the caller can react, then finishes.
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
import org.syvavan.aframe.utils.StringUtils;

public class CheckBankAddActivity extends BaseActivity{
    private Dialog dialog;
    @BindView(id = R.id.bank_add_phone_num, click = false)
    private EditText bank_add_phone_num;
    @BindView(id = R.id.bank_add_check_num, click = false)
    private EditText bank_add_check_num;
    @BindView(click = true, id = R.id.bank_add_check_btn)
    private Button bank_add_check_btn;
    @BindView(click = true, id = R.id.bank_add_submit)
    private Button bank_add_submit;
    /**
     * The card fields are filled in initWidget from intent extras and read only in submit; which
     * ones are set depends on cradType.
     */
    private String districtId;
    private String usefulDate;
    private String backNum;
    private String cardNum;
    private String cardOwner;
    private String cardName;
    /**
     * Overwritten by the cardType extra; only "normal_card" and "credit_card" select a branch in
     * initWidget and submit.
     */
    private String cradType = "";
    private String idNum;
    private TimeCount time;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_check_bank_add);
    }

    @Override
    protected void initWidget() {
        defaultInit("银行卡");
        hideRightHotArea();
        cradType = getIntent().getStringExtra("cardType");
        if (cradType.equals("normal_card")) {
            cardName = getIntent().getStringExtra("cardName");
            cardOwner = getIntent().getStringExtra("cardOwner");
            cardNum = getIntent().getStringExtra("cardNum");
            districtId = getIntent().getStringExtra("districtId");
            idNum = getIntent().getStringExtra("idNum");
        } else if (cradType.equals("credit_card")) {
            // Credit cards also carry backNum and usefulDate; the normal branch leaves both null,
            // and submit reads them only for credit cards.
            cardOwner = getIntent().getStringExtra("cardOwner");
            cardName = getIntent().getStringExtra("cardName");
            backNum = getIntent().getStringExtra("backNum");
            cardNum = getIntent().getStringExtra("cardNum");
            usefulDate = getIntent().getStringExtra("usefulDate");
            idNum = getIntent().getStringExtra("idNum");
            districtId = getIntent().getStringExtra("districtId");
        }
        // One loading dialog shared by both requests, shown before sending and cancelled in each
        // callback.
        dialog = MyDialogUtil.loadingDialog(aty,
                getString(R.string.activity_login_loading));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.bank_add_check_btn:
                getCheckNum();
                break;
            case R.id.bank_add_submit:
                submit();
                break;
        }
    }
    /**
     * The phone here is a local, so submit does not check that its number matches the one the code
     * went to.
     */
    private void getCheckNum() {
        String userName = bank_add_phone_num.getText().toString();
        if (userName.equals("") || userName.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    "手机号不能为空");
        } else if (!StringUtils.isPhone(userName)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_no_phone));
        } else {
            dialog.show();
            HashMap<String, Object> map = new HashMap<>();
            map.put("m", userName);
            // Sends a boolean modify flag alongside the number, which the code request in
            // ChangePhoneNumActivity does not.
            map.put("modify",true);
            HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/sms.htm?",map,new ResponseCallback(){

                @Override
                public void onSuccess(String response, int netStatus) {
                    // Closed before parsing; a missing result or msg throws JSONException, which
                    // is printed and produces no toast.
                    dialog.cancel();
                    try {
                        JSONObject result = new JSONObject(response);
                        String resultText = result.getString("result");
                        String msgText = result.getString("msg");
                        if (resultText.equals("false")){
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    msgText);
                        } else if (msgText.equals("") || msgText.equals(null)) {
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    "获取验证码失败");
                        } else {
                            // The timer starts only after a non-false result with a non-empty msg,
                            // and the screen then shows a fixed success toast rather than msg.
                            time = new TimeCount(60000, 1000, bank_add_check_btn, 0);
                            time.start();
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    "获取验证码成功，请注意查收");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int netStatus) {
                    System.out.println("onFailure");
                    // -1 is reported as no internet and 404 as no service; anything else is a
                    // general network error.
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
     * Validates in order and stops at the first failure: empty phone, malformed phone, empty code.
     * The map always has ce, and the other keys depend on the card type, so any other type sends
     * only the code.
     */
    private void submit() {
        String userName = bank_add_phone_num.getText().toString();
        String checkNum = bank_add_check_num.getText().toString();
        if (userName.equals("") || userName.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    "手机号不能为空");
        } else if (!StringUtils.isPhone(userName)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_no_phone));
        } else if (checkNum.equals("") || checkNum.equals(null)) {
            MyToastUtil.createToastConfig().ToastShow(aty,
                    getString(R.string.toast_code_emtry));
        } else {
            dialog.show();
            HashMap<String,Object> map = new HashMap<>();
            map.put("ce", checkNum);
            // bt is 1 for a normal card; both branches send the same owner, number, name,
            // district, phone, memo and id fields.
            if (cradType.equals("normal_card")) {
                map.put("bt", "1");
                map.put("ba", cardOwner);
                map.put("bc", cardNum);
                map.put("bn", cardName);
                map.put("aId", districtId);
                map.put("m", userName);
                map.put("memo", "buyer");
                map.put("idno", idNum);
            } else if (cradType.equals("credit_card")) {
                // usefulDate is split by position: yr is its first four characters and mh is
                // everything after the last '-', so "1234-56" gives yr "1234" and mh "56"; with no
                // '-' the index is -1 and mh is the whole string.
                int index = usefulDate.lastIndexOf("-");
                map.put("bt", "2");
                map.put("ba", cardOwner);
                map.put("bc", cardNum);
                map.put("bn", cardName);
                map.put("aId", districtId);
                map.put("m", userName);
                map.put("memo", "buyer");
                map.put("idno", idNum);
                map.put("yr",usefulDate.substring(0,4));
                map.put("mh",usefulDate.subSequence(index+1,usefulDate.length()));
                // tn carries backNum, which is filled only for credit cards.
                map.put("tn",backNum);
            }
            HttpRequest request;
            request = new HttpRequest("http://203.0.113.10/shoppingm/m/addUserBackCard.htm?",map,new ResponseCallback() {
                @Override
                public void onSuccess(String response, int netStatus) {
                    dialog.cancel();
                    try {
                        JSONObject result = new JSONObject(response);
                        String resultText = result.getString("result");
                        String msgText = result.getString("msg");
                        // Only the exact text "false" counts as a rejection, and the server's
                        // message is shown.
                        if (resultText.equals("false")){
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    msgText);
                        } else if (msgText.equals("") || msgText.equals(null)) {
                            // A non-false result with an empty msg closes the screen without
                            // setting a result, so the caller sees no RESULT_OK.
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    "添加失败");
                            finish();
                        } else {
                            MyToastUtil.createToastConfig().ToastShow(aty,
                                    msgText);
                            // Set only on this path and before finish, so the caller receives it.
                            setResult(RESULT_OK);
                            finish();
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
