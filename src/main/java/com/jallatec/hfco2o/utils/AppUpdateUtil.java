/*
 * Shows update dialogs for a given activity: one offers a newer version, one says the app is
 * already current. Accepting the offer closes the prompt and starts UpdateActivity with the APK
 * URL that was stored at construction.
 */
package com.jallatec.hfco2o.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallatec.hfco2o.UpdateActivity;
import com.jallatec.hfco2o.view.KyDialogBuilder;

public class AppUpdateUtil {
	private Activity context;
	private String apkUrl;

	public AppUpdateUtil(Activity context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * A null note is replaced by a fixed prompt text. Both button listeners dismiss the same
	 * builder, which is why it is declared final.
	 */
	public void showUpdateNoticeDialog(String apknote) {
		if (apknote == null || apknote == ""){
			apknote = "发现新版本,是否前往下载更新" ;
		}
		final KyDialogBuilder builder = new KyDialogBuilder(context);
		builder.setTitle("更新提示");
		builder.setMessage(apknote);
		builder.setNegativeButton("下次再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.setPositiveButton("立刻更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				showDownloadDialog();
			}
		});
		builder.setPositiveNormalTextColor(0xff48ce3a);
		builder.setPositivePressedTextColor(0xff48ce3a);
		builder.setBackgroundAlpha(160);
		builder.show();
	}

	// 下载更新文件

	private void showDownloadDialog() {
		// The URL travels as the "apkUrl" extra. The context is an Activity, so starting another
		// activity from it needs no new-task flag.
		Intent intent = new Intent(context, UpdateActivity.class);
		intent.putExtra("apkUrl", apkUrl);
		context.startActivity(intent);
	}

	// 检测服务器已经是最新版本
	public void showUpdateSureDialog() {
		// Single-button form of the update prompt with the same styling, for confirming that no
		// newer version exists.
		final KyDialogBuilder builder = new KyDialogBuilder(context);
		builder.setTitle("提示");
		builder.setMessage("当前为最新版本。");
		builder.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.setPositiveNormalTextColor(0xff48ce3a);
		builder.setPositivePressedTextColor(0xff48ce3a);
		builder.setBackgroundAlpha(160);
		builder.show();
	}
}
