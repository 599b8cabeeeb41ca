/*
 * Receives WeChat SDK callbacks for a payment and shows the outcome in a dialog. The SDK handler
 * reads each incoming intent and calls back onResp. A pay response is turned into a status text in
 * PayDetailActivity's static wechatPayStr, and createDialog then displays it; the dialog's button
 * closes the activity.
 */
package com.jallatec.hfco2o.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jallatec.hfco2o.PayDetailActivity;
import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.view.KyDialogBuilder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private KyDialogBuilder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_pay_result);
        api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may be reused, so the newest intent is stored first, making later getIntent
        // calls see it before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: pay response
        if (resp.getType() == 5) {
            // errCode 0 is success, -1 is a launch failure and -2 is a cancel; any other code also
            // shows the cancel text.
            if (resp.errCode == 0) {
                PayDetailActivity.wechatPayStr = "支付成功";
            } else if (resp.errCode == -1) {
                PayDetailActivity.wechatPayStr = "支付调起失败";
            } else if (resp.errCode == -2) {
                PayDetailActivity.wechatPayStr = "支付取消";
            } else {
                PayDetailActivity.wechatPayStr = "支付取消";
            }
            createDialog();
        }
    }
    
    /**
     * A new builder is made on each pay response and kept in the field so the click listener can
     * dismiss it.
     */
    private void createDialog() {
        builder = new KyDialogBuilder(this);
        builder.setTitle("微信支付结果提示");
        builder.setMessage(PayDetailActivity.wechatPayStr);
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
                builder.dismiss();
            }
        });
        builder.setBackgroundAlpha(160);
        builder.show();
    }
}
