/*
 * Renders payment content handed in through the "url" extra inside a WebView and closes with a
 * result for the caller. Links stay inside the same WebView, SSL errors abort the load, and the
 * loading dialog shown at start is dismissed when a page finishes. The page ends the flow by
 * calling payUnion.showPayResult from JavaScript, which returns RESULT_OK with "isOrder" and "h5".
 * Backing out past the first page returns RESULT_CANCELED instead.
 */
package com.jallatec.hfco2o;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class PayUnionActivity extends BaseActivity {
	
	private boolean isH5 = false;

	@BindView(id = R.id.unionWebView)
	private WebView web;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.payunion_layout);
	}

	@Override
	protected void initWidget() {
		defaultInit("银联支付");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		
		isH5 = getIntent().getBooleanExtra("h5", false);
		String url = getIntent().getStringExtra("url");
		
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setDomStorageEnabled(true);//支持开启本地存储
		webSettings.setGeolocationEnabled(true);//支持定位

		/**  不保存表单数据 */
		webSettings.setSaveFormData(false);
		/**  不保存密码 */
		webSettings.setSavePassword(false);
		
		/**  是否允许访问文件 */
		webSettings.setAllowFileAccess(false);
		/**  设置WebView是否应使用其内置的变焦机制 */
		webSettings.setBuiltInZoomControls(true);
		
		/**  设置WebView是否应使用其内置的变焦机制,就是是否可以缩放  */
		web.getSettings().setBuiltInZoomControls(true);
		/**  JS调用应用接口方法 */
		web.addJavascriptInterface(new JavaScriptObject(aty), "payUnion");
		web.setWebViewClient(new WebViewClient() {
			
			//这个方法会拦截html页面中点击事件，在该方法中可以获取到点击的URL链接，当我们点击某个链接（a标签）或者button标签的url在该方法中都会得到连接  
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the clicked URL here and returning true keeps navigation inside this
				// WebView, so later back presses can walk its history.
				view.loadUrl(url);
				return true;
			}
			
			//该方法提供了在SSL错误发生时，怎样响应的处理  
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
			
		});
		// The extra is passed as HTML markup to render, not fetched as an address; the string
		// concatenation turns a missing extra into the literal text null instead of a null
		// argument.
		web.loadDataWithBaseURL("", ""+url, "text/html", "UTF-8", "");
	}
	
	/**  监听系统返回键点击  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it first steps back through web history and only
		// finishes with RESULT_CANCELED when there is no earlier page; every other key goes to the
		// base class.
		boolean flag = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if (web.canGoBack()) {
				web.goBack();
			} else {
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/** 
	 * JS调用JAVA方法
	 */  
	@SuppressLint("JavascriptInterface")
	public class JavaScriptObject {  
		
		Context mContxt;  
	    
		public JavaScriptObject(Context mContxt) {  
	        this.mContxt = mContxt;  
	    }
	    
	    /**  JS调用，返回支付结果并关闭页面  */
	    @JavascriptInterface
	    public void showPayResult() {
	    	// Sends the same extras as the page button in PayResultActivity.
	    	Intent i = new Intent();
			i.putExtra("isOrder", true);
			i.putExtra("h5", isH5);
			setResult(RESULT_OK, i);
			finish();
	    }
	}
}
