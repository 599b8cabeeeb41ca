/*
 * Settings screen that routes row clicks to the about and suggestion screens, a version check, or
 * a logout. Each row and its arrow share a click case, so both targets act the same. Logout and
 * the version check each show the shared loading dialog, send an empty-parameter request through
 * channel, and cancel the dialog in both callbacks. A successful logout clears the stored login
 * fields and returns RESULT_OK to the caller. The version check compares the server's version
 * number with the installed versionCode to decide which update dialog to show.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.utils.AppUpdateUtil;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class SettingActivity extends BaseActivity {

	@BindView(id = R.id.about_us, click = true)
	private RelativeLayout about_us;
	@BindView(id = R.id.about_us_arrow, click = true)
	private TextView about_us_arrow;
	@BindView(id = R.id.check_update, click = true)
	private RelativeLayout check_update;
	@BindView(id = R.id.check_update_arrow, click = true)
	private TextView check_update_arrow;
	@BindView(id = R.id.suggest, click = true)
	private RelativeLayout suggest;
	@BindView(id = R.id.suggest_arrow, click = true)
	private TextView suggest_arrow;

	@BindView(id = R.id.logout, click = true)
	private Button logout;
	/**
	 * Created in initWidget and shared by logout and versionCheck, which show it before a request
	 * and cancel it in their callbacks.
	 */
	private Dialog dialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initWidget() {

		defaultInit("设置");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.about_us:
		case R.id.about_us_arrow:
			showActivity(aty, AboutAsActivity.class);
			break;
		case R.id.check_update:
		case R.id.check_update_arrow:
			versionCheck();
			break;
		case R.id.suggest:
		case R.id.suggest_arrow:
			showActivity(aty, SuggestActivity.class);
			break;
		case R.id.logout:
			logout();
			break;
		default:
			break;
		}

	}

	/**
	 * 退出登陆
	 */
	private void logout() {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();

		HttpRequest request = new HttpRequest(
				"http://203.0.113.10/shoppingm/m/logout.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {

				dialog.cancel();
				try {
					JSONObject result = new JSONObject(response);

					String resultText = result.getString("result");
					String msgText = result.getString("msg");

					// The reply is judged in two steps: a "false" result shows the server message,
					// and a non-false result still counts as a failure when msg is empty.
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						if (msgText.equals("") || msgText.equals(null)) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									"退出失败");
						} else {
							// Only this branch resets the login state: in the "hdkj_hfc"
							// preferences the flag becomes false, and account, user id, default
							// address, phone, password and login type become empty strings.
							MyToastUtil.createToastConfig().ToastShow(aty,
									"退出成功");
							PreferenceHelper.write(aty, "hdkj_hfc",
									"login_flag", false);
							PreferenceHelper.write(aty, "hdkj_hfc",
									"user_account", "");
							PreferenceHelper.write(aty, "hdkj_hfc", "user_id",
									"");
							PreferenceHelper.write(aty, "hdkj_hfc",
									"default_addr_id", "");

							PreferenceHelper
									.write(aty, "hdkj_hfc", "phone", "");
							PreferenceHelper.write(aty, "hdkj_hfc", "pwd", "");
							PreferenceHelper.write(aty, "hdkj_hfc",
									"loginType", "");

							// RESULT_OK is set only on this branch; on the other branches the
							// screen stays open and no result is set.
							setResult(RESULT_OK);

							finish();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				// -1 and 404 get their own messages; any other status, such as 500, falls through
				// to the generic network toast.
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_network));
				}

				dialog.cancel();
			}
		});

		channel.request(request);
	}

	/**
	 * 检查版本更新
	 */
	private void versionCheck() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		dialog.show();
		HttpRequest request = new HttpRequest(
				"http://203.0.113.10/shoppingm/m/checkVersion.htm?", map, new ResponseCallback() {
			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				System.out.println("检查版本更新返回的结果是什么呢>>>" + response.toString());
				try {
					JSONObject jsonStr = new JSONObject(response);
					// Unlike logout, "result" is read as a JSON boolean here, so a server message
					// is shown only when it is false.
					boolean result = jsonStr.getBoolean("result");
					String msg = jsonStr.getString("msg");
					if (!result) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						JSONObject map = jsonStr.getJSONObject("map");
						// The "version" entry inside "map" must hold an integer string. For
						// example, a server value of "12" against an installed 11 takes the update
						// branch, while "11" against 11 shows the up-to-date dialog.
						int versionCode = Integer.parseInt(map
								.getString("version"));

						if (getVersion() < versionCode) {// 有新版本更新
							// The update is offered only when external storage is mounted;
							// otherwise a toast says the app cannot be updated.
							if (Environment.MEDIA_MOUNTED.equals(Environment
							// 判断外部存储设备，比如sd卡是否存在
									.getExternalStorageState())) {
								// 对话框提示更新
								AppUpdateUtil appUpdate = new AppUpdateUtil(
										aty, "http://203.0.113.10/shoppingm/m/downLoadApp.htm?type=0");
								appUpdate.showUpdateNoticeDialog("");
							} else {
								MyToastUtil.createToastConfig().ToastShow(aty,
										"sd卡不存在，无法更新app");
							}
						} else {
							// 最新版本
							AppUpdateUtil util = new AppUpdateUtil(aty,
									"apkUrl");
							util.showUpdateSureDialog();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_network));
				}
			}
		});

		channel.request(request);
	}

	/**
	 * Reads versionCode of the installed package; if the lookup fails it returns 0, so any server
	 * version above 0 then counts as newer.
	 */
	private int getVersion() {
		int version = 0;
		try {
			PackageManager manager = aty.getPackageManager();
			PackageInfo info = manager.getPackageInfo(aty.getPackageName(), 0);
			version = info.versionCode; // 获取版本号
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

}
