/*
 * Builds non-cancelable loading dialogs that show an animated image and a message, and holds a
 * static exit flag. The public loadingDialog and dialogWithImage overloads each pass defaults down
 * to the private dialogWithImage. That method gets a themed Dialog from getDialogInstance, fills
 * in the mydialog layout, and attaches one shared key listener. The listener still dismisses the
 * dialog when the back key is pressed.
 */
package com.jallatec.hfco2o.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.hfco2o.R;

public class MyDialogUtil {
	/**
	 * Static, so it is shared by all instances; each constructor call replaces the value set by
	 * the previous one.
	 */
	private static Context context;

	/**
	 * exitFlag to indicate if I want to exit now ;
	 */
	private static boolean exitFlag = false;

	/**
	 * To indicate if i want to exit now or not .
	 * 
	 * @param _exitFlag
	 */
	public static synchronized void setExitFlag(boolean _exitFlag) {
		// The setter and getter are both static synchronized, so they share the class lock and a
		// read sees the latest write.
		exitFlag = _exitFlag;
	}

	/**
	 * To indicate if i want to exit now or not ;
	 */
	public static synchronized boolean getExitFlag() {

		return exitFlag;
	}

	public MyDialogUtil(Context context) {
		this.context = context;
	}

	public static Dialog loadingDialog(Context context){
		// Falls back to the hello_world string resource as the message.
		return loadingDialog(context, context.getString(R.string.hello_world));
	}

	public static Dialog loadingDialog(Context context, final String msg){
		// A color of -1 leaves the layout's own text color, because only positive values are
		// applied below.
		return dialogWithImage(context, msg, -1);
	}

	public static Dialog dialogWithImage(Context context, final String showinfo, int textColor){
		// Passes imageid 0 and showProgressbar false, so public callers always get the animated
		// image branch.
		return dialogWithImage(context, 0, showinfo, false, textColor);
	}

	private static final long WaitTime = 1500;

	private static Dialog dialogWithImage(Context context, final int imageid, final String showinfo, boolean showProgressbar, int textColor){

		//create dialog
		Dialog dialog = getDialogInstance(context);

		// The content view must be set before the findViewById lookups, or they find no views.
		dialog.getWindow().setContentView(R.layout.mydialog);
		ImageView image = (ImageView)dialog.findViewById(R.id.iv);

		// Calling stop before start restarts the animation from its first frame if the drawable
		// was already running.
		if(!showProgressbar){
			image.setBackgroundResource(R.drawable.anim_loading);
			// The cast requires anim_loading to be an animation-list drawable; any other drawable
			// type throws ClassCastException here.
			AnimationDrawable anim = (AnimationDrawable)image.getBackground();
			anim.stop();
			anim.start();
			image.setVisibility(View.VISIBLE);
		}else{
			image.setVisibility(View.GONE);
		}

		// A positive textColor is read as a color resource id and resolved through
		// getResources().getColor, not used as a raw color value.
		TextView  text = (TextView)dialog.findViewById(R.id.text);

		//textview显示的文字
		text.setText( showinfo);

		//设置文字颜色
		if(textColor > 0)
			text.setTextColor(context.getResources().getColor(textColor));
		//不能通过dialog返回
		dialog.setCancelable(false);
		//通过返回键控制dialog返回,
		dialog.setOnKeyListener(onKeyListener);
		return dialog;
	}

	/**
	 * Shared by every dialog built here. On back key down it dismisses the dialog even though the
	 * dialog is non-cancelable, and it returns false so the event is not marked as handled.
	 */
	private static  DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener(){

		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction()==KeyEvent.ACTION_DOWN) {
				dialog.dismiss();
			}
			return false;


		}

	};

	public static Dialog getDialogInstance(Context context) {
		// Each call makes a new Dialog with the loading_dialog theme and the shared window
		// animation; cancelable is left at its default.
		Dialog d = new Dialog(context, R.style.loading_dialog);
		d.getWindow().setWindowAnimations(R.style.dialogAnimationStyle);

		return d;
	}

	/**
	 * 加载 dialog 动画
	 * @param context
	 * @return
	 */
	public static Dialog getDialogInstanceOne(Context context) {
		// Same as getDialogInstance but uses the loading_dialog_one theme.
		Dialog d = new Dialog(context, R.style.loading_dialog_one);
		d.getWindow().setWindowAnimations(R.style.dialogAnimationStyle);

		return d;
	}

	/**
	 * 普通dialog  out out 模式加载Dialog
	 * @param context
	 * @return
	 */
	public static Dialog getDialogInstanceTwo(Context context) {
		// Like getDialogInstanceOne, but the dialog cannot be closed with the back key or an
		// outside touch.
		Dialog d = new Dialog(context, R.style.loading_dialog_one);
		d.setCancelable(false);
		d.getWindow().setWindowAnimations(R.style.dialogAnimationStyle);

		return d;
	}

}
