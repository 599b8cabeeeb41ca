/*
 * Collects a new delivery address and saves it to the server: receiver name, phone, a region
 * picked level by level, the street detail and a default-address flag. The region is picked as a
 * chain. Tapping the district field clears `strBuilder` and `districtId` and fetches the top level
 * with an empty parent id. Each reply refills the shared `list` and sends a `handler` message
 * whose `what` (0, 1 or 2) selects the province, city or place dialog. Picking an item appends its
 * name and fetches the next level with that item's id; the place level, or one special city id,
 * ends the chain by setting `districtId`. `save` refuses to send until `districtId` is set, and on
 * a server success it sets `RESULT_OK` (-1) and finishes.
 */
package com.jallatec.hfco2o;

import android.annotation.SuppressLint;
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
 * 添加收货地址
 m		联系方式号码
 n		姓名
 i		详细地址
 b		0：否，1：是	默认地址
 areaId		地区id
 uid		用户id
 */
public class AddGoodsAddressActivity extends BaseActivity{
	@BindView(id = R.id.address_people, click = false)//收货人
	private EditText address_people;
	@BindView(id = R.id.address_phone, click = false)//联系方式
	private EditText address_phone;
	@BindView(id = R.id.address_district, click = true)//所在地区
	private TextView address_district;
	@BindView(id = R.id.address_detail, click = false)//详细地址
	private EditText address_detail;
	@BindView(id = R.id.address_save, click = true)//保存
	private Button address_save;
	@BindView(id = R.id.address_toggle, click = true)//默认地址
	private ToggleButton address_toggle;
	@BindView(id = R.id.address_ll, click = false)//根
	private LinearLayout address_ll;

	/**
	 * Loading dialog shown before every server request and cancelled in both the success and
	 * failure callbacks; `show` declares a local `dialog` that hides this field inside that
	 * method.
	 */
	private Dialog dialog;

	/**
	 * Changed only by the toggle listener and the confirmation dialog; `save` sends it as field
	 * `b`, "1" for true and "0" for false.
	 */
	private Boolean defalut = false;

	/**
	 * Holds only the areas of the most recent lookup, because each fetch clears it first; the
	 * item-click handlers of the open dialog read names and ids from it by position.
	 */
	private ArrayList<Cityinfo> list = new ArrayList<Cityinfo>();
	private DialogShowListAdapter adapter;

