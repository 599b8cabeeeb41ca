/*
 * Shows a message-center screen with three tappable entries; each tap only shows the same toast
 * and opens no other screen.
 */
package com.jallatec.hfco2o;

import android.view.View;
import android.widget.TextView;

import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class MsgCenterActivity extends BaseActivity {
    
    /**
     * click=true makes a tap on each bound view call widgetClick.
     */
    @BindView(id=R.id.msgcenter_charTv,click=true)
    private TextView charTv;
    @BindView(id=R.id.msgcenter_smsTv,click=true)
    private TextView smsTv;
    @BindView(id=R.id.msgcenter_msgTv,click=true)
    private TextView msgTv;

    @Override
    public void setRootView() {
        setContentView(R.layout.msgcenter_layout);
    }

    @Override
    protected void initWidget() {
        defaultInit("消息中心");
        hideRightHotArea();
        dialog = MyDialogUtil.loadingDialog(aty,
                getString(R.string.activity_login_loading));
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches by view id. All three bound ids show the same toast, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.msgcenter_charTv:
                MyToastUtil.createToastConfig().ToastShow(aty, "功能开发中");
                break;
            case R.id.msgcenter_smsTv:
                MyToastUtil.createToastConfig().ToastShow(aty, "功能开发中");
                break;
            case R.id.msgcenter_msgTv:
                MyToastUtil.createToastConfig().ToastShow(aty, "功能开发中");
                break;
            default:
                break;
        }
    }
}
