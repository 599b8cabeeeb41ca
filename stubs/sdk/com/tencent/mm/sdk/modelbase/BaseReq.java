// Stand-in for the WeChat SDK so the app's payment code runs; no real WeChat payment is made.
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat.
 */
public abstract class BaseReq {
}
