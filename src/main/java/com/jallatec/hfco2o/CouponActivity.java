/*
 * Shows the user's coupons and, when opened from checkout, lets the user pick one and returns it
 * to the caller. initWidget reads the launch extras, shows the loading dialog and calls getData.
 * getData posts the user id, parses each ticket with status "0" into list, then sends message 0 to
 * handler. When subType is set, the handler keeps only coupons whose threshold is below price,
 * then binds or refreshes the adapter. The click listener reads from the same list, so its indexes
 * line up with the filtered rows the adapter shows.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.CouponAdapter;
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
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * 优惠券界面
 */
public class CouponActivity extends BaseActivity {

	private CouponAdapter adapter;
	private Dialog dialog;
	@BindView(id = R.id.coupon_list)
	private ListView listView;
	ArrayList<JsonData> list = new ArrayList<>();
	Map<String, Boolean> tagList = new HashMap<>();// 显示
	private boolean isSubType = false;// 从结算来的
	private float price = 0; // 总价格

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_coupon);
	}

	@Override
	protected void initWidget() {
		defaultInit("优惠券");
		hideRightHotArea();
		isSubType = getIntent().getBooleanExtra("subType", false);
		if (isSubType) {
			// The price extra is parsed only in checkout mode; otherwise price stays 0 and the
			// filter that reads it never runs.
			price = Float.parseFloat(getIntent().getStringExtra("price"));
		}
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		getData();
		listView.setOnItemClickListener(listener);
	}

	/**
	 * In browse mode a tap does nothing. In checkout mode the tapped coupon's id, a label and its
	 * discount are returned with RESULT_OK and the screen closes. For example, limitMoney "100"
	 * and money "10" give the name "满100减10".
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			if (isSubType) {
				String id = list.get((int) rowId).getId();
				String name = "满" + list.get((int) rowId).getLimitMoney() + "减" + list.get((int) rowId).getMoney();
				Intent i = new Intent();
				i.putExtra("id", id);
				i.putExtra("name", name);
				i.putExtra("money", list.get((int) rowId).getMoney());
				setResult(RESULT_OK, i);
				finish();
			}

		}
	};

	private void getData() {
		// The loading dialog is shown before the request and cancelled at the start of both
		// onSuccess and onFailure.
		dialog.show();
		final String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", userId);

		final HttpRequest request = new HttpRequest(
				"http://203.0.113.10/shoppingm/m/myTicket.htm?", map, new ResponseCallback() {

					@Override
					public void onSuccess(String response, int code) {
						dialog.cancel();
						try {
							JSONObject result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							// A "result" of "false" shows the server's msg; otherwise a non-empty
							// msg is taken as the signal that map.myTicket holds the ticket array.
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							} else {
								if (!msgText.equals("") && !msgText.equals((null))) {
									String mapJson = result.getString("map");
									JSONObject mapObject = new JSONObject(mapJson);
									String ticketList = mapObject.getString("myTicket");
									JSONArray array = JSONArray.parseArray(ticketList);
									for (int i = 0; i < array.size(); i++) {
										JSONObject data = new JSONObject((Map<String, Object>) array.get(i));
										// Only tickets whose status is "0" enter list; every other
										// ticket is skipped.
										if (data.get("status").toString().equals("0")) {
											JsonData jsonData = new JsonData();
											jsonData.setId(data.get("id").toString());
											jsonData.setTicketype(data.get("ticketType").toString());
											jsonData.setLimitMoney(data.get("limitMoney").toString());
											jsonData.setMoney(data.get("money").toString());
											jsonData.setEndTime(data.get("endTime").toString());
											list.add(jsonData);
										}

									}
									// The message is sent only after the loop has filled list, so
									// the handler works on the complete set.
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code) {
						System.out.println("onFailure");
						// A code of -1 maps to the no-internet toast, 404 to the no-service toast,
						// and any other code to the generic network toast.
						if (code == -1) {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
						} else if (code == 404) {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
						}
						dialog.cancel();
					}

				});
		channel.request(request);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The filter builds a temporary list and copies it back into the same list object,
				// so the adapter and the click listener, which both use list, see only eligible
				// coupons. For example, price 120 keeps a coupon with limitMoney "100" but drops
				// one with "120", because the comparison is strict.
				if (isSubType) {
					ArrayList<JsonData> temp_list = new ArrayList<>();
					int size = list.size();
					for (int i = 0; i < size; i++) {
						if (Float.parseFloat(list.get(i).getLimitMoney()) < price) {
							temp_list.add(list.get(i));
						}
					}
					list.clear();
					list.addAll(temp_list);
				}
				// The first result creates the adapter; later results pass the list again and
				// notify it.
				if (adapter == null) {
					adapter = new CouponAdapter(aty, list);
					listView.setAdapter(adapter);
				} else {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}

				break;
			}
		}
	};
}
