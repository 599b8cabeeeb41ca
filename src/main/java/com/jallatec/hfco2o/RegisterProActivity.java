/*
 * Shows the registration licence agreement, reusing the about-us layout and its WebView. A loading
 * dialog covers the screen until the first page finishes. Followed links stay inside the view, and
 * any SSL error cancels the load.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallatec.hfco2o.utils.MyDialogUtil;

import org.syvavan.aframe.net.HttpChannel;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class RegisterProActivity extends BaseActivity {
	@BindView(id = R.id.about_us, click = false)
	private WebView about_us;
	private Dialog dialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_about_us);
	}

	@Override
	protected void initWidget() {
		defaultInit("注册许可协议");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));
		dialog.show();
		about_us.loadUrl(HttpChannel.toServer("http://203.0.113.10/shoppingm//m/doucument.htm?mark=agree"));
		about_us.getSettings().setJavaScriptEnabled(true);
		about_us.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading tells the WebView the link was handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Rejects the page on any SSL error instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires once per finished page load.
				dialog.dismiss();
			}
		});
	}
}
