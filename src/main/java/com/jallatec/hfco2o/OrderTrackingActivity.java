/*
 * Android screen that shows a parcel's courier, tracking number and progress entries for the order
 * whose id comes in the launching intent. initWidget creates the loading dialog before starting
 * the request, because getTrackingData shows it at once. The success callback parses the JSON
 * reply, fills the header text views, copies the tracking entries into the shared list in reverse
 * and attaches a new adapter. Failures are reported only as toasts.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.TrackingAdapter;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class OrderTrackingActivity extends BaseActivity{
	private Dialog dialog;//转圈
	@BindView(id = R.id.tracking)
	private ListView listView ;
	@BindView(id = R.id.tracking_by)
	private TextView tracking_by;
	@BindView(id = R.id.tracking_num)
	private TextView tracking_num;
	@BindView(id = R.id.tracking_call)
	private TextView tracking_call;
	private TrackingAdapter adapter;
	/**
	 * Entries are appended here and never cleared, so the list holds only what the single request
	 * from initWidget adds.
	 */
	private ArrayList<JsonData> list = new ArrayList<JsonData>();
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_tracking);
	}

	@Override
	protected void initWidget() {
		defaultInit("订单追踪");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		getTrackingData();
	}
	private void getTrackingData(){
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The order id from the intent extra "id" is sent to the server as "ofId".
		map.put("ofId", getIntent().getStringExtra("id"));
		
		HttpRequest request = new HttpRequest("http://203.0.113.1/shoppingm/m/transInfo.htm?", map, new ResponseCallback()
		{
			@Override
			public void onSuccess(String response, int netStatus)
			{
				dialog.cancel();
				try
				{
					JSONObject result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					// Only the exact string "false" counts as failure; any other result value
					// takes the success path.
					if(resultText.equals("false")){
							MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					}else{
						// The msg text is both toasted and used as a gate: an empty msg shows the
						// generic failure toast and builds no list.
						if(!msgText.equals("") && !msgText.equals(null)){
							MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							String map = result.getString("map");
							JSONObject mapObject = new JSONObject(map);
							String expressNo = mapObject.getString("expressNo");
							String express = mapObject.getString("express");
							tracking_by.setText(express);
							tracking_num.setText(expressNo);
							tracking_call.setText("");
							String transInfo = mapObject.getString("transInfo");
							if(!transInfo.equals("") && !transInfo.equals(null)){
								JSONObject info = new JSONObject(transInfo);
								String data = info.getString("data");
								if(!data.equals("") && !data.equals(null)){
									JSONArray arrayTracking = JSONArray.parseArray(data);
									int length = arrayTracking.size();
									// newest entries last in the response; list them newest first
									for (int i = length; i > 0; i--) {
										JSONObject dataObject= new JSONObject((Map)arrayTracking.get(i-1));
										JsonData json = new JsonData();
										// JsonData's goods_name and count fields carry the entry
										// text and its time for TrackingAdapter.
										json.setGoods_name(dataObject.getString("context"));
										json.setCount(dataObject.getString("ftime"));
										list.add(json);
									}
								}
							}
							// The adapter is attached even when transInfo or data is empty, giving
							// an empty list under a filled header.
							adapter = new TrackingAdapter(aty, list);
							listView.setAdapter(adapter);
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						}
					}
				} catch (JSONException e)
				{
					// A parse error is only printed; the dialog was already cancelled above, so
					// the screen just stays partly or fully empty.
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int netStatus)
			{
				System.out.println("onFailure");
				// -1 shows the no-internet message, 404 the no-service message, and every other
				// status the generic network message.
				if (netStatus == -1)
				{
					MyToastUtil.createToastConfig().ToastShow(aty,
					getString(R.string.toast_no_internet));
				} else if (netStatus == 404)
				{
					MyToastUtil.createToastConfig().ToastShow(aty,
					getString(R.string.toast_no_service));
				} else
				MyToastUtil.createToastConfig().ToastShow(aty,
				getString(R.string.toast_no_network));
				dialog.cancel();
			}
		});
		channel.request(request);
	}
}
