/*
 * Shows the wallet balance and sends the user on to recharge or withdraw. onResume reloads the
 * balance each time the screen comes back, so it reflects any changes made on the screens this one
 * opens. Both action buttons fetch the bound card list into list, then post a Message whose what
 * (0 for recharge, 1 for withdrawal) tells handler where to go. The handler flattens the cards
 * into four index-aligned string lists and passes them, with the shown balance, to
 * RechargeActivity or CrashActivity. One loading dialog is shared by both requests.
 */
package com.jallatec.hfco2o;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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

public class RechargeCrashActivity extends BaseActivity
{
	@BindView(click = true, id = R.id.rightButton)
	private TextView rightButton;
	@BindView(click = true, id = R.id.rightButton2)
	private TextView rightButton2;
	@BindView(click=true,id = R.id.crash)
	private Button crash;
	@BindView(click=true,id = R.id.recharge)
	private Button recharge;
	@BindView(id=R.id.money)
	private TextView money;
	@BindView(click=true,id=R.id.right_rl)
	private RelativeLayout relative;
	/**
	 * Cards parsed from the latest card-list response. It is overwritten on each fetch and read by
	 * the handler.
	 */
	private ArrayList<JsonData> list=new ArrayList<JsonData>();
	private Dialog dialog;
	/**
	 * These four lists are refilled on every handler message and must stay index-aligned for
	 * RechargeActivity's picker.
	 */
	private ArrayList<String> listName=new ArrayList<String>();
	
