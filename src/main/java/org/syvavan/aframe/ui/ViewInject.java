package org.syvavan.aframe.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ViewInject {

	public static ViewInject create() {
		return new ViewInject();
	}

	/**
	 * Asks whether to leave the app; "确定" finishes the activity (a screen hosted in an
	 * ActivityGroup finishes its host with it).
	 */
	public void getExitDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
