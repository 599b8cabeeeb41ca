/*
 * Shows a user's bill history as an expandable list: group rows are months and each month's
 * children are bill entries. On start, getData is called with an empty month. That fills
 * fatherList with months and posts one handler message per month, and each message appends a
 * placeholder child list and rebuilds the adapter. Expanding a month the first time fetches that
 * month's bills and puts them into sonList at the same index. The map field records which months
 * have already been requested.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.DealExpandLvAdapter;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class DealActivity extends BaseActivity {

	private ExpandableListView listView;
	private DealExpandLvAdapter adapter;
	/**
	 * Group rows; each entry only carries a month value, which is read back as the request key
	 * when its group is clicked.
	 */
	private List<JsonData> fatherList = new ArrayList<JsonData>();
	/**
	 * Child lists indexed like fatherList; index i holds the bills of month i, or a single blank
	 * placeholder until that month is loaded.
	 */
	private List<ArrayList<JsonData>> sonList = new ArrayList<ArrayList<JsonData>>();
	private int pageNumber = 0;
	private int size = 0;
	private Dialog dialog;
	private int curitemtotalItemCount;
	private int myitemtotalItemCount;
	/**
	 * Months already requested, keyed by month string; the key is stored before the request is
	 * sent, so a month is requested at most once per activity instance.
	 */
	private Map<String, Boolean> map = new HashMap<String, Boolean>();
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch the list view.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// add a placeholder child group and rebuild the adapter
			case 0:
				// The blank bean gives an unloaded month one child row, and appending it grows
				// sonList by one entry per month message.
				ArrayList<JsonData> son = new ArrayList<JsonData>();
				JsonData jd = new JsonData();
				jd.setDate_format("");
				jd.setType("");
				jd.setIncome("");
				jd.setOrder_id("");
				jd.setStore_name("");
				son.add(jd);
				sonList.add(son);
				// A new adapter is built for every message, so loading N months rebuilds it N
				// times over the same shared lists.
				adapter = new DealExpandLvAdapter(fatherList, sonList, aty);
				listView.setAdapter(adapter);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_deal);
	}

	@Override
	protected void initWidget() {
		defaultInit("账单");
		hideRightHotArea();

		listView = (ExpandableListView) findViewById(R.id.deals);
		listView.setGroupIndicator(null);
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		getData("", 0);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Only the first click on a month requests data; returning false lets the list
				// expand or collapse the group as usual.
				if (!map.containsKey(fatherList.get(groupPosition).getMonths())) {
					map.put(fatherList.get(groupPosition).getMonths(), true);
					getData(fatherList.get(groupPosition).getMonths(), groupPosition);
				}
				return false;
			}

		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index just past the last visible row; for example, a first visible row of 3 with
				// 5 rows visible gives 8.
				curitemtotalItemCount = firstVisibleItem + visibleItemCount;
				myitemtotalItemCount = totalItemCount;
			}
		});

	}

	/**
	 * An empty month asks the server for the month list. A month value asks for that month's
	 * bills, which replace the child list at groupPosition. The loading dialog stays up until one
	 * of the callbacks cancels it.
	 */
	private void getData(final String month, final int groupPosition) {
		dialog.show();
		String user_id = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		// Local request parameters, separate from the fetched-months field of the same name; sp is
		// always sent as the string 100.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user_id);
		map.put("mh", month);
		map.put("sp", "100");

		HttpRequest r = new HttpRequest("http://203.0.113.10/shoppingm/m/getBill.htm?", map, new ResponseCallback() {
			@Override
			public void onSuccess(String data, int actionId) {
				dialog.cancel();
				try {
					JSONObject jo = new JSONObject(data);
					String result = jo.getString("result");
					String msg = jo.getString("msg");
					// A result of the text false shows the server's msg; a result that is not
					// false but comes with an empty msg is still shown as a failure.
					if (result.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
					} else {
						if (msg.equals("") || msg.equals(null)) {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取失败");
						} else {
							JSONObject mapObject = jo.getJSONObject("map");
							JSONArray bills = JSONArray.parseArray(mapObject.getString("orderBill"));
							// The initial call passes an empty string (length 0) and takes the
							// month-list branch; a month value longer than one character takes the
							// bills branch.
							if (month.length() > 1) {
								ArrayList<JsonData> son = new ArrayList<JsonData>();
								for (int i = 0; i < bills.size(); i++) {
									JsonData bean = new JsonData();
									JSONObject bill = new JSONObject((Map<String, Object>) bills.get(i));
									bean.setDate_format(bill.get("tradingHour").toString());
									bean.setIncome(bill.get("income").toString());
									bean.setType(bill.get("type").toString());
									bean.setOrder_id(bill.get("order_id").toString());
									bean.setStore_name(bill.get("store_name").toString());
									son.add(bean);
								}
								// set replaces the placeholder at the clicked group's index, so
								// that index must already exist from the month-list load.
								sonList.set(groupPosition, son);
								adapter.notifyDataSetChanged();

							} else {
								// Clearing before refilling stops the months from being listed
								// twice if this branch runs again.
								fatherList.clear();
								for (int i = 0; i < bills.size(); i++) {
									JsonData bean = new JsonData();
									JSONObject bill = new JSONObject((Map<String, Object>) bills.get(i));
									bean.setMonths(bill.get("months").toString());
									fatherList.add(bean);
									// One message is queued per month, and each one later adds
									// that month's placeholder and rebuilds the adapter on the
									// handler's thread.
									Message msg1 = new Message();
									msg1.what = 0;
									handler.sendMessage(msg1);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo) {
				System.out.println("onFailure");
				// A code of -1 is shown as no internet, 404 as no service, and any other code as a
				// general network error.
				if (errorNo == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				} else if (errorNo == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
				dialog.cancel();
			}

		});
		channel.request(r);
	}

}
