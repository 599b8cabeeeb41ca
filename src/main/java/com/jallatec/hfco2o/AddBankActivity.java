/*
 * Collects the details needed to add a bank card, either a debit card or a credit card, and
 * validates them before moving on to a confirmation screen. Tapping a card tab sets cradType and
 * switches the visible input panels. The province and city pickers fetch an area list from the
 * server; the response is parsed into the shared list and posted through handler to show(), which
 * opens a selection dialog. The bank picker reads its choices from a bundled asset instead. next()
 * checks the fields in a fixed order, starts CheckBankAddActivity with request code 11, and this
 * screen closes once that screen reports success.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.DialogShowListAdapter;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.CityPicker;
import com.jallatec.hfco2o.view.Cityinfo;
import com.jallatec.hfco2o.view.FileUtil;
import com.jallatec.hfco2o.view.JudgeDate;
import com.jallatec.hfco2o.view.ScreenInfo;
import com.jallatec.hfco2o.view.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.IDCard;

/**
 * The province and city choices share the field list, so only one of those dialogs should be open
 * at a time; each reload clears and refills it.
 */
public class AddBankActivity extends BaseActivity {

	@BindView(id = R.id.normal_card,click = true)
	private RelativeLayout normal_card;
	@BindView(id = R.id.credit_card,click = true)
	private RelativeLayout credit_card;
	@BindView(id = R.id.real_name)
	private EditText real_name; //真实姓名
	@BindView(id = R.id.province)
	private TextView province; //开户省
	@BindView(id = R.id.city)
	private TextView city; //开户市
	@BindView(id = R.id.bank_place)
	private TextView bank_place; //开户行
	@BindView(id = R.id.real_card_num)
	private EditText real_card_num;	//正常卡卡号
	@BindView(id = R.id.real_id_num)
	private EditText real_id_num;	//身份证号
	@BindView(id = R.id.real_credit_num)
	private EditText real_credit_num;	//信用卡卡号
	@BindView(id = R.id.real_credit_back_num)
	private EditText real_credit_back_num; //信用卡背面三位
	@BindView(id = R.id.useful_date)
	private TextView useful_date;
	@BindView(id = R.id.bank_num_module)
	private RelativeLayout bank_num_module;
	@BindView(id = R.id.normal_line)
	private View normal_line;
	@BindView(id = R.id.credit_line)
	private View credit_line;
	@BindView(click = true,id = R.id.province_arrow)
	private TextView province_arrow; //省箭头
	@BindView(click = true,id = R.id.city_arrow)
	private TextView city_arrow;//市箭头
	@BindView(click = true,id = R.id.bank_place_arrow)
	private TextView bank_place_arrow; //开户行
	@BindView(click = true,id = R.id.useful_date_arrow)
	private TextView useful_date_arrow; //有效期
	@BindView(click = true,id = R.id.next_add_bank)
	private Button next_add_bank;	//下一步
	@BindView(click = false,id = R.id.address_ll)
	private LinearLayout address_ll;	//底部的日期控件等
	@BindView(click = true,id = R.id.cancel)
	private TextView cancel;	//取消
	@BindView(click = true,id = R.id.ok)
	private TextView ok;	//确认
	@BindView(id = R.id.timepickerview1)
	private LinearLayout timepickerview1;
	@BindView(click = true,id = R.id.normal_module)
	private LinearLayout normal_module;	//正常卡模块
	@BindView(click = true,id = R.id.useful)
	private RelativeLayout useful;	//有效期
	@BindView(click = true,id = R.id.rl_province)
	private RelativeLayout rl_province; //省
	@BindView(click = true,id = R.id.rl_city)
	private RelativeLayout rl_city; //市
	@BindView(click = true,id = R.id.rl_bank_place)
	private RelativeLayout rl_bank_place; //开户行
	@BindView(click = true,id = R.id.credit_module)
	private LinearLayout credit_module;	//信用卡模块

