/*
 * Edits an existing delivery address: the form is filled from intent extras, a three-step
 * province, city and district picker fills the region text and districtId, and save posts the form
 * to the server. The picker works as a chain: getDistrictData fetches the areas under a parent id
 * into the shared list and posts a message to handler, whose what code (0, 1 or 2) picks the level
 * that show displays. A tap in that dialog appends the name to strBuilder and fetches the next
 * level, and only the third tap sets districtId. The toggle and its confirmation dialog keep
 * defalut in step with the toggle's drawable. After a successful save with defalut set, the
 * address id is stored as the default, and the activity returns RESULT_OK.
 */
package com.jallatec.hfco2o;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * 收货地址修改
 */
public class GoodsAddressEditActivity extends BaseActivity {
	@BindView(id = R.id.address_detail)
	private EditText address_detail;// 详细地址
	@BindView(id = R.id.edit_sure, click = true)
	private Button edit_sure;// 确认按钮
	/**
	 * Tapping this field restarts region picking from the province level; initWidget blocks typing
	 * into it.
	 */
	@BindView(id = R.id.address_choose, click = true)
	private EditText address_choose;// 选择地区
	@BindView(id = R.id.toggle, click = true)
	private ToggleButton toggle;// 设为默认地址
	@BindView(id = R.id.address_name)
	private EditText address_name;// 收货人姓名
	@BindView(id = R.id.address_phone)
	private EditText address_phone;// 收货人联系方式
	@BindView(id = R.id.address_ll, click = false)
	private LinearLayout address_ll;

