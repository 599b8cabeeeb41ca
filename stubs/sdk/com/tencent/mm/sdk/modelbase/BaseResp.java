// Stand-in for the WeChat SDK so the app's payment code runs; no real WeChat payment is made.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request. errCode 0 means success, -1 a general failure, -2 cancelled by
 * the user.
 */
public abstract class BaseResp {
    public int errCode;

    /**
     * The kind of request answered; 5 is a payment.
     */
    public abstract int getType();
}
