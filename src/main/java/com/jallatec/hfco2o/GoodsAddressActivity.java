/*
 * Shows the signed-in user's delivery addresses and lets the user add, edit or delete them, or
 * make one the default. When started with the subType extra, it also returns a chosen address to
 * the caller. getAddress fetches the addresses from the server into list, then a message to
 * handler rebuilds listMap with the default address first and binds it to the adapter. Setting a
 * default or deleting goes through show, which asks for confirmation and then calls
 * setDefalutAddress or deleAddress; both fetch again on success. The add and edit screens are
 * started for a result, and an OK result triggers another fetch.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.AddressAdapter;
import com.jallatec.hfco2o.beans.JsonData;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.KyDialogBuilder;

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
 * Row controls get their click listeners only inside onItemClick, so a row's name, phone, address,
 * default, edit and delete controls act only after that row has been clicked.
 */
public class GoodsAddressActivity extends BaseActivity {

	@BindView(id = R.id.address_list)
	private ListView listView;

	private Dialog dialog;
	/**
	 * Addresses parsed from the last fetch, in server order. The list is cleared at the start of
	 * each successful response, and it loses the default entry when handler moves that entry into
	 * listMap.
	 */
	ArrayList<JsonData> list = new ArrayList<JsonData>();
	/**
	 * Display order handed to the adapter: the default address first, then the rest of list. Row
	 * positions index into it, and the delete and set-default handlers treat position 0 as the
	 * default.
	 */
	ArrayList<JsonData> listMap = new ArrayList<JsonData>();
	private AddressAdapter adapter;
	/**
	 * Id taken from the defAddr field of the last fetch; handler uses it to pick which entry goes
	 * to the front of listMap.
	 */
	private String defaultAddrId;
	/**
	 * Set from the subType intent extra in initWidget. It decides whether tapping a row's name,
	 * phone or address returns a result, and whether the add button uses request code 99 or 88.
	 */
	private boolean isSubType = false; // 是否为选择地址并返回结果的模式

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_goods_address);
	}

	@Override
	protected void initWidget() {
		defaultInit("收货地址管理");
		hideRightHotArea();
		// The loading dialog must exist before getAddress runs, because getAddress shows it at
		// once.
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));
		// The fetch is asynchronous, and isSubType is only read inside click handlers, so setting
		// it on the next line is early enough.
		getAddress();
		this.isSubType = getIntent().getBooleanExtra("subType", false);
		
		// The add button sits in a footer view, so it follows the last address in the list instead
		// of being a data row.
		View footView = LayoutInflater.from(aty).inflate(R.layout.add_btn, null);
		Button add_bank = (Button) footView.findViewById(R.id.add_bank);
		add_bank.setText("+  添加收货地址");
		add_bank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i =new Intent(aty, AddGoodsAddressActivity.class);
				// Both codes, like 77 for edits, lead to a fresh fetch in onActivityResult when
				// the result is OK.
				if(isSubType){
					startActivityForResult(i, 99);
				}else{
					startActivityForResult(i, 88);
				}
				
			}
		});
		listView.addFooterView(footView);

	}

	// 返回刷新界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a result other than OK, leaves the list as it is.
		if ((requestCode == 99 || requestCode == 88 || requestCode == 77)
				&& resultCode == RESULT_OK) {
			getAddress();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is sent, by getAddress after list has been filled.
			switch (msg.what) {
			case 0:
				// listMap is rebuilt from scratch on each successful fetch.
				if (listMap.size() > 0) {
					listMap.clear();
				}
				// Moves the default address to the front. With list [A, B, C] and defaultAddrId
				// equal to B's id, listMap becomes [B] and list becomes [A, C]. The break stops
				// the loop right after the removal, so no index is skipped. If no id matches,
				// nothing moves.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(defaultAddrId)) {
						listMap.add(list.get(i));
						list.remove(list.get(i));
						break;
					}
				}
				// Appends the remaining addresses in server order, giving [B, A, C] in that
				// example.
				for (int i = 0; i < list.size(); i++) {
					listMap.add(list.get(i));
				}
				// The adapter and the item listener are created once; later fetches only swap in
				// the list and notify the adapter.
				if (adapter == null) {
					adapter = new AddressAdapter(aty, listMap);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(listener);
				} else {
					adapter.setList(listMap);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In subType mode, tapping the name, phone or address returns that address to the
			// caller; default, edit and delete are wired the same way in both modes.
			if (isSubType) {
				// The row id, cast to int, indexes listMap in the three return handlers, while the
				// other handlers use position.
				final int pos = (int) id;
				// Lets the row's child views take focus so their own click listeners receive taps.
				parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

				TextView name = (TextView) view.findViewById(R.id.name);
				name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Joins province, city, area name and detail with no separator. Province,
						// city and area name are empty strings when the server sent null for them,
						// as set in getAddress.
						String add = listMap.get(pos).getProvince()
								+ listMap.get(pos).getCity()
								+ listMap.get(pos).getAreaName()
								+ listMap.get(pos).getArea_info();
						String addId = listMap.get(pos).getId();
						String area_id = listMap.get(pos).getArea_id();
						Intent i = new Intent();
						i.putExtra("add", add);
						i.putExtra("addId", addId);
						i.putExtra("area_id", area_id);
						i.putExtra("name", listMap.get(pos).getTrueName());
						i.putExtra("mobile", listMap.get(pos).getMobile());

						// The caller receives the chosen address through RESULT_OK with the extras
						// add, addId, area_id, name and mobile; finish then closes this screen.
						aty.setResult(RESULT_OK, i);
						aty.finish();
					}
				});
				
				TextView phone_num= (TextView) view.findViewById(R.id.phone_num);
				phone_num.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds the same result as tapping the name.
						String add = listMap.get(pos).getProvince()
								+ listMap.get(pos).getCity()
								+ listMap.get(pos).getAreaName()
								+ listMap.get(pos).getArea_info();
						String addId = listMap.get(pos).getId();
						String area_id = listMap.get(pos).getArea_id();
						Intent i = new Intent();
						i.putExtra("add", add);
						i.putExtra("addId", addId);
						i.putExtra("area_id", area_id);
						i.putExtra("name", listMap.get(pos).getTrueName());
						i.putExtra("mobile", listMap.get(pos).getMobile());

						aty.setResult(RESULT_OK, i);
						aty.finish();
					}
				});
				

				TextView address = (TextView) view.findViewById(R.id.address);
				address.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds the same result as tapping the name.
						String add = listMap.get(pos).getProvince()
								+ listMap.get(pos).getCity()
								+ listMap.get(pos).getAreaName()
								+ listMap.get(pos).getArea_info();
						String addId = listMap.get(pos).getId();
						String area_id = listMap.get(pos).getArea_id();
						Intent i = new Intent();
						i.putExtra("add", add);
						i.putExtra("addId", addId);
						i.putExtra("area_id", area_id);
						i.putExtra("name", listMap.get(pos).getTrueName());
						i.putExtra("mobile", listMap.get(pos).getMobile());

						aty.setResult(RESULT_OK, i);
						aty.finish();
					}
				});

				Button defalut = (Button) view.findViewById(R.id.deflaut);
				TextView deflaut_text = (TextView) view
						.findViewById(R.id.deflaut_text);
				defalut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Position 0 holds the default address after the reordering in handler, so
						// tapping it only shows a toast. Any other row asks for confirmation with
						// tag 0.
						if (position == 0) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									"已为默认地址");

						} else {
							show("确认要将当前地址设为默认地址吗？", position, "0");

						}
					}
				});
				deflaut_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == 0) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									"已为默认地址");

						} else {
							show("确认要将当前地址设为默认地址吗？", position, "0");

						}
					}
				});
				TextView edit = (TextView) view.findViewById(R.id.edit);
				edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the current values to the edit screen: area holds province, city
						// and area name joined, and area_more holds the detail. Request code 77
						// brings a fresh fetch on OK.
						Intent intent = new Intent(aty, GoodsAddressEditActivity.class);
						intent.putExtra("id", listMap.get(position).getId());
						intent.putExtra("name", listMap.get(position)
								.getTrueName());
						intent.putExtra("phone", listMap.get(position)
								.getMobile());
						intent.putExtra(
								"area",
								listMap.get(position).getProvince()
										+ listMap.get(position).getCity()
										+ listMap.get(position).getAreaName());
						intent.putExtra("area_more", listMap.get(position)
								.getArea_info());
						intent.putExtra("area_id", listMap.get(position)
								.getArea_id());
						startActivityForResult(intent, 77);
					}
				});

				TextView delete = (TextView) view.findViewById(R.id.delete);
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The address at position 0, the default after reordering, is refused with
						// a toast; the others go through show with tag 1.
						if (position == 0) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									"默认地址不能删除");
						} else {
							show("确认要删除当前地址吗？", position, "1");
						}
					}
				});

			} else {
				// Outside subType mode only the default, edit and delete controls are wired, with
				// the same handlers as the subType branch.
				parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

				Button defalut = (Button) view.findViewById(R.id.deflaut);
				TextView deflaut_text = (TextView) view
						.findViewById(R.id.deflaut_text);
				defalut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == 0) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									"已为默认地址");

						} else {
							show("确认要将当前地址设为默认地址吗？", position, "0");
						}
					}
				});
				deflaut_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == 0) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									"已为默认地址");

						} else {
							show("确认要将当前地址设为默认地址吗？", position, "0");
						}
					}
				});

				TextView edit = (TextView) view.findViewById(R.id.edit);
				edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(aty, GoodsAddressEditActivity.class);
						intent.putExtra("id", listMap.get(position).getId());
						intent.putExtra("name", listMap.get(position)
								.getTrueName());
						intent.putExtra("phone", listMap.get(position)
								.getMobile());
						intent.putExtra(
								"area",
								listMap.get(position).getProvince()
										+ listMap.get(position).getCity()
										+ listMap.get(position).getAreaName());
						intent.putExtra("area_more", listMap.get(position)
								.getArea_info());
						intent.putExtra("area_id", listMap.get(position)
								.getArea_id());
						startActivityForResult(intent, 77);
					}
				});

				TextView delete = (TextView) view.findViewById(R.id.delete);
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == 0) {
							MyToastUtil.createToastConfig().ToastShow(aty,
									"默认地址不能删除");
						} else {
							show("确认要删除当前地址吗？", position, "1");
						}
					}
				});

			}

		}
	};

	/**
	 * Fetches the user's addresses, fills list and asks handler to rebuild the display. The
	 * loading dialog is shown here and cancelled in both callbacks.
	 */
	private void getAddress() {
		dialog.show();
		// The user id is read from the hdkj_hfc preferences and sent as uid.
		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/addr.htm?", map,
				new ResponseCallback() {

					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						try {
							// list is cleared before parsing. A response that fails partway leaves
							// list empty, but listMap and the adapter stay unchanged until the
							// next successful message.
							list.clear();
							JSONObject result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							// The server signals failure with result equal to the string false and
							// puts the reason in msg, which is shown as a toast.
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										msgText);
							} else {
								// An empty msg on a result other than false is also treated as a
								// failure.
								if(msgText.equals("")||msgText.equals(null)){
									MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
								}else{
									String mapJson = result.getString("map");
									JSONObject mapObject = new JSONObject(mapJson);
									// The default id is kept in the field for ordering and in
									// preferences under default_addr_id.
									defaultAddrId = mapObject.getString("defAddr");
									PreferenceHelper.write(aty, "hdkj_hfc", "default_addr_id", defaultAddrId);
									String addListJson = mapObject.getString("addList");
									// addList arrives as a JSON string. fastjson parses it, and
									// each element, a map, is wrapped in an org.json JSONObject
									// for reading.
									JSONArray array = JSONArray.parseArray(addListJson);

									JsonData jsonData;
									JSONObject data;
									for (int i = 0; i < array.size(); i++) {
										jsonData = new JsonData();
										data = new JSONObject((Map) array.get(i));
										jsonData.setId(data.get("id").toString());
										jsonData.setTrueName(data.get("trueName").toString());
										// A field whose string form is null becomes an empty
										// string, so it adds nothing when joined into the full
										// address.
										if(!data.get("province").toString().equals("null")){
											jsonData.setProvince(data.get("province").toString());
										}else{
											jsonData.setProvince("");
										}
										if(!data.get("city").toString().equals("null")){
											jsonData.setCity(data.get("city").toString());
										}else{
											jsonData.setCity("");
										}
										if(!data.get("areaName").toString().equals("null")){
											jsonData.setAreaName(data.get("areaName").toString());
										}else{
											jsonData.setAreaName("");
										}
										// area_info, area_id and mobile are copied without that
										// check.
										jsonData.setArea_info(data.get("area_info").toString());
										jsonData.setArea_id(data.get("area_id").toString());
										jsonData.setMobile(data.get("mobile").toString());
										list.add(jsonData);
									}

									// The list is rebuilt through handler rather than here;
									// sending what 0 runs handleMessage on the handler's thread.
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								}
								
							}
						} catch (JSONException e) {
							// A malformed response is only printed; the dialog was already
							// cancelled at the top.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int netStatus) {
						System.out.println("onFailure");
						// Statuses -1 and 404 have their own toasts; any other status gets the
						// generic network message.
						if (netStatus == -1) {
							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_internet));
						} else if (netStatus == 404) {

							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_service));
						} else {
							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_network));
						}
						// The dialog is cancelled after the toast on every failure path.
						dialog.cancel();
					}
				});
		channel.request(request);
	}

	/**
	 * Asks the server to make addrId the default, sending it as dai with the user's uid. On
	 * success a fresh fetch reorders the list so the new default moves to position 0.
	 */
	private void setDefalutAddress(String addrId) {
		dialog.show();
		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		map.put("dai", addrId);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/setAddr.htm?", map,
				new ResponseCallback() {

					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						try {
							JSONObject result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										msgText);
							} else {
								// An empty msg counts as failure and shows a toast instead of
								// fetching again.
								if(msgText.equals("")||msgText.equals(null)){
									MyToastUtil.createToastConfig().ToastShow(aty, "设置失败");
								}else{
									getAddress();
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
							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_internet));
						} else if (netStatus == 404) {

							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_service));
						} else {
							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_network));
						}
						dialog.cancel();
					}
				});
		channel.request(request);
	}

	/**
	 * Deletes addrId, sending it as addrid. On success a fresh fetch drops the row from the list.
	 * The row at position 0 is never passed here by the shown handlers.
	 */
	private void deleAddress(String addrId) {
		dialog.show();
		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		map.put("addrid", addrId);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/delAddr.htm?", map,
				new ResponseCallback() {

					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						try {
							JSONObject result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										msgText);
							} else {
								if(msgText.equals("")||msgText.equals(null)){
									MyToastUtil.createToastConfig().ToastShow(aty, "删除失败");
								}else{
									getAddress();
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
							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_internet));
						} else if (netStatus == 404) {

							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_service));
						} else {
							MyToastUtil.createToastConfig().ToastShow(
									aty,
									getString(R.string.toast_no_network));
						}
						dialog.cancel();
					}
				});
		channel.request(request);
	}

	/**
	 * Confirms an action on the address at position in listMap. Tag 0 makes it the default, tag 1
	 * deletes it, and any other tag only closes the dialog.
	 */
	public void show(String message, final int position, final String tag) {
		final KyDialogBuilder builder = new KyDialogBuilder(aty);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts, and the address is looked up in
				// listMap at the moment the button is tapped.
				builder.dismiss();
				if (tag.equals("0")) {
					setDefalutAddress(listMap.get(position).getId());
					// default_addr_id is written here right after the request is sent, not on its
					// response; a successful fetch afterwards writes it again from defAddr.
					PreferenceHelper.write(aty, "hdkj_hfc", "default_addr_id", listMap.get(position).getId());
				} else if (tag.equals("1")) {
					deleAddress(listMap.get(position).getId());
				}

			}
		});
		// The positive button text uses the same color for its normal and pressed states.
		builder.setPositiveNormalTextColor(0xff48ce3a);
		builder.setPositivePressedTextColor(0xff48ce3a);
		builder.setBackgroundAlpha(0xa0);
		builder.show();

	}

}
