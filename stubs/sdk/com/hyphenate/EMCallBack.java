// Stand-in for the Hyphenate chat SDK so the app's code runs (no real chat).
package com.hyphenate;

/**
 * Result callback of an asynchronous chat call.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