	private ArrayList<String> listId=new ArrayList<String>();
	private ArrayList<String> listCardNum=new ArrayList<String>();
	private ArrayList<String> listCardPhoneNum=new ArrayList<String>();
	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_recharge_crash);
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void initWidget()
	{
		defaultInit("充值提现");
		
		// The default right button is swapped for a second one labelled as the bill entry, which
		// opens DealActivity.
		rightButton.setVisibility(View.GONE);
		rightButton2.setVisibility(View.VISIBLE);
		
		
		
		rightButton2.setEnabled(true);
		rightButton2.setText("账单");
		rightButton2.setTextColor(getResources().getColor(R.color.edittext_color));
		
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		
	}
	
	
	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
		case R.id.crash:
			// Withdrawal first checks the boolean id_register_flag in the hdkj_hfc preferences. If
			// it is false, a prompt asks for identity verification and no request is sent.
			if(!PreferenceHelper.readBoolean(aty, "hdkj_hfc", "id_register_flag")){
				MyToastUtil.createToastConfig().ToastShow(aty, "请先进行实名认证");
			}else{

				// The argument is carried unchanged into Message.what, and 1 selects the
				// withdrawal branch of the handler.
				getData(1);
			}
			
				
			break;
		case R.id.recharge://充值
			getData(0);
			break;
		case R.id.rightButton2://账单
			showActivity(aty, DealActivity.class);
			break;
		case R.id.right_rl:
			showActivity(aty, DealActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The balance is re-requested on every resume, including the first one after initWidget.
		getMoney();
	}

	private void getMoney(){
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/getBalance.htm?", map,new ResponseCallback()
		{
			@Override
			public void onSuccess(String response,int netStatus)
			{
				dialog.cancel();
				try {
					JSONObject result=new JSONObject(response);
					String resultText=result.getString("result");
					String msgText=result.getString("msg");
					
				
					// The same check as in the card-list request: a "false" result shows msg, and
					// an empty msg counts as failure even when the result is not "false".
					if(resultText.equals("false")){
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					}else{
						if(msgText.equals("")||msgText.equals(null)){
							MyToastUtil.createToastConfig().ToastShow(aty, "获取失败");
						}else{
							String mapJson=result.getString("map");
							JSONObject mapObject=new JSONObject(mapJson);
							
							// The balance string is displayed exactly as the server sends it, and
							// the handler later forwards this text as the money extra.
							money.setText(mapObject.getString("balance"));
							
							
						
							
						}
					}
					
					
				
					
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int netStatus) {
				  System.out.println("onFailure");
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
	
	public void getData(int what){
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/backCardList.htm?", map,new ResponseCallback()
		{
			@Override
			public void onSuccess(String response,int netStatus)
			{
				dialog.cancel();
				try {
					// The list is cleared before parsing so repeated taps do not pile up cards. A
					// failed reply therefore leaves it empty, but no message is posted in that
					// case.
					list.clear();
					JSONObject result=new JSONObject(response);
					String resultText=result.getString("result");
					String msgText=result.getString("msg");
					
				
					if(resultText.equals("false")){
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					}else{
						if(msgText.equals("")||msgText.equals(null)){
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						}else{
							String mapJson=result.getString("map");
							JSONObject mapObject=new JSONObject(mapJson);
							String dataJson=mapObject.getString("data");
							// The data field is parsed with fastjson. Each element is cast to Map
							// and wrapped in an org.json JSONObject, and any missing field makes
							// toString throw a NullPointerException that the catch does not
							// handle.
							JSONArray array= JSONArray.parseArray(dataJson);
							for(int i=0;i<array.size();i++){
								JSONObject data=new JSONObject((Map) array.get(i));
								JsonData jsonData=new JsonData();
								jsonData.setBank_id(data.get("id").toString());
								jsonData.setBank_name(data.get("bank_name").toString());
								jsonData.setBank_type(data.get("bank_type").toString());
								jsonData.setBank_cardno(data.get("bank_cardno").toString());
								jsonData.setTelephone(data.get("telephone").toString());
								list.add(jsonData);
							}
						
						// The message is posted only after a successful parse, so the handler
						// always sees a complete list.
						Message msg=new Message();
						msg.what=what;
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
	
	/**
	 * The Handler is created while the activity object is built on the main thread, so
	 * handleMessage runs on the UI thread and can start activities.
	 */
	Handler handler=new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			Intent intent=new Intent();
			listName.clear();
			listId.clear();
			listCardNum.clear();
			listCardPhoneNum.clear();
			switch(msg.what){
			case 0://充值
				// An empty card list stops navigation and asks the user to bind a card first. For
				// example, a reply whose data array is [] ends here.
				if(list.size()<1){
					MyToastUtil.createToastConfig().ToastShow(aty, "请先绑定银行卡");
				}else{
					// Index i fills all four lists together, keeping name, id, card number and
					// phone aligned for the next screen.
					for(int i=0;i<list.size();i++){
						listName.add(list.get(i).getBank_name());
						listId.add(list.get(i).getBank_id());
						listCardNum.add(list.get(i).getBank_cardno());
						listCardPhoneNum.add(list.get(i).getTelephone());
					}
					intent.putStringArrayListExtra("listName", listName);
					intent.putStringArrayListExtra("listId", listId);
					intent.putStringArrayListExtra("listCardNum", listCardNum);
					intent.putStringArrayListExtra("listCardPhoneNum", listCardPhoneNum);
					intent.putExtra("money", money.getText().toString());
					intent.setClass(aty, RechargeActivity.class);
					startActivity(intent);	
				}
				break;
			// This branch matches the recharge branch except that it starts CrashActivity.
			case 1://提现
				if(list.size()<1){
					MyToastUtil.createToastConfig().ToastShow(aty, "请先绑定银行卡");
				}else{
					for(int i=0;i<list.size();i++){
						listName.add(list.get(i).getBank_name());
						listId.add(list.get(i).getBank_id());
						listCardNum.add(list.get(i).getBank_cardno());
						listCardPhoneNum.add(list.get(i).getTelephone());
						
					}
					intent.putStringArrayListExtra("listName", listName);
					intent.putStringArrayListExtra("listId", listId);
					intent.putStringArrayListExtra("listCardNum", listCardNum);
					intent.putStringArrayListExtra("listCardPhoneNum", listCardPhoneNum);
					intent.putExtra("money", money.getText().toString());
					intent.setClass(aty, CrashActivity.class);
					startActivity(intent);	
				}
				break;
			
			}
		}
    	
    };
}
