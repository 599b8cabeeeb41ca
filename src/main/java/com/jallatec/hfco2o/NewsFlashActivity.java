/*
 * Shows one article in a WebView. initWidget builds the article URL from the intent's "id" extra,
 * enables JavaScript and DOM storage, and loads the page while a loading dialog is up. The page
 * can close the activity by calling NewsFlash.back() from script. The back key first walks the
 * WebView history and finishes the activity only when there is none left.
 */
package com.jallatec.hfco2o;

import android.content.Context;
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

public class NewsFlashActivity extends BaseActivity {

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        @JavascriptInterface
        public void back() {
            finish();
        }
    }

    @BindView(id = R.id.newsflashWebView)
    private WebView web;

    @Override
    public void setRootView() {
        setContentView(R.layout.newsflash_layout);
    }

    @Override
    protected void initWidget() {
        dialog = MyDialogUtil.loadingDialog(aty,
                getString(R.string.activity_login_loading));
        String id = getIntent().getStringExtra("id");
        // The id is appended without encoding; a missing extra puts the literal text null into the
        // query.
        String url = "http://203.0.113.10/shoppingm/m/articleView.htm?id=" + id;
        final WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setDomStorageEnabled(true); // 开启本地DOM存储
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // Every load goes to the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.getSettings().setBuiltInZoomControls(true);
        web.addJavascriptInterface(new JavaScriptObject(aty), "NewsFlash");
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView instead of leaving for another app, so they join
                // the history that onKeyDown walks.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading dialog. This runs after each finished page, including later
                // navigations.
                dialog.dismiss();
            }
        });

        web.loadUrl(HttpChannel.toServer(url));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it goes back one page when the WebView has history, and
        // otherwise finishes the activity. Other keys go to the superclass.
        boolean ret = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
