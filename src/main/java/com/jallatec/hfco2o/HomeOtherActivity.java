/*
 * Shows the page named by the url extra in a WebView, loading it as given. Page scripts can close
 * the screen through the NewsFlash bridge object. Links stay inside the view, SSL errors cancel
 * the load, the loading dialog closes when a page finishes, and Back walks the web history before
 * closing the screen.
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

import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class HomeOtherActivity extends BaseActivity {
	@BindView(id = R.id.homeotherWebView)
	private WebView web;

	@Override
	public void setRootView() {
		setContentView(R.layout.homeother_layout);

	}

	@Override
	protected void initWidget() {
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));
		String url=getIntent().getStringExtra("url");
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.getSettings().setBuiltInZoomControls(true);
		// Page scripts reach back() below as NewsFlash.back().
		web.addJavascriptInterface(new JavaScriptObject(aty),
				"NewsFlash");
		web.setWebViewClient(new WebViewClient() {
			// Returning true after loading the link in the same view keeps navigation inside the
			// WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			};

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of a page whose certificate check failed.
				handler.cancel();
			};
			
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});
		web.loadUrl(url);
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

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the web history first and closes the screen only when none is left;
		// returning true consumes the key.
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
