/*
 * Lets the user pick a gallery image and uploads it as the person's logo. A click on the image
 * view starts the picker, and onActivityResult resolves the chosen content URI to a file path
 * through the MediaStore DATA column. It then encodes the image as a base64 string and hands it to
 * upPersonLogo, which adds a file suffix to the shared map and runs MyAsyncTask. The task's
 * background step posts the form through doPost, and its result step parses the JSON reply, shows
 * the image, saves its path to preferences and closes the screen. picturePath and strPhoto carry
 * the state from selection to upload.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.jallatec.hfco2o.utils.BitmapUtilOne;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.bitmap.utils.BitmapHelper;
import org.syvavan.aframe.net.HttpChannel;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class SetPersonLogoActivity extends BaseActivity {

	/**
	 * Request code that ties the picker result in onActivityResult back to getPhoto; results with
	 * any other code are ignored.
	 */
	private static int RESULT_LOAD_IMAGE = 1;// 请求码

	@BindView(id = R.id.choose_person_logo, click = true)
	private ImageView choose_person_logo;

	private Dialog dialog;
	String picturePath;
	String strPhoto;
	/**
	 * Reused on every upload; each call overwrites the "photo" and "suffix" keys instead of
	 * building a new map.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_set_person_logo);
	}

	@Override
	protected void initWidget() {
		defaultInit("设置头像");
		hideRightHotArea();

		// One loading dialog is created here and is shown and closed by both the upload path and
		// the task callbacks.
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.choose_person_logo:
			getPhoto();
			break;
		}
	}

	private void getPhoto() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data leaves picturePath and strPhoto untouched and
		// uploads nothing.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// The query can return null, an empty cursor, or a cursor without the DATA column;
			// each case closes what was opened, shows a toast and stops before a path is read.
			if (cursor == null || !cursor.moveToFirst()
					|| cursor.getColumnIndex(filePathColumn[0]) < 0) {
				if (cursor != null) {
					cursor.close();
				}
				MyToastUtil.createToastConfig().ToastShow(aty, "获取图片失败");
				return;
			}

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
			cursor.close();

			// Encoding happens on the main thread before the task starts, so the task receives
			// only the finished string.
			strPhoto = toBase64(picturePath);
			upPersonLogo();

		}
	}

	private void upPersonLogo() {
		dialog.show();
		// Takes the last four characters of the path, so picturePath must be at least four
		// characters long. For "/sdcard/a.jpeg" the slice is "jpeg", which the chain below turns
		// into ".jpeg"; ".jpg", ".png", ".gif" and ".bmp" stay the same, and any other ending,
		// such as "webp", is sent as it is.
		String suffix = picturePath.substring(picturePath.length() - 4,
				picturePath.length());

		if (suffix.equals(".jpg")) {
			suffix = ".jpg";
		} else if (suffix.equals("jpeg")) {
			suffix = ".jpeg";
		} else if (suffix.equals(".png")) {
			suffix = ".png";
		} else if (suffix.equals(".gif")) {
			suffix = ".gif";
		} else if (suffix.equals(".bmp")) {
			suffix = ".bmp";
		}
		map.put("photo", strPhoto);
		map.put("suffix", suffix);
		MyAsyncTask t = new MyAsyncTask();
		// The task reads this map on a background thread, while the next upload writes into the
		// same map.
		t.execute(map);
	}

	/**
	 * 将图片转化为base64字符
	 * 
	 * @param filename
	 *            图片的路径
	 * @return base64字符
	 */
	private String toBase64(String filename) {
		// Passes 100 and 100 as the size arguments, then turns the bitmap into the string that is
		// sent as the "photo" field.
		Bitmap cbitmap = BitmapHelper.convertToBitmap(filename, 100, 100);
		return BitmapUtilOne.Bitmap2String(cbitmap);
	}

	public String doPost(HashMap<String, Object> map) {
		// Computed from the same map whose photo and suffix are sent, and the result goes out as
		// the "sText" field alongside them.
		String checkString = channel.encrypt(map);

		String uriAPI = "http://203.0.113.10/shoppingm/m/upload_photo.htm?";
		String result = "";
		// 新建HttpPost对象
		HttpPost httpRequst = new HttpPost(HttpChannel.toServer(uriAPI));
		// Post参数用NameValuePair列表保存
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("sText", checkString));
		params.add(new BasicNameValuePair("photo", map.get("photo").toString()));
		params.add(new BasicNameValuePair("suffix", map.get("suffix")
				.toString()));

		try {
			httpRequst.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequst);

			// Any status other than 200 leaves result empty; new JSONObject("") then throws in
			// onPostExecute, so neither a success toast nor a failure toast is shown.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				dialog.cancel();
				HttpEntity httpEntity = httpResponse.getEntity();

				result = EntityUtils.toString(httpEntity);
			}
		} catch (UnsupportedEncodingException e) {
			dialog.cancel();
			e.printStackTrace();
			// On an exception the message text becomes the result, which onPostExecute also tries
			// to parse as JSON.
			result = e.getMessage().toString();
		} catch (ClientProtocolException e) {
			dialog.cancel();
			e.printStackTrace();
			result = e.getMessage().toString();
		} catch (IOException e) {
			dialog.cancel();
			e.printStackTrace();
			result = e.getMessage().toString();
		}
		return result;
	}

	public class MyAsyncTask extends
			AsyncTask<HashMap<String, Object>, Integer, String> {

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

			try {
				JSONObject jsonResult = new JSONObject(result);
				String resultText = jsonResult.getString("result");
				String msgText = jsonResult.getString("msg");

				// The "result" field is read with getString, so a JSON boolean false also compares
				// equal to "false" here.
				if (resultText.equals("false")) {
					MyToastUtil.createToastConfig().ToastShow(aty, msgText);
				} else {
					// The image is reloaded from the local path rather than from the uploaded
					// string, and that same path is stored under "head_photo".
					choose_person_logo.setImageBitmap(BitmapFactory
							.decodeFile(picturePath));

					PreferenceHelper.write(aty, "hdkj_hfc", "head_photo",
							picturePath);

					MyToastUtil.createToastConfig().ToastShow(aty, msgText);

					// Only a non-"false" reply closes the screen; after a "false" reply the user
					// can pick again.
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Closes the dialog in the success, rejection and parse-failure cases alike.
			dialog.dismiss();
		}

		@Override
		protected String doInBackground(HashMap<String, Object>... params) {
			// Only the first map passed to execute is posted.
			return doPost(params[0]);
		}
	};

}