	/**
	 * Sent as addrId when saving, and compared with the stored default address id to set the
	 * toggle's starting state.
	 */
	private String id;// 收货地址的id
	/**
	 * Sent to the server as flag b, "1" when true and "0" when false, and decides whether a
	 * successful save writes default_addr_id.
	 */
	private Boolean defalut = false;// 标记是否是默认地址
	/**
	 * Each area response replaces its contents, and every picker dialog and click handler reads
	 * it, so a tap always indexes the most recently fetched level.
	 */
	private ArrayList<Cityinfo> list = new ArrayList<Cityinfo>();// 临时数据源
	private Dialog dialog;
	/**
	 * Collects the chosen names across the three levels with no separator; for example, picking
	 * "A", then "B", then "C" leaves "ABC" in the region field.
	 */
	private StringBuilder strBuilder = new StringBuilder();// 收货地区
	/**
	 * Starts as the area_id extra, is cleared when picking restarts, and is set only by the
	 * third-level tap; save refuses an empty value.
	 */
	private String districtId = "";// 地区id
	private DialogShowListAdapter adapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_goods_address_edit);
	}

	@Override
	protected void initWidget() {
		defaultInit("编辑收货地址");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));

		// With TYPE_NULL the soft keyboard cannot edit the field, so its text comes only from the
		// extras or the picker.
		address_choose.setInputType(InputType.TYPE_NULL);
		id = getIntent().getStringExtra("id");
		address_name.setText(getIntent().getStringExtra("name"));
		address_phone.setText(getIntent().getStringExtra("phone"));
		address_choose.setText(getIntent().getStringExtra("area"));
		districtId = getIntent().getStringExtra("area_id");
		address_detail.setText(getIntent().getStringExtra("area_more"));
		// The id extra must be present, because equals is called on it directly.
		if (id.equals(PreferenceHelper.readString(aty, "hdkj_hfc",
				"default_addr_id"))) {
			toggle.setChecked(true);
			toggle.setBackground(getResources().getDrawable(
					R.drawable.toggle_press));
			defalut = true;
		}
		// The listener is attached after the initial setChecked, so filling the form does not open
		// the confirmation dialog.
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking does not commit anything here; the confirmation dialog decides the
				// final state.
				if (isChecked) {
					setDefaultAddress();
				} else {
					// Unchecking takes effect at once, with no confirmation.
					toggle.setChecked(false);
					toggle.setBackground(getResources().getDrawable(
							R.drawable.toggle_normal));
					defalut = false;
				}

			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.edit_sure:
			save();
			break;
		case R.id.address_choose:
			strBuilder.setLength(0);
			strBuilder.delete(0, strBuilder.length());
			// Clearing the id here means a save made before all three levels are picked is
			// rejected with the "select region" toast.
			districtId = "";
			// An empty parent id together with the "province" level requests the top-level list.
			getDistrictData("", "province");
			break;
		default:
			break;
		}
	}

	/**
	 * 设置是否为默认地址
	 */
	private void setDefaultAddress() {
		new AlertDialog.Builder(aty)
				.setTitle("提示")
				.setMessage("确定要设为默认地址吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						toggle.setChecked(true);
						toggle.setBackground(getResources().getDrawable(
								R.drawable.toggle_press));
						defalut = true;
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting the toggle back to unchecked fires the change listener again,
						// which takes its unchecked branch and applies the same state.
						toggle.setChecked(false);
						toggle.setBackground(getResources().getDrawable(
								R.drawable.toggle_normal));
						defalut = false;
					}
				}).show();
	}

	/**
	 * 保存收货地址
	 */
	private void save() {
		String addressPeople = address_name.getText().toString();
		String addressPhone = address_phone.getText().toString();
		String addressDistrict = address_choose.getText().toString();
		String addressDetail = address_detail.getText().toString();
		// Checks run in the order name, phone, region, detail; the first one that fails shows its
		// toast and no request is sent.
		if (!addressPeople.equals("") && !addressPeople.equals(null)) {
			if (!addressPhone.equals("") && !addressPhone.equals(null)) {
				if (districtId.length() >= 0
						&& districtId.length() != 0) {
					if (!addressDetail.equals("")
							&& !addressDetail.equals(null)) {
						String defaultFlag;
						if (defalut) {
							defaultFlag = "1";
						} else {
							defaultFlag = "0";
						}
						// The loading dialog is cancelled in both the success and failure
						// callbacks.
						dialog.show();
						final String userId = PreferenceHelper.readString(aty,
								"hdkj_hfc", "user_id");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uid", userId);
						map.put("addrId", id);
						map.put("areaId", districtId);
						map.put("m", addressPhone);
						map.put("n", addressPeople);
						map.put("i", addressDetail);
						map.put("b", defaultFlag);
						HttpRequest request = new HttpRequest(
								"http://203.0.113.10/shoppingm/m/saveAddr.htm?", map,
								new ResponseCallback() {

									@Override
									public void onSuccess(String response,
											int netStatus) {
										dialog.cancel();
										try {
											JSONObject result = new JSONObject(
													response);
											String resultCode = result
													.getString("result");// 结果码
											String msg = result
													.getString("msg");// 回传数据
											// A result of "false" shows the server's msg; any
											// other result counts as success only when msg is
											// non-empty.
											if (resultCode.equals("false")) {
												MyToastUtil
														.createToastConfig()
														.ToastShow(aty, msg);
											} else {
												if (!msg.equals("")
														&& !msg.equals(null)) {
													MyToastUtil
															.createToastConfig()
															.ToastShow(aty, msg);
													// default_addr_id is written only when defalut is
													// true; otherwise the stored value is left as it is.
													if (defalut) {
														PreferenceHelper
																.write(aty,
																		"hdkj_hfc",
																		"default_addr_id",
																		id);
													}
													setResult(RESULT_OK);
													finish();
												} else {
													MyToastUtil
															.createToastConfig()
															.ToastShow(aty,
																	"保存失败");
												}
											}
										} catch (JSONException e) {
											// On a parse error the loading dialog is already
											// closed, no toast appears and the screen stays open.
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(int netStatus) {
										System.out.println("onFailure");
										// -1 maps to the no-internet toast, 404 to the no-service
										// toast, and any other status to the generic network
										// toast.
										if (netStatus == -1) {
											MyToastUtil
													.createToastConfig()
													.ToastShow(
															aty,
															getString(R.string.toast_no_internet));
										} else if (netStatus == 404) {
											MyToastUtil
													.createToastConfig()
													.ToastShow(
															aty,
															getString(R.string.toast_no_service));
										} else {
											MyToastUtil
													.createToastConfig()
													.ToastShow(
															aty,
															getString(R.string.toast_no_network));
										}
										dialog.cancel();
									}
								});
						channel.request(request);
					} else {
						MyToastUtil.createToastConfig().ToastShow(aty,
								"请填写详细地址，方便配送");
					}
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty, "请选择收货地区");
				}
			} else {
				MyToastUtil.createToastConfig().ToastShow(aty, "收货人联系方式不能为空");
			}
		} else {
			MyToastUtil.createToastConfig().ToastShow(aty, "收货人姓名不能为空");
		}
	}

	/**
	 * 拿到地区数据
	 * 
	 * @param areaId
	 */
	private void getDistrictData(String areaId, final String level) {
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("aid", areaId);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/getArea.htm?", map,
				new ResponseCallback() {
					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						try {
							JSONObject result = new JSONObject(response);
							String resultCode = result.getString("result");// 结果码
							String msg = result.getString("msg");// 回传数据
							if (resultCode.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty,
										msg);
							} else {
								if (!msg.equals("") && !msg.equals(null)) {
									// The areaList inside map is parsed with fastjson, and each
									// element is used as a Map and wrapped in an org.json
									// JSONObject to read id and areaName.
									JSONObject map = result
											.getJSONObject("map");
									JSONArray array = JSONArray
											.parseArray(map
													.getString("areaList"));
									// The list is cleared before filling so that entries from the
									// previous level do not remain.
									list.clear();
									for (int i = 0; i < array.size(); i++) {
										Cityinfo bean = new Cityinfo();
										JSONObject areaInfo = new JSONObject(
												(Map<String, Object>) array
														.get(i));
										bean.setId(areaInfo.get("id")
												.toString());
										bean.setCity_name(areaInfo.get(
												"areaName").toString());
										list.add(bean);
									}

									// A new Message has what 0, so a level other than the three
									// known ones falls through to showing the province dialog.
									Message msgObj = new Message();
									if (level.equals("province")) {
										msgObj.what = 0;
									} else if (level.equals("city")) {
										msgObj.what = 1;
									} else if (level.equals("place")) {
										msgObj.what = 2;
									}

									handler.sendMessage(msgObj);
								} else {
									MyToastUtil.createToastConfig().ToastShow(
											aty, "获取失败");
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
							MyToastUtil
									.createToastConfig()
									.ToastShow(aty,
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
	 * The handler is created with the activity, so show runs on the thread that created it, which
	 * is the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				show("province");
				break;
			case 1:
				show("city");
				break;
			case 2:
				show("place");
				break;
			default:
				break;
			}
		};
	};

	private void show(String level) {
		// This local dialog shadows the loading-dialog field, so dismiss in the click handlers
		// closes only the picker.
		final Dialog dialog = MyDialogUtil.getDialogInstanceOne(this);

		dialog.getWindow().setContentView(R.layout.commondialog);
		TextView tv_common_dialog = (TextView) dialog
				.findViewById(R.id.tv_common_dialog);
		ListView lv_common_dialog = (ListView) dialog
				.findViewById(R.id.lv_common_dialog);
		if (level.equals("province")) {
			adapter = new DialogShowListAdapter(aty, list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog
					.setText(getString(R.string.activity_user_information_province_hint));
			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String cityName = list.get(position).getCity_name();
					strBuilder.append(cityName);
					dialog.dismiss();
					address_choose.setText(strBuilder);
					// The id is read before the next fetch starts; the fetch replaces list only
					// later, when its response arrives.
					getDistrictData(list.get(position).getId(), "city");
				}
			});
		} else if (level.equals("city")) {
			adapter = new DialogShowListAdapter(aty, list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog
					.setText(getString(R.string.activity_user_information_city_hint));
			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String cityName = list.get(position).getCity_name();
					strBuilder.append(cityName);
					dialog.dismiss();
					address_choose.setText(strBuilder);
					getDistrictData(list.get(position).getId(), "place");
				}
			});
		} else if (level.equals("place")) {
			adapter = new DialogShowListAdapter(aty, list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog
					.setText(getString(R.string.activity_user_information_address_hint));
			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String cityName = list.get(position).getCity_name();
					strBuilder.append(cityName);
					dialog.dismiss();
					address_choose.setText(strBuilder);
					// Only this last step sets districtId, which ends the chain without another
					// fetch.
					districtId = list.get(position).getId();
				}
			});
		}
		dialog.show();
	}
}
