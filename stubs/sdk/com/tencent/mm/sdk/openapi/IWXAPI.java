// Stand-in for the WeChat SDK so the app's payment code runs; no real WeChat payment is made.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's link to WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * The WeChat API level; payment needs at least 570425345.
     */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /**
     * Passes WeChat's answer carried by intent to handler; false if intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
