/*
 * Opens a web page passed in the intent's "url" extra in a WebView and lets that page call back
 * into the app through a JavaScript object named ADView. The page can close the activity or hand
 * an order to the payment screen. The back key walks the WebView history before closing.
 */
package com.jallatec.hfco2o;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallatec.hfco2o.utils.MyDialogUtil;

import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class AdWebViewActivity extends BaseActivity {
@BindView(id = R.id.webview_ad_wv, click = false)
private WebView web;
private String url;

@Override
public void setRootView() {
    setContentView(R.layout.webview_ad);
}

@Override
protected void initWidget() {
    dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
    // The url extra is read once here and loaded at the end of setup, after the settings, the
    // JavaScript object and the client are in place.
    url = getIntent().getStringExtra("url");
    WebSettings webSettings = web.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);// 设置适应Html 5
    webSettings.setGeolocationEnabled(true);
    webSettings.setSaveFormData(false);// 设置不保存填充数据
    webSettings.setSavePassword(false);// 设置不保存密码
    webSettings.setAllowFileAccess(true);  //设置可以访问文件
    webSettings.setBuiltInZoomControls(true);  //设置支持缩放
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置不加载缓存的内容
    web.getSettings().setBuiltInZoomControls(true);
    // Page scripts reach the JavascriptInterface methods of JavaScriptObject as ADView.back() and
    // ADView.goPay(...).
    web.addJavascriptInterface(new JavaScriptObject(aty), "ADView");
    web.setWebViewClient(new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dialog.dismiss();
        }

    });
    web.loadUrl(url);
}


@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Both branches return true, so the back key is consumed, and other keys go to the default
    // handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        if (web.canGoBack()) {  //点击返回按钮的时候，判断有没有上一页
            web.goBack();  //返回上一页面
        } else {
            finish();
        }
        return true;
    }
    return super.onKeyDown(keyCode, event);
}

public class JavaScriptObject {
    Context mContxt;

    //定义构造函数将Activity相关的Context对象传递进来
    public JavaScriptObject(Context mContxt) {
        this.mContxt = mContxt;
    }

    @JavascriptInterface//提供给js调用的方法必须添加@JavascriptInterface，否则Js无法找到
    public void back() {
        finish();
    }

    @JavascriptInterface
    public void goPay(String order_id, String total_price) { //跳转支付
        // The order id and price pass through unchanged as strings, and the h5 flag is set to
        // true. Finishing afterwards removes this page from the back stack, so leaving the payment
        // screen does not return here.
        Intent intent = new Intent(aty, PayDetailActivity.class);
        intent.putExtra("orderId", order_id);
        intent.putExtra("total_price", total_price);
        intent.putExtra("h5", true);
        startActivity(intent);
        finish();
    }
}
}
