/*
 * Shows the signed-in user's profile and saves changes to birthday and sex. Each resume fetches
 * the profile by the stored user id and fills the name, phone, birthday and sex labels. A handler
 * message then starts a background task that downloads the avatar. Sex and birthday are picked in
 * one shared panel, and `Tag` records which picker is open so the ok button writes to the matching
 * label. Saving sends the birthday and a sex code, and the screen closes when the server does not
 * report "false".
 */
package com.jallatec.hfco2o;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.adapter.DialogShowListAdapter;
import com.jallatec.hfco2o.utils.BitmapUtil;
import com.jallatec.hfco2o.utils.BitmapUtilOne;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.CircleImageView;
import com.jallatec.hfco2o.view.Cityinfo;
import com.jallatec.hfco2o.view.JudgeDate;
import com.jallatec.hfco2o.view.ScreenInfo;
import com.jallatec.hfco2o.view.SexPicker;
import com.jallatec.hfco2o.view.WheelMain;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpChannel;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class PersonalManageActivity extends BaseActivity {

	// 头像
	@BindView(click = true, id = R.id.person_logo) private CircleImageView person_logo;
	// 个人昵称
	@BindView(id = R.id.ni_name) private TextView ni_name;
	// 个人性别
	@BindView(id = R.id.sex_arrow, click = true) private TextView sex_arrow;
	// 个人生日
	@BindView(id = R.id.birth_data_arrow, click = true) private TextView birth_data_arrow;
	// 手机号码
	@BindView(id = R.id.phone_num) private TextView phone_num;
	// 头像编辑
	@BindView(id = R.id.arrow, click = true) private TextView arrow;
	// 出生日期栏目
	@BindView(id = R.id.rl_birth_data, click = true) private RelativeLayout rl_birth_data;
	@BindView(id = R.id.birth_data) private TextView birth_data;
	// 性别选择栏目
	@BindView(id = R.id.rl_sex, click = true) private RelativeLayout rl_sex;
	// 保存按钮
	@BindView(click = true, id = R.id.save) private Button save;
	// 选择器容器
	@BindView(id = R.id.address_ll, click = false) private LinearLayout address_ll;

	// 选择性别
	@BindView(id = R.id.sexpicker, click = true) private SexPicker sexpicker;
	private List<Cityinfo> list = new ArrayList<Cityinfo>();
	@BindView(click = true, id = R.id.ok) private TextView ok;
	@BindView(click = true, id = R.id.cancel) private TextView cancel;

	@BindView(id = R.id.timepickerview1) private LinearLayout timepickerview1;
	EditText txttime;// 显示时间文本框
	WheelMain wheelMain;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set to "sex" by show() and "date" by showDate(); the ok button reads it to choose which
	 * label gets the picker's value, and while it is still empty ok only hides the panel.
	 */
	String Tag = "";

	private DialogShowListAdapter adapter;
	/**
	 * Loading dialog created in initWidget and shared by getData, save and MyAsyncTask.
	 */
	private Dialog dialog;

	/**
	 * Full avatar address built in getData's success callback and read by myHandler when it starts
	 * the download.
	 */
	private String pic = "";
	/**
	 * Downloads the avatar off the UI thread with getHttpBitmap and turns it into a string with
	 * BitmapUtilOne; onPostExecute turns it back with BitmapUtil and sets it on person_logo, and
	 * the loading dialog stays up for the whole download.
	 */
	public class MyAsyncTask extends AsyncTask<HashMap<String, Object>, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Bitmap bitmap = BitmapUtil.convertStringToIcon(result);
			person_logo.setImageBitmap(bitmap);
			dialog.dismiss();
		}

		@Override
		protected String doInBackground(HashMap<String, Object>... params) {
			// params[0] must hold the address under the key "pic", as myHandler puts it.
			Bitmap bitmap = getHttpBitmap(params[0]);
			return BitmapUtilOne.Bitmap2String(bitmap);
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_personal_manage);
	}

	@Override
	protected void initWidget() {
		defaultInit("账户管理");
		hideRightHotArea();

		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));

		ScreenInfo screenInfo = new ScreenInfo(aty);
		wheelMain = new WheelMain(timepickerview1);

		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added to build the text, e.g. index 2 becomes "3".
		String today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);

		Calendar calendar1 = Calendar.getInstance();
		// The text is parsed only if JudgeDate accepts it; if parsing fails, calendar1 keeps the
		// current time, so the picker still starts on today.
		if (JudgeDate.isDate(today, "yyyy-MM-dd")) {
			try {
				calendar1.setTime(dateFormat.parse(today));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar1.get(Calendar.YEAR);
		// Left zero-based when passed to initDateTimePicker.
		int month = calendar1.get(Calendar.MONTH);
		int day = calendar1.get(Calendar.DAY_OF_MONTH);

		wheelMain.setTag(true);
		wheelMain.initDateTimePicker(year, month, day);
	}

	@Override
	public void widgetClick(View v) {

		// The avatar and its arrow open SetPersonLogoActivity. Coming back triggers onResume,
		// which fetches the profile and avatar again.
		switch (v.getId()) {
		// 照片编辑
		case R.id.person_logo:
		case R.id.arrow:
			showActivity(aty, SetPersonLogoActivity.class);
			break;
		// 性别选择
		case R.id.rl_sex:
		case R.id.sex_arrow:
			show();
			break;
		// 选择出生日期
		case R.id.rl_birth_data:
		case R.id.birth_data_arrow:
			showDate();
			break;
		// 保存
		case R.id.save:
			save();
			break;
		// 确认选择并隐藏选择器
		case R.id.ok:
			// ok copies the value from whichever picker Tag names, while cancel leaves the labels
			// as they were; both hide the panel and show the save button again.
			if (Tag.equals("sex")) {
				sex_arrow.setText(sexpicker.getCity_string());
			} else {
				if (Tag.equals("date")) {
					birth_data_arrow.setText(wheelMain.getTime());
				}
			}

			address_ll.setVisibility(View.INVISIBLE);
			save.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel:
			save.setVisibility(View.VISIBLE);
			address_ll.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen reloads the profile and
		// overwrites any picker choices that were not saved.
		getData();
	}

	/**
	 * 性别选择器
	 */
	private void show() {
		Tag = "sex";
		// The save button stays hidden while the panel is open and comes back only through ok or
		// cancel.
		save.setVisibility(View.INVISIBLE);
		address_ll.setVisibility(View.VISIBLE);
		sexpicker.setVisibility(View.VISIBLE);
		timepickerview1.setVisibility(View.GONE);
	}

	/**
	 * 日期选择器
	 */
	private void showDate() {
		Tag = "date";
		save.setVisibility(View.INVISIBLE);
		address_ll.setVisibility(View.VISIBLE);
		timepickerview1.setVisibility(View.VISIBLE);
		sexpicker.setVisibility(View.GONE);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		dialog.show();
		// 网络请求
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The user id is read from the "hdkj_hfc" preference file under "user_id".
		map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/myInfo.htm?", map,
				new ResponseCallback() {
			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				JSONObject result;
				try {
					result = new JSONObject(response);
					// The response needs string keys "result" and "msg"; if either is missing, a
					// JSONException is only printed and no label changes. A "result" of "false"
					// shows the server's msg.
					String resultText = result.getString("result");

					String msgText = result.getString("msg");
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						if (msgText.equals("") || msgText.equals(null)) {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取信息失败");
						} else {
							// "map" holds a JSON string whose "userInfo" is itself a JSON string,
							// so each level is parsed in turn.
							String mapJson = result.getString("map");
							JSONObject mapObject = new JSONObject(mapJson);
							String userInfo = mapObject.getString("userInfo");
							JSONObject user = new JSONObject(userInfo);
							String userName = user.getString("userName");
							String picPath = user.getString("picPath");
							String picName = user.getString("picName");
							String mobile = user.getString("mobile");
							String birthday = user.getString("birthday");
							String sex = user.getString("sex");
							// Code "-1" becomes 保密, "1" becomes 男 and "0" becomes 女; any other
							// value is shown as it came. save() maps these labels back to the same
							// codes.
							if (sex.equals("-1")) {
								sex = "保密";
							} else {
								if (sex.equals("1")) {
									sex = "男";
								} else {
									if (sex.equals("0")) {
										sex = "女";
									}
								}
							}

							birth_data_arrow.setText(birthday);
							phone_num.setText(mobile);
							ni_name.setText(userName);
							sex_arrow.setText(sex);
							// The address is the fixed base plus picPath, "/" and picName.
							String picUrl = "http://203.0.113.10/shoppingm/" + picPath + "/" + picName;

							pic = picUrl;
							if (picUrl != null && picUrl.length() > 0) {
								// Message 0 tells myHandler to start MyAsyncTask with the value in
								// pic.
								Message msg = new Message();
								msg.what = 0;
								myHandler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				// -1 shows the no-internet toast, 404 the no-service toast, and any other status
				// the generic network toast.
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
				dialog.cancel();
			}
		});
		channel.request(request);

	}

	/**
	 * 保存
	 */
	private void save() {
		String birthday = birth_data_arrow.getText().toString();
		String sex = sex_arrow.getText().toString();
		// Stays empty if the label is none of the three words, for example when the profile has
		// not loaded.
		String sexCode = "";
		if (sex.equals("男")) {
			sexCode = "1";
		} else {
			if (sex.equals("女")) {
				sexCode = "0";
			} else {
				if (sex.equals("保密")) {
					sexCode = "-1";
				}
			}
		}
		dialog.show();
		// 网络请求
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", PreferenceHelper.readString(aty, "hdkj_hfc", "user_id"));
		// The birthday is sent under "bir" and the sex code under "e", both taken from the labels
		// as shown.
		map.put("bir", birthday);
		map.put("e", sexCode);

		HttpRequest request = new HttpRequest(
				"http://203.0.113.10/shoppingm/m/setInfo.htm?", map,
				new ResponseCallback() {
					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						JSONObject result;
						try {
							result = new JSONObject(response);
							String resultText = result.getString("result");

							String msgText = result.getString("msg");
							// On "false" the screen stays open so the user can retry; any other
							// result closes it, with the server's msg or a fallback toast.
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							} else {
								if (msgText.equals("") || msgText.equals(null)) {
									MyToastUtil.createToastConfig().ToastShow(aty, "保存失败");
									finish();
								} else {

									MyToastUtil.createToastConfig().ToastShow(aty, msgText);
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
						if (netStatus == -1) {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
						} else if (netStatus == 404) {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
						}
						dialog.cancel();
					}
				});
		channel.request(request);
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 is handled; it packs pic into a map and starts a new MyAsyncTask.
			switch (msg.what) {
			case 0:
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("pic", pic);
				MyAsyncTask task = new MyAsyncTask();
				task.execute(map);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Passes the stored address through HttpChannel.toServer, connects with a 6000 ms connect
	 * timeout and no caching, and decodes the stream into a bitmap. Any exception is printed and
	 * null is returned.
	 */
	public static Bitmap getHttpBitmap(HashMap<String, Object> map) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(HttpChannel.toServer(map.get("pic").toString()));
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
			conn.setConnectTimeout(6000);// 设置超时
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}
}