	/**
	 * Collects the chosen names in pick order with no separator, so a province, city and place
	 * show as one joined string after the "所在地区：" prefix.
	 */
	private StringBuilder strBuilder = new StringBuilder();
	/**
	 * Stays empty until the last level of the chain is picked; an empty value makes `save` stop at
	 * the region check.
	 */
	private String districtId = "";
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					if (list.size() > 0) {
						show("province");
					}
					break;
				case 1:
					if (list.size() > 0) {
						show("city");
					}
					break;
				case 2:
					if (list.size() > 0) {
						show("place");
					}
					break;
			}
		}
	};
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_add_goods_address);
	}

	@Override
	protected void initWidget() {
		defaultInit("新建收货地址");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty,getString(R.string.activity_login_loading));
		// With no input type, the soft keyboard does not open for the district field, which acts
		// only as a click target that starts the picker.
		address_district.setInputType(InputType.TYPE_NULL);

		address_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the toggle on does not set the flag by itself: `setDefaultAddress` asks
				// for confirmation first. Calling `setChecked` with the state the button already
				// has fires no new callback, so this branch does not loop.
				if(isChecked){
					setDefaultAddress();
				}else{
					address_toggle.setChecked(false);
					address_toggle.setBackground(getResources().getDrawable(R.drawable.toggle_normal));
					defalut = false;
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.address_save://保存
				save();
				break;
			case R.id.address_district://选择区域
				// A new tap starts the chain from scratch, so names from an earlier pick are not
				// appended again.
				strBuilder.setLength(0);
				strBuilder.delete(0,strBuilder.length());
				districtId = "";
				getDistrictData("","province");
				break;
		}
	}

	/**
	 * 保存
	 */
	private void save() {
		String addressPeople = address_people.getText().toString();
		String addressPhone = address_phone.getText().toString();
		address_district.getText().toString();
		String addressDetail = address_detail.getText().toString();
		if(addressPeople.equals("") || addressPeople.equals(null)){
			MyToastUtil.createToastConfig().ToastShow(aty,"收货人姓名不能为空");
		}else{
			if(addressPhone.equals("") || addressPhone.equals(null)){
				MyToastUtil.createToastConfig().ToastShow(aty,"收货人联系方式不能为空");
			}else{
				if(districtId.length()<0 || districtId.length()==0){
					MyToastUtil.createToastConfig().ToastShow(aty,"请选择收货地区");
				}else{
					if(addressDetail.equals("") || addressDetail.equals(null)){
						MyToastUtil.createToastConfig().ToastShow(aty,"请填写详细地址，方便配送");
					}else{
						String defaultFlag = "";
						if(defalut){
							defaultFlag = "1";
						}else{
							defaultFlag = "0";
						}

						dialog.show();
						// The user id comes from the "hdkj_hfc" preference store under "user_id"
						// and is sent as `uid`.
						final String userId = PreferenceHelper.readString(aty,"hdkj_hfc","user_id");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uid", userId);// 用户id
						map.put("areaId", districtId);// 地区id
						map.put("m", addressPhone);// 联系方式号码
						map.put("n", addressPeople);//姓名
						map.put("i", addressDetail);//详细地址
						map.put("b", defaultFlag);//是否是默认地址

						HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/saveAddr.htm?", map, new ResponseCallback() {

							@Override
							public void onSuccess(String response, int netStatus) {
								dialog.cancel();
								try {
									JSONObject result = new JSONObject(response);
									String resultText = result.getString("result");//result:result==true表示成功，false为失败
									String msgText = result.getString("msg");

									// `result` is compared as text, so any value other than
									// "false" goes on to the success path. That path also needs a
									// non-empty `msg`; without one, the save is reported as
									// failed.
									if(resultText.equals("false")){
										MyToastUtil.createToastConfig().ToastShow(aty,msgText);
									}else{
										if(msgText.equals("") || msgText.equals(null)){
											MyToastUtil.createToastConfig().ToastShow(aty,"保存失败");
										}else{
											MyToastUtil.createToastConfig().ToastShow(aty,msgText);
											setResult(-1);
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
								// Failure codes map to toasts: -1 means no internet, 404 means no
								// service, and any other code gets the general network message.
								if (netStatus == -1) {
									MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_internet));
								} else if (netStatus == 404) {
									MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_service));
								} else {
									// no network toast
									MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_network));
								}
								dialog.cancel();
							}
						});
						channel.request(request);
					}
				}
			}
		}
	}

	/**
	 * 设置默认地址
	 */
	private void setDefaultAddress(){
		// `defalut` becomes true only on "确定"; "取消" unchecks the toggle and resets the background.
		new AlertDialog.Builder(aty).setTitle("提示")
				.setMessage("确定要设为默认地址吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						address_toggle.setChecked(true);
						address_toggle.setBackground(getResources().getDrawable(R.drawable.toggle_press));
						defalut = true;
					}
				})
				.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						address_toggle.setChecked(false);
						address_toggle.setBackground(getResources().getDrawable(R.drawable.toggle_normal));
						defalut = false;
					}
				})
				.show();
	}
	/**
	 * 获取区域信息
	 * @param id 上级区域id
	 * @param what 区域级别
	 */
	private void getDistrictData(String id, final String what) {

		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("aid", id);// areaId省、城市，区

		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/getArea.htm?", map, new ResponseCallback() {

			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(response);
					String resultText = result.getString("result");//result:result==true表示成功，false为失败
					String msgText = result.getString("msg");

					if(resultText.equals("false")){
						MyToastUtil.createToastConfig().ToastShow(aty,msgText);
					}else{
						if(msgText.equals("") || msgText.equals(null)){
							MyToastUtil.createToastConfig().ToastShow(aty,"获取失败");
						}else{
							// `areaList` is read as a string inside `map` and parsed with
							// fastjson. Each element is a fastjson map, copied into an org.json
							// object so that `id` and `areaName` can be read.
							JSONObject mapObject = result.getJSONObject("map");
							JSONArray array = JSONArray.parseArray(mapObject.getString("areaList"));

							list.clear();
							for(int i=0;i<array.size();i++){

								Cityinfo bean = new Cityinfo();
								JSONObject area = new JSONObject((Map<String, Object>) array.get(i));
								bean.setId(area.get("id").toString());
								bean.setCity_name(area.get("areaName").toString());

								list.add(bean);
							}
							// A new `Message` has `what` 0, so a `what` string matching none of
							// the three levels would open the province dialog.
							Message msg = new Message();
							if(what.equals("province")) {
								msg.what=0;
							}else if(what.equals("city")) {
								msg.what=1;
							}else if(what.equals("place")) {
								msg.what=2;
							}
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
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_internet));
				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_service));
				} else {
					// no network toast
					MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_network));
				}
				dialog.cancel();
			}
		});
		channel.request(request);
	}
	/**
	 * 展示区域选择列表
	 */

	private void show(String type){
		// A new dialog is built on every call. The three branches differ only in the title and in
		// what a pick does next.
		final Dialog dialog = MyDialogUtil.getDialogInstanceOne(this);
		dialog.getWindow().setContentView(R.layout.commondialog);

		TextView tv_common_dialog = (TextView) dialog.findViewById(R.id.tv_common_dialog);
		ListView lv_common_dialog = (ListView) dialog.findViewById(R.id.lv_common_dialog);

		if(type.equals("province")) {
			adapter = new DialogShowListAdapter(aty, list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog.setText(getString(R.string.activity_user_information_province_hint));

			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String cityName = list.get(position).getCity_name();
					strBuilder.append(cityName);
					dialog.dismiss();
					address_district.setText("所在地区：" + strBuilder);
					// The province pick is recorded in the label first, then its id becomes the
					// parent of the city lookup.
					getDistrictData(list.get(position).getId(), "city");
				}
			});

		}else if(type.equals("city")) {
			adapter = new DialogShowListAdapter(aty, list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog.setText(getString(R.string.activity_user_information_city_hint));

			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String cityName = list.get(position).getCity_name();
					strBuilder.append(cityName);
					dialog.dismiss();
					address_district.setText("所在地区：" + strBuilder);
					// When the city's id equals this fixed id, the city itself becomes
					// `districtId` and no place level is fetched.
					if (list.get(position).getId().equals("4524272")){
						districtId = list.get(position).getId();
					}else{
						getDistrictData(list.get(position).getId(), "place");
					}
				}
			});
		}else if(type.equals("place")) {
			adapter = new DialogShowListAdapter(aty, list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog.setText(getString(R.string.activity_user_information_address_hint));
			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String cityName = list.get(position).getCity_name();
					strBuilder.append(cityName);
					dialog.dismiss();
					address_district.setText("所在地区：" + strBuilder);
					// A place pick completes the chain, so `save` can now pass the region check.
					districtId = list.get(position).getId();
				}
			});
		}
		dialog.show();

	}

}
