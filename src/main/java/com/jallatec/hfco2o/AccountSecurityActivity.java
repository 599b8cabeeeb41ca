/*
 * Lists the account security actions (phone number, login password, pay password) and opens the
 * matching screen when a row is tapped. A stored flag decides which pay password row is visible,
 * set or modify. onResume reads that flag each time the screen comes to the front, so returning
 * from the set screen can switch the row. Each row and its arrow share one click case.
 */
package com.jallatec.hfco2o;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class AccountSecurityActivity extends BaseActivity {

@BindView(id = R.id.change_phone_num, click = true)
private RelativeLayout change_phone_num;

@BindView(id = R.id.change_phone_num_arrow, click = true)
private TextView change_phone_num_arrow;

@BindView(id = R.id.login_psd_set, click = true)
private RelativeLayout login_psd_set;

@BindView(id = R.id.login_psd_set_arrow, click = true)
private TextView login_psd_set_arrow;

@BindView(id = R.id.pay_psd_set, click = true)
private RelativeLayout pay_psd_set;

@BindView(id = R.id.pay_psd_set_arrow, click = true)
private TextView pay_psd_set_arrow;

@BindView(id = R.id.pay_psd_modify, click = true)
private RelativeLayout pay_psd_modify;

@BindView(id = R.id.pay_psd_modify_arrow, click = true)
private TextView pay_psd_modify_arrow;

@Override
public void setRootView() {
    setContentView(R.layout.activity_account_security);
}

@Override
protected void initWidget() {
    defaultInit("账户安全");
    hideRightHotArea();
}

@Override
protected void onResume() {
    super.onResume();
    // The flag is read under the key "password" in the "hdkj_hfc" preferences. True shows only the
    // modify row and its arrow, and false shows only the set row and its arrow, so exactly one of
    // the two pay password entries is visible.
    if (PreferenceHelper.readBoolean(aty, "hdkj_hfc", "password")) {
        pay_psd_set.setVisibility(View.GONE);
        pay_psd_set_arrow.setVisibility(View.GONE);
        pay_psd_modify.setVisibility(View.VISIBLE);
        pay_psd_modify_arrow.setVisibility(View.VISIBLE);
    } else {
        pay_psd_set.setVisibility(View.VISIBLE);
        pay_psd_set_arrow.setVisibility(View.VISIBLE);
        pay_psd_modify.setVisibility(View.GONE);
        pay_psd_modify_arrow.setVisibility(View.GONE);
    }
}

@Override
public void widgetClick(View v) {
    // Each row id and its arrow id fall through to one case, so a tap on either opens the same
    // screen, and ids not listed do nothing.
    switch (v.getId()) {
        case R.id.change_phone_num:
        case R.id.change_phone_num_arrow: // 修改手机号
            showActivity(aty, ChangePhoneNumActivity.class);

            break;
        case R.id.login_psd_set:
        case R.id.login_psd_set_arrow: // 设置/ 修改登录密码
            showActivity(aty, ModifyLoginPsdActivity.class);

            break;
        case R.id.pay_psd_set:
        case R.id.pay_psd_set_arrow: // 设置支付密码
            showActivity(aty, PayPsdSetActivity.class);

            break;
        case R.id.pay_psd_modify:
        case R.id.pay_psd_modify_arrow: // 修改支付密码
            showActivity(aty, ModifyPayPsdActivity.class);
            break;
    }

}

}
