/*
 * Lets the user pick a shipping company from a list the server returns and send a tracking number
 * for the record whose id arrives in the "id" intent extra. Tapping the company label fetches the
 * companies into `list`, then posts message 0 to `handler`, which opens a picker. Choosing a row
 * sets the label text and `pos`. Submitting reads `list.get(pos)`, so it relies on the list having
 * been loaded and a row picked. The shared loading `dialog` is shown before each request and
 * cancelled in both callback paths.
 */
package com.jallatec.hfco2o;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.DialogShowListAdapter;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class TrackingNumActivity extends BaseActivity{
	/**
	 * click=true sends taps on the label and the button to widgetClick; the number field is not
	 * clickable.
	 */
	@BindView(id=R.id.tacking_name,click=true)
	private TextView tacking_name;
	@BindView(id=R.id.tracking_sub_btn,click=true)
	private Button tracking_sub_btn;
	@BindView(id=R.id.tracking_num,click=false)
	private EditText tracking_num;
	private Dialog dialog; 
	/**
	 * Index into `list` of the last company picked; it stays 0 until the picker sets it.
	 */
	private int pos;
	/**
	 * Filled by getTrackingOrg, shown by the picker adapter and read by subTracking through `pos`.
	 */
	private ArrayList<Cityinfo> list = new ArrayList<Cityinfo>();
	private DialogShowListAdapter adapter;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_tracking_num);
	}
	@Override
	protected void initWidget() {
		defaultInit("填写物流单号");
		hideRightHotArea();
		// Built once here and reused as the progress indicator for both requests.
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tacking_name:
			getTrackingOrg();
			break;
		case R.id.tracking_sub_btn:
			subTracking();
			break;
		default:
			break;
		}
	}
	/**
	 * Stops with a toast when either field is empty; otherwise posts the tracking number, the
	 * picked company id and the intent id, then closes with RESULT_OK once the server accepts.
	 */
	private void subTracking() {
		final String trackingNum=tracking_num.getText().toString();
		if(trackingNum.equals("")||
			trackingNum.equals(null))
		{
			MyToastUtil.createToastConfig().ToastShow(aty, "请填写物流单号");
			return;
		}
		String companyName=tacking_name.getText().toString();
		if(companyName.equals("")||
			companyName.equals(null))
		{
			MyToastUtil.createToastConfig().ToastShow(aty, "请选择物流公司");
			return;
		}
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("rec",trackingNum);
		// The company id comes from the row at `pos`; picking the third row sets pos to 2, so that
		// entry's id is sent.
		map.put("express",list.get(pos).getId());
		map.put("srId", getIntent().getStringExtra("id"));
		map.put("spif","不喜欢");
		 HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/reOrderShipSave.htm?", map, new ResponseCallback() {
			@Override
			 public void onSuccess(String response, int netStatus) {
				 dialog.cancel();
				 try {
					JSONObject result=new JSONObject(response);
					String resultText=result.getString("result");
					String msgText=result.getString("msg");
					// The reply is a JSON object with "result" and "msg". A "false" result shows
					// msg and keeps the screen open.
					if(resultText.equals("false"))
					 {
						 MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					 }else
					 {
						 // Even when the result is not "false", an empty msg counts as a failure,
						 // and the screen stays open.
						 if(msgText.equals("")||
								 msgText.equals(null))
						 {
							 MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						 } else
						 {
							 MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							 // RESULT_OK tells the calling screen that the tracking number was
							 // saved.
							 setResult(Activity.RESULT_OK);
							 finish();
						 }
					 }
				} catch (JSONException e) {
					// A missing key or bad JSON is only printed; the loading dialog is already
					// closed at this point.
					e.printStackTrace();
				}
			 }
			 
			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
			    // -1 means no connection and 404 means the service is missing; any other status
			    // gets the generic network toast.
			    if(netStatus==-1){
			    	MyToastUtil.createToastConfig()
							.ToastShow(aty, getString(R.string.toast_no_internet));
			     }else if(netStatus == 404){
			    	MyToastUtil.createToastConfig()
							.ToastShow(aty, getString(R.string.toast_no_service));
			     }else{
			    	 MyToastUtil.createToastConfig()
								.ToastShow(aty, getString(R.string.toast_no_network));
			     }
				 dialog.cancel();
			}
		});
		 channel.request(request);
	}
	/**
	 * Loads the company list and opens the picker on success; the request sends no parameters.
	 */
	private void getTrackingOrg() {
		dialog.show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				 HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/expressCompanys.htm?", map, new ResponseCallback() {

					 @Override
					 public void onSuccess(String response,int netStatus) {
						 dialog.cancel();
						 try {
							JSONObject result= new JSONObject(response);
							String resultText=result.getString("result");
							String msgText=result.getString("msg");
							if(resultText.equals("false"))
							 {
								 MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							 }else
							 {
								 if(msgText.equals("")||
										 msgText.equals(null))
								 {
									 MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
								 } else
								 {
									 MyToastUtil.createToastConfig().ToastShow(aty, msgText);
									 // Companies sit under map.company as a JSON array of objects
									 // carrying "id" and "company_name".
									 String mapJson = result.getString("map");
									 JSONObject mapObject= new JSONObject(mapJson);
									 String companyJson=mapObject.getString("company");
										JSONArray datas = JSONArray.parseArray(companyJson);
										// drop companies from an earlier load so the list holds no duplicates
										list.clear();
										for (int i = 0; i < datas.size(); i++) {
											// Each fastjson element is cast to Map and wrapped in
											// an org.json JSONObject, so getString can read its
											// fields.
											JSONObject company = new JSONObject((Map)datas.get(i));
											Cityinfo ci = new Cityinfo();
											ci.setId(company.getString("id"));
											ci.setCity_name(company.getString("company_name"));
											list.add(ci);
						
										}
										// Message 0 is handled by `handler`, which calls show() to
										// open the picker.
										Message msg = new Message();
										msg.what =0;
										handler.sendMessage(msg);
								 }
								
							 }
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 
									
					 }
					 @Override
					public void onFailure(int netStatus) {
						System.out.println("onFailure");
					    if(netStatus==-1){
					    	MyToastUtil.createToastConfig()
									.ToastShow(aty, getString(R.string.toast_no_internet));
					     }else if(netStatus == 404){
					    	MyToastUtil.createToastConfig()
									.ToastShow(aty, getString(R.string.toast_no_service));
					     }else{
					    	 MyToastUtil.createToastConfig()
										.ToastShow(aty, getString(R.string.toast_no_network));
					     }
						 dialog.cancel();
					}
				});
				 channel.request(request);
	}
	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				show();
				break;
			}
		};
	};
	/**
	 * Builds a new picker dialog and adapter over `list` on every call.
	 */
	private void show() {
		// This local dialog hides the loading-dialog field, so the dismiss below closes only the
		// picker.
		final Dialog dialog = MyDialogUtil.getDialogInstanceOne(this);
		dialog.getWindow().setContentView(R.layout.commondialog);
		TextView tv_common_dialog = (TextView) dialog.findViewById(R.id.tv_common_dialog);
		ListView lv_common_dialog = (ListView) dialog.findViewById(R.id.lv_common_dialog);
		adapter = new DialogShowListAdapter(aty,list);
		lv_common_dialog.setAdapter(adapter);
		tv_common_dialog.setText("请选择物流公司");
		lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String str = list.get(position).getCity_name();
				tacking_name.setText(str);
				dialog.dismiss();
				// Saved for subTracking, which sends the id of this row.
				pos=position;
			}
		});
		dialog.show();
	}
}
