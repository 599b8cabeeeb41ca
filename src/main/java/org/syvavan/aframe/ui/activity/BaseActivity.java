package org.syvavan.aframe.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.syvavan.R;
import org.syvavan.aframe.net.HttpChannel;
import org.syvavan.aframe.ui.BindView;

/**
 * Base of the app's screens. onCreate runs setRootView() (the screen calls setContentView there),
 * fills the @BindView fields, then initWidget(). Clicks of views bound with click = true go to
 * widgetClick(View). Screens whose layout includes common_title_bar set it up with
 * defaultInit(title).
 */
public abstract class BaseActivity extends Activity {
	/** This activity, for use as a Context inside listeners and callbacks. */
	protected Activity aty = this;
	/** Sends the screen's HttpRequests; released in onDestroy. */
	protected HttpChannel channel;
	/** The screen's loading dialog, for screens that create it (MyDialogUtil.loadingDialog). */
	protected Dialog dialog;
	/** Screen width in pixels. */
	protected int W;
	/** Display density (1.0 = 160 dpi). */
	protected float density;

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			widgetClick(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		channel = new HttpChannel(5, this);
		W = getResources().getDisplayMetrics().widthPixels;
		density = getResources().getDisplayMetrics().density;
		setRootView();
		bindViews();
		initWidget();
	}

	@Override
	protected void onDestroy() {
		channel.release();
		super.onDestroy();
	}

	/** Sets the screen's content view. */
	public abstract void setRootView();

	/** Sets up the views after they are bound. */
	protected void initWidget() {
	}

	/** Called for clicks on the views bound with click = true. */
	public void widgetClick(View v) {
	}

	private void bindViews() {
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (bind.click() && view != null) {
					view.setOnClickListener(clickListener);
				}
			}
		}
	}

	/** Fills the common title bar: the title text, and a back area that finishes the screen. */
	protected void defaultInit(String title) {
		((TextView) findViewById(R.id.common_title)).setText(title);
		findViewById(R.id.reback_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Gives the title bar's back area its own click action instead of finish(). */
	protected void addNewBackListener(View.OnClickListener listener) {
		findViewById(R.id.reback_rl).setOnClickListener(listener);
	}

	/** Hides the back area of the title bar. */
	protected void hideLeftHotArea() {
		findViewById(R.id.reback_rl).setVisibility(View.GONE);
	}

	/** Hides the right area (buttons) of the title bar. */
	protected void hideRightHotArea() {
		findViewById(R.id.right_rl).setVisibility(View.GONE);
	}

	/** Opens cls on top of aty. */
	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	/** Opens cls and finishes aty. */
	public void skipActivity(Activity aty, Class<?> cls) {
		showActivity(aty, cls);
		aty.finish();
	}

	/** Tells the user the login is no longer valid; "确定" opens intent (the login screen). */
	public void showNotify(final Intent intent) {
		new AlertDialog.Builder(aty).setTitle("提示").setMessage("您的账号已在其他设备登录，请重新登录")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(intent);
					}
				}).show();
	}
}
