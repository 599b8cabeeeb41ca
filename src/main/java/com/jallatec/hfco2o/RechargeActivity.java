/*
 * Lets the user top up an account balance from one of the bank cards handed over by the launching
 * screen. initWidget reads four index-aligned string lists from the intent (names, ids, card
 * numbers, phones), builds picker entries from them and shows the first card. The picker dialog
 * and recharge() share the field pos, so the card id, phone and number sent always come from the
 * same index. A successful server reply opens RechargeNextActivity with request code 12, and
 * onActivityResult closes this screen when that step returns RESULT_OK.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.adapter.DialogShowListAdapter;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.Cityinfo;
import com.jallatec.hfco2o.view.KeyboardUtil;
import com.jallatec.hfco2o.view.PasswordInputView2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class RechargeActivity extends BaseActivity
{
	@BindView(id=R.id.tv_activity_binvest_pay_money2)
	private TextView keyMoney;
	@BindView(click=true,id = R.id.recharge_bank_choose)
	private TextView recharge_bank_choose;
	@BindView(click=true,id=R.id.bank_recharge_rl)
	private RelativeLayout bank_recharge_rl;
	@BindView(click=true,id = R.id.iv_activity_binvest_pay_close2)
	private ImageView iv_activity_binvest_pay_close2;
	@BindView(click=true,id=R.id.bank_recharge_submit)
	private Button bank_recharge_submit;
	@BindView(click=true,id=R.id.recharge_bank_money)
	private EditText recharge_bank_money;
	/**
	 * Set to null here and never assigned anywhere in this class.
	 */
	private KeyboardUtil keyboard = null;
	@BindView(click=true,id=R.id.recharge_bank_num)
	private TextView recharge_bank_num;
	@BindView(click=true,id=R.id.recharge_bank_name)
	private TextView recharge_bank_name;
	@BindView(click=true,id=R.id.recharge_bank_logo)
	private TextView recharge_bank_logo;

	@BindView(id=R.id.rl_activity_binvest_pay_area_num)
	private RelativeLayout rl_activity_binvest_pay_area_num;
	private PasswordInputView2 eText;
	private String payPsd = "";
	private Dialog dialog;
	/**
	 * Picker rows, one per card, built in initWidget in the same order as the intent lists.
	 */
	private ArrayList<Cityinfo> list = new ArrayList<Cityinfo>();
	private ArrayList<String> listName =new ArrayList<String>();
	private ArrayList<String> listId =new ArrayList<String>();
	private ArrayList<String> listCardNum =new ArrayList<String>();
	private ArrayList<String> listCardPhoneNum =new ArrayList<String>();
	private String telephone="";
	private DialogShowListAdapter adapter;
	/**
	 * Index of the selected card in every list. It starts at 0 to match the first card shown by
	 * initWidget and changes only in the picker's click handler.
	 */
	private int pos;
	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_recharge);
	}

	@Override
	protected void initWidget()
	{
		defaultInit("充值");
		
		hideRightHotArea();
		
		
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		
		// The four lists come from the handler in RechargeCrashActivity, which only starts this
		// screen after filling them from a non-empty card list.
		listName=getIntent().getStringArrayListExtra("listName");
		listId=getIntent().getStringArrayListExtra("listId");
		listCardNum=getIntent().getStringArrayListExtra("listCardNum");
		listCardPhoneNum=getIntent().getStringArrayListExtra("listCardPhoneNum");
		
		// The bank name goes into the city name field and the card id into the id field, because
		// DialogShowListAdapter renders Cityinfo items.
		for(int i=0;i<listName.size();i++){
			Cityinfo info=new Cityinfo();
			info.setCity_name(listName.get(i));
			info.setId(listId.get(i));
			list.add(info);
		}
		recharge_bank_name.setText(listName.get(0));
		// Shows only the last four digits: a 16-character number such as "6222021234567890" gives
		// substring(12, 16), which is "7890". Any card number shorter than four characters makes
		// substring throw.
		recharge_bank_num.setText(listCardNum.get(0).substring(listCardNum.get(0).length()-4, listCardNum.get(0).length()));
		showBankLogo(listName.get(0));
	}
	
	
	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
		
		case R.id.recharge_bank_choose:
		case R.id.bank_recharge_rl://选择银行卡
			show();
			break;
		case R.id.bank_recharge_submit://充值确认
			// An empty field or a lone "." is rejected before any parsing, because
			// Double.parseDouble(".") would throw NumberFormatException.
			if(recharge_bank_money.getText().toString().length()<1 || recharge_bank_money.getText().toString().equals(null) || recharge_bank_money.getText().toString().equals(".")){
				MyToastUtil.createToastConfig().ToastShow(aty, "请输入充值金额");
			}else if(Double.parseDouble(recharge_bank_money.getText().toString())<0||Double.parseDouble(recharge_bank_money.getText().toString())==0){
				MyToastUtil.createToastConfig().ToastShow(aty, "最小金额不能为小于0");
				
			}else{
				recharge();
				
			}  
			break;
		default:
			break;
		}
	}

	//选择银行卡
	private void show() {
		// This local dialog hides the loading-dialog field. The click handler dismisses this
		// picker, not the loading spinner.
		final Dialog dialog = MyDialogUtil.getDialogInstanceOne(this);
		dialog.getWindow().setContentView(R.layout.commondialog);
		TextView tv_common_dialog = (TextView) dialog.findViewById(R.id.tv_common_dialog);
		ListView lv_common_dialog = (ListView) dialog.findViewById(R.id.lv_common_dialog);
		tv_common_dialog.setText("请选择银行卡");
		//实例化适配器
		adapter = new DialogShowListAdapter(aty, list);
		//给ListView绑定适配器
		lv_common_dialog.setAdapter(adapter);
		lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override  
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The clicked position indexes list, listCardNum and later listId and
			// listCardPhoneNum, which works because all of them share one order.
			String name=list.get(position).getCity_name();
				dialog.dismiss();
				recharge_bank_name.setText(name);
				recharge_bank_num.setText(listCardNum.get(position).substring(listCardNum.get(position).length()-4, listCardNum.get(position).length()));
				showBankLogo(name);
				pos=position;
			
				
			}
		});
		dialog.show();
	}
	
	/**
	 * Picks the small logo by an exact match on the bank name string. Any name not listed here,
	 * including one with extra spaces, falls through to the default drawable.
	 */
	public void showBankLogo(String s){
		if(s.equals("中国建设银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.jianshe_small));
		}else if(s.equals("中国工商银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.gongshang_small));
		}else if(s.equals("中国农业银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.nongye_small));
		}else if(s.equals("招商银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.zhaoshang_small));
		}else if(s.equals("交通银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.jiaotong_small));
		}else if(s.equals("中国银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.zhongguo_small));
		}else if(s.equals("中国邮政储蓄银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.youzheng_small));
		}else if(s.equals("光大银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.guangda_small));
		}else if(s.equals("中信银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.zhongxin_small));
		}else if(s.equals("平安银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.pingan_small));
		}else if(s.equals("中国民生银行")){
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.minsheng_small));
		}else{
			recharge_bank_logo.setBackground(getResources().getDrawable(R.drawable.moren_small));
		}
	}
	/**
	 * Sends the selected card id as bcid and the raw amount text as pdat. The loading dialog shown
	 * here is cancelled at the start of both callbacks.
	 */
	private void recharge(){//充值
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("r", "buyer");
		map.put("bcid", listId.get(pos));
		map.put("pdat", recharge_bank_money.getText().toString());
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/predepSms.htm?", map,new ResponseCallback()
		{
			@Override
			public void onSuccess(String response,int netStatus)
			{
				dialog.cancel();
				try {
					JSONObject result=new JSONObject(response);
					String resultText=result.getString("result");
					String msgText=result.getString("msg");
					
				
					// A result of "false" shows the server's msg. Otherwise an empty msg is still
					// treated as failure, and only a non-empty msg leads on to the next step.
					if(resultText.equals("false")){
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					}else{
						if(msgText.equals("")||msgText.equals(null)){
							MyToastUtil.createToastConfig().ToastShow(aty, "充值失败");
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							// The map field holds a nested JSON string that must be parsed again
							// to read poid. A missing key throws JSONException, which ends up in
							// the catch below.
							String mapJson=result.getString("map");
							JSONObject mapObject=new JSONObject(mapJson);
							String poid=mapObject.getString("poid");
						
							Intent intent=new Intent();
							intent.putExtra("phone", listCardPhoneNum.get(pos));
							intent.putExtra("bcid", listId.get(pos));
							intent.putExtra("pd_amount", recharge_bank_money.getText().toString());
							intent.putExtra("ptce", payPsd);
							intent.putExtra("poid", poid);
							intent.setClass(aty, RechargeNextActivity.class);
							// Request code 12 is the value onActivityResult checks before
							// finishing this screen.
							startActivityForResult(intent,12);
							
						}
					}
					
					
				
				
				} catch (JSONException e) {
					// Parse errors are only logged; the loading dialog was already cancelled at
					// the start of onSuccess.
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onFailure(int netStatus) {
				  System.out.println("onFailure");
	                // netStatus -1 means no connection and 404 means no service; every other
	                // status gets the generic network message.
	                if(netStatus == -1){//无网络
	                    MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_internet)) ;
	                }else if(netStatus == 404){//404无服务
	                    MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_service)) ;
	                }else{
	                    MyToastUtil.createToastConfig().ToastShow(aty,getString(R.string.toast_no_network)) ;
	                }
	                dialog.cancel();
			}
		});
		channel.request(request);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from request 12 closes this screen. A cancel leaves the user here to
		// change the card or amount.
		if(resultCode == RESULT_OK && requestCode == 12){
			finish();
		}
		}

}