	/**
	 * Loading indicator shown while an area request is in flight; both network callbacks cancel
	 * it.
	 */
	private Dialog dialog;
	/**
	 * Holds the bank choices for the bank dialog, filled by getData() just before that dialog
	 * opens.
	 */
	private List<Cityinfo> bank_list = new ArrayList<Cityinfo>(); //银行列表
	/**
	 * Province or city entries from the latest area response, read by position in the dialog click
	 * listeners.
	 */
	private ArrayList<Cityinfo> list = new ArrayList<Cityinfo>();
	/**
	 * Id of the chosen province; the city request sends it as aid, and the city picker stays
	 * blocked while it is empty.
	 */
	private String provinceId = ""; //选择的省
	/**
	 * Id of the chosen city, passed to the confirmation screen as districtId.
	 */
	private String districtId = "";	//选择的市的id
	WheelMain wheelMain;
	private DialogShowListAdapter adapter;
	EditText txttime;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Either "normal_card" or "credit_card"; next() picks its validation branch from this value.
	 */
	private String cradType = ""; //卡的类型

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_add_bank);
	}

	@Override
	protected void initWidget() {
		defaultInit("银行卡");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		credit_line.setVisibility(View.INVISIBLE);
		// Starts on the debit tab, matching the credit underline hidden just above.
		cradType = "normal_card";
		ScreenInfo screenInfo = new ScreenInfo(aty);
		wheelMain = new WheelMain(timepickerview1);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded, so the
		// string can look like year-1-5 and is parsed back into calendar1 before use.
		String today = String.valueOf(calendar.get(Calendar.YEAR)) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		Calendar calendar1 = Calendar.getInstance();
		if (JudgeDate.isDate(today, "yyyy-MM-dd")) {
			try {
				calendar1.setTime(dateFormat.parse(today));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// month here is 0-based again, which is the form initDateTimePicker receives.
		int year = calendar1.get(Calendar.YEAR);
		int month = calendar1.get(Calendar.MONTH);
		int day = calendar1.get(Calendar.DAY_OF_MONTH);

		// 初始化时间
		wheelMain.setTag(true);
		wheelMain.initDateTimePicker(year, month, day);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			// Debit mode hides the credit-only inputs and shows bank_num_module; normal_module
			// stays visible in both modes.
			case R.id.normal_card:
				cradType = "normal_card";
				normal_line.setVisibility(View.VISIBLE);
				credit_line.setVisibility(View.INVISIBLE);
				normal_module.setVisibility(View.VISIBLE);
				credit_module.setVisibility(View.GONE);
				bank_num_module.setVisibility(View.VISIBLE);

				break;
			// Credit mode reverses that: credit_module is shown and bank_num_module, which holds
			// the debit card number field, is hidden.
			case R.id.credit_card:
				cradType = "credit_card";
				normal_line.setVisibility(View.INVISIBLE);
				credit_line.setVisibility(View.VISIBLE);
				normal_module.setVisibility(View.VISIBLE);
				credit_module.setVisibility(View.VISIBLE);
				bank_num_module.setVisibility(View.GONE);
				break;
			case R.id.rl_province: //省
			case R.id.province_arrow:
				// Clearing the province id means a city cannot be requested until a province is
				// picked again from the new dialog.
				provinceId = "";
				getDistrictData(provinceId,"province");

				break;
			case R.id.rl_city: //市
			case R.id.city_arrow:
				// Together the two conditions only pass when a province id has been stored.
				if(provinceId.length() >= 0 && provinceId.length()!=0){
					getDistrictData(provinceId,"city");
				}else{
					MyToastUtil.createToastConfig().ToastShow(aty, "请先选择开户省");
				}
				break;
			case R.id.rl_bank_place: //开户行
			case R.id.bank_place_arrow:
				// The bank list is rebuilt from the asset on every tap before its dialog opens.
				getData();
				show("bank");
				break;
			case R.id.useful: //有效期
			case R.id.useful_date_arrow:
				showDate();
				break;
			case R.id.next_add_bank: //下一步
				next();
				break;
			// Cancel closes the date panel without changing useful_date and restores the next
			// button that showDate() hid.
			case R.id.cancel:
				address_ll.setVisibility(View.INVISIBLE);
				next_add_bank.setVisibility(View.VISIBLE);
				break;
			case R.id.ok:
				// Keeps the picker text up to its last hyphen, so a year-month-day value is shown
				// as year-month for the expiry field.
				int index=wheelMain.getTime().lastIndexOf("-");
				useful_date.setText(wheelMain.getTime().substring(0,index));
				address_ll.setVisibility(View.INVISIBLE);
				next_add_bank.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	//选择日期
	private void showDate(){
		next_add_bank.setVisibility(View.INVISIBLE);
		address_ll.setVisibility(View.VISIBLE);
		timepickerview1.setVisibility(View.VISIBLE);
	}

	//下一步
	private void next(){
		if(cradType.equals("normal_card")){ //普通卡
			String name = real_name.getText().toString(); //姓名
			if(!name.equals("") && !name.equals(null)){
				String provinceName = province.getText().toString();
				if(!provinceName.equals("") && !provinceName.equals(null)){
					String cityName = city.getText().toString();
					if(!cityName.equals("") && !cityName.equals(null)){
						String bankName = bank_place.getText().toString();
						if(!bankName.equals("") && !bankName.equals(null)){
							String carNum = real_card_num.getText().toString();
							if(!carNum.equals("") && !carNum.equals(null)){
								// Pattern.matches must match the whole input, so this accepts 16
								// to 19 digits only: a 16-digit number passes, while a 15-digit
								// one or one containing spaces fails.
								String reg = "^\\d{16}|\\d{17}|\\d{18}|\\d{19}$";
								boolean validCardNum = Pattern.matches(reg, carNum);
								if(validCardNum == false){
									MyToastUtil.createToastConfig().ToastShow(aty, "银行卡号应为16-19位");
								}else{
									String idNum = real_id_num.getText().toString();  //身份证
									if(!idNum.equals("") && !idNum.equals(null)){
										// IDCard.verify decides whether the ID number has a valid
										// format; only after it passes is the next screen opened.
										IDCard ic = new IDCard();
										boolean validIdNum = ic.verify(idNum);
										if(!validIdNum){
											MyToastUtil.createToastConfig().ToastShow(aty, "身份证号格式错误");
										}else{
											Intent intent = new Intent();
											intent.putExtra("cardName",bankName);
											intent.putExtra("cardOwner", name);
											intent.putExtra("cardNum", carNum);
											intent.putExtra("idNum",idNum);
											intent.putExtra("districtId", districtId);
											intent.putExtra("cardType", "normal_card");
											intent.setClass(aty, CheckBankAddActivity.class);
											// Request code 11 is the one onActivityResult checks
											// before closing this screen.
											startActivityForResult(intent, 11);
										}
									}else{
										MyToastUtil.createToastConfig().ToastShow(aty, "请输入身份证号");
									}
								}
							}else{
								MyToastUtil.createToastConfig().ToastShow(aty, "请填写银行卡号");
							}
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, "请选择开户行");
						}
					}else{
						MyToastUtil.createToastConfig().ToastShow(aty, "请选择开户市");
					}
				}else{
					MyToastUtil.createToastConfig().ToastShow(aty, "请选择开户省");
				}
			}else{
				MyToastUtil.createToastConfig().ToastShow(aty, "请填写真实姓名");
			}
		}else if(cradType.equals("credit_card")){ //信用卡
			String provinceName = province.getText().toString(); //开户省
			if(!provinceName.equals("") && !provinceName.equals(null)){
				String cityName = city.getText().toString(); //城市
				if(!cityName.equals("") && !cityName.equals(null)){
					String name = real_name.getText().toString(); //姓名
					if(!name.equals("") && !name.equals(null)){
						String usefulDate = useful_date.getText().toString(); //有效期
						if(!usefulDate.equals("") && !usefulDate.equals(null)){
							String backNum = real_credit_back_num.getText().toString(); //信用卡背面三位
							if(!backNum.equals("") && !backNum.equals(null)){
								String bankName = bank_place.getText().toString(); //开户行
								if(!bankName.equals("") && !bankName.equals(null)){
									String carNum = real_credit_num.getText().toString(); //银行卡号
									if(!carNum.equals("") && !carNum.equals(null)){
										String reg = "^\\d{16}|\\d{17}|\\d{18}|\\d{19}$";
										boolean validCardNum = Pattern.matches(reg, carNum);
										if(validCardNum == false){
											MyToastUtil.createToastConfig().ToastShow(aty, "银行卡号应为16-19位");
										}else{
											// The ID number comes from the same real_id_num field
											// in both modes, since normal_module stays visible
											// either way.
											String idNum = real_id_num.getText().toString();
											if(!idNum.equals("") && !idNum.equals(null)){
												IDCard ic = new IDCard();
												boolean validIdNum = ic.verify(idNum);
												if(!validIdNum){
													MyToastUtil.createToastConfig().ToastShow(aty, "身份证号格式错误");
												}else{
													Intent intent = new Intent();
													intent.putExtra("cardName",bankName);
													intent.putExtra("cardType", "credit_card");
													intent.putExtra("cardNum", carNum);
													intent.putExtra("idNum",idNum);
													intent.putExtra("backNum", backNum);
													intent.putExtra("usefulDate", usefulDate);
													intent.putExtra("cardOwner", name);
													intent.putExtra("districtId", districtId);
													intent.setClass(aty, CheckBankAddActivity.class);
													startActivityForResult(intent, 11);
												}
											}else{
												MyToastUtil.createToastConfig().ToastShow(aty, "请输入身份证号");
											}
										}
									}else{
										MyToastUtil.createToastConfig().ToastShow(aty, "请填写信用卡卡号");
									}
								}else{
									MyToastUtil.createToastConfig().ToastShow(aty, "请选择开户行");
								}
							}else{
								MyToastUtil.createToastConfig().ToastShow(aty, "请填写信用卡背面三位数");
							}
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, "请选择信用卡有效期");
						}
					}else{
						MyToastUtil.createToastConfig().ToastShow(aty, "请填写真实姓名");
					}
				}else{
					MyToastUtil.createToastConfig().ToastShow(aty, "请选择开户市");
				}
			}else{
				MyToastUtil.createToastConfig().ToastShow(aty, "请选择开户省");
			}
		}

	}

	private void getData() {
		CityPicker.JSONParser p = new CityPicker.JSONParser();
		String area_str = FileUtil.readAssets(aty, "area.json");
		bank_list = p.getJSONParserResult(area_str, "area00");
		List<Cityinfo> banks = new ArrayList<Cityinfo>();
		// The parsed list must hold at least 20 entries, because get(i) runs up to index 19.
		for (int i = 0; i < 20; i++) {
			banks.add(bank_list.get(i));
		}
		// Clearing and refilling leaves exactly those 20 entries in bank_list.
		bank_list.clear();
		for (int i = 0; i < 20; i++) {
			bank_list.add(banks.get(i));
		}



	}

	/**
	 * 银行卡开户的省  开户的市
	 */
	private void getDistrictData(String areaId,final String type){
		dialog.show();
		HashMap<String, Object> params = new HashMap<>();
		params.put("aid", areaId);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/getArea.htm?", params, new ResponseCallback() {
			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(response);
					// A result of "false" means the request failed, and msg holds the text shown
					// to the user.
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if(resultText.equals("false")){ //获取失败
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					}else{
						// On success a non-empty msg is also required before the map.areaList
						// payload is read; an empty msg shows a generic failure toast instead.
						if(!msgText.equals("") && !msgText.equals(null)){
							JSONObject mapObject = result.getJSONObject("map");
							String areaListJson = mapObject.getString("areaList");
							// The list is parsed with fastjson, and each element, a Map, is
							// wrapped in an org.json JSONObject to read its id and areaName.
							JSONArray areas = JSONArray.parseArray(areaListJson);
							// Old entries are dropped so positions in the next dialog line up with
							// this response only.
							list.clear();
							for(int i = 0; i< areas.size(); i++){
								Cityinfo bean = new Cityinfo();
								JSONObject map = new JSONObject((Map)areas.get(i));
								bean.setId(map.get("id").toString());
								bean.setCity_name(map.get("areaName").toString());
								list.add(bean);
							}
							// The dialog is opened through handler instead of directly: what 0
							// shows the province list and what 1 shows the city list.
							Message msg = new Message();
							if(type.equals("province")){
								msg.what = 0;
							}else if(type.equals("city")){
								msg.what = 1;
							}
							handler.sendMessage(msg);
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, "获取失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				// netStatus -1 shows the no-internet message, 404 the no-service message, and any
				// other code the general network message.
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
	 * Created when the activity is constructed, so it handles messages on that thread's looper;
	 * any what value other than 0 or 1 is ignored.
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
			}
		}
	};


	//根据type的不同弹出不同的dialog
	private void show(String type){
		final Dialog dialog = MyDialogUtil.getDialogInstanceOne(this);
		dialog.getWindow().setContentView(R.layout.commondialog);
		TextView tv_common_dialog = (TextView) dialog.findViewById(R.id.tv_common_dialog);
		ListView lv_common_dialog = (ListView) dialog.findViewById(R.id.lv_common_dialog);
		if (type.equals("province")) {// 省
			adapter = new DialogShowListAdapter(aty, list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog.setText(getString(R.string.activity_user_information_province_hint));
			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads from the shared list by position, which relies on list being unchanged
					// while this dialog is open.
					String cityName = list.get(position).getCity_name();
					province.setText(cityName);
					dialog.dismiss();
					//为了获得这个省下面的市
					provinceId = list.get(position).getId();
				}
			});
		} else if (type.equals("city")) {// 市
			adapter = new DialogShowListAdapter(aty, list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog.setText(getString(R.string.activity_user_information_city_hint));
			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String cityName = list.get(position).getCity_name();
					city.setText(cityName);
					// Storing the city id here is what lets next() send districtId; the province
					// branch only stores provinceId for the later city request.
					districtId = list.get(position).getId();
					dialog.dismiss();
				}
			});
		} else if(type.equals("bank")){ //开户行
			adapter = new DialogShowListAdapter(aty, bank_list);
			lv_common_dialog.setAdapter(adapter);
			tv_common_dialog.setText("请选择开户行");
			lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// For banks only the display name is kept; no id is stored or sent.
					String cityName = bank_list.get(position).getCity_name();
					bank_place.setText(cityName);
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the request started with code 11 closes this screen;
		// cancelling there leaves the form as it was.
		if (resultCode == RESULT_OK && requestCode == 11) {
			finish();
		}
	}
}
