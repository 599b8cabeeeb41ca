/*
 * Shows a web page in a WebView. The stored account name and password, plus the intent's id, are
 * appended as query parameters to the intent's url, which is then loaded through
 * HttpChannel.toServer. Page scripts reach the activity through an object named Highdamage, which
 * can close the screen or open the payment screen with an order id and a price. Links stay inside
 * the view, SSL errors cancel the load, the loading dialog closes when a page finishes, and Back
 * steps through web history before closing the screen.
 */
package com.jallatec.hfco2o;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallatec.hfco2o.utils.MyDialogUtil;

import org.syvavan.aframe.net.HttpChannel;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class HighdamageActivity extends BaseActivity {
    @BindView(id = R.id.highdamageWebView)
    private WebView web;


    @Override
    public void setRootView() {
        setContentView(R.layout.highdamage_layout);

    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initWidget() {
        dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
        // The url extra must already end with "?" or "&", because userName is appended to it
        // directly; for example, "page?" becomes "page?userName=…".
        String url = getIntent().getStringExtra("url");
        String user = PreferenceHelper
                .readString(aty, "hdkj_hfc", "user_account");
        String pwd = PreferenceHelper
                .readString(aty, "hdkj_hfc", "pwd");
        String id = getIntent().getStringExtra("id");
        // 参数值按查询串编码（"/" 在查询串中可保留）
        url = url+"userName="+Uri.encode(user, "/")+"&password="+Uri.encode(pwd, "/")+"&url="+Uri.encode(id, "/");
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.getSettings().setBuiltInZoomControls(true);
        // Page scripts call the methods below as Highdamage.back() or Highdamage.goPay(id, price).
        web.addJavascriptInterface(new JavaScriptObject(aty), "Highdamage");
        web.setWebViewClient(new WebViewClient() {
            // Loading the link in the same view and returning true keeps navigation inside the
            // WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            ;

            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of a page whose certificate check failed.
                handler.cancel();
            }

            ;

            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
            }
        });
        web.loadUrl(HttpChannel.toServer(url));
    }

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }


        @JavascriptInterface
        public void back() {
            finish();
        }

        @JavascriptInterface
        public void goPay(String order_id, String total_price) {
            Intent intent = new Intent(aty, PayDetailActivity.class);
            intent.putExtra("orderId", order_id);
            intent.putExtra("total_price", total_price);
            intent.putExtra("h5", true);
            startActivity(intent);
            finish();
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is history, and closes the screen only
        // after that; returning true consumes the key.
        if (event.getKeyCode() == event.KEYCODE_BACK) {
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
