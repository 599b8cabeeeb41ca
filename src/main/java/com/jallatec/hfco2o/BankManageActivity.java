/*
 * Lists the user's bank cards, reloads them from the server on every resume and lets the user
 * delete one after confirming. `getBankList` empties the shared `list`, requests the cards, fills
 * `list` from the response's `map.data` array and posts message 0 to `handler`. The handler builds
 * the adapter on the first load or refreshes it. Tapping a row wires its delete controls to a
 * confirmation dialog, whose confirm button passes that row's id to `deleteBank`; a successful
 * delete runs `getBankList` again. The header button toggles edit mode, and a list footer opens
 * `AddBankActivity`.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.adapter.BankAdapter;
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

public class BankManageActivity extends BaseActivity {

	/**
	 * Loading dialog shown while each request runs and cancelled in both the success and failure
	 * callbacks.
	 */
	private Dialog dialog;
	// 服务器返回的列表
	private ArrayList<JsonData> list = new ArrayList<JsonData>();

	/**
	 * Footer holding the add-card button; the handler removes it once 8 or more cards are listed.
	 */
	View footView;

	@BindView(click = true, id = R.id.rightButton)
	private TextView rightButton;
	@BindView(click = true, id = R.id.rightButton2)
	private TextView rightButton2;

	@BindView(id = R.id.bank_list)
	private ListView listView;

	@BindView(click = true, id = R.id.right_rl)
	private RelativeLayout relative;

	/**
	 * Stays null until the first list response reaches the handler, which is why `widgetClick`
	 * checks it.
	 */
	private BankAdapter adapter;

	// 点击标记
	private Boolean allTag=false;
	// 异步处理
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only `what` 0 is sent, from `getBankList` after the list is filled; the handler
			// belongs to the main thread, so the list view is touched there.
			switch (msg.what) {

			case 0:
				// The adapter and the item listener are attached once; later loads only notify the
				// adapter, which shares `list`.
				if(adapter==null){
					// 为listview设置数据适配器
					adapter = new BankAdapter(
							aty, list);
					adapter.setTag(false);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(listener);
				}else{
					adapter.notifyDataSetChanged();
				}
				// Example: with 8 cards the footer is removed, so the add-card button no longer
				// shows.
				if(list.size()>=8){
					listView.removeFooterView(footView);
				}
				break;

			}

		}

	};
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Delete controls get their listeners only when the row is tapped, and each listener
			// captures that tap's position.
			ImageView bank_delete = (ImageView) view
					.findViewById(R.id.bank_delete);
			RelativeLayout bank_delete_rl = (RelativeLayout) view
					.findViewById(R.id.bank_delete_rl);
			// The icon and the layout around it open the same confirmation.
			bank_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show("确定要删除该银行卡吗？", position);
				}
			});
			bank_delete_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show("确定要删除该银行卡吗？", position);

				}
			});
		}

	};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_bank_manage);
	}

	@Override
	protected void initWidget() {
		defaultInit("银行卡");
		// Swaps the default right button for the second one, used as the edit/done toggle.
		rightButton.setVisibility(View.GONE);
		rightButton2.setVisibility(View.VISIBLE);
		rightButton2.setEnabled(true);
		rightButton2.setText("编辑");
		rightButton2
				.setTextColor(getResources().getColor(R.color.edittext_color));
		dialog =  MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		// Inflated with no parent because `ListView.addFooterView` supplies the layout.
		footView = LayoutInflater.from(aty).inflate(R.layout.add_btn, null);
		Button add_bank = (Button) footView.findViewById(R.id.add_bank);
		add_bank.setText("+  添加银行卡");
		add_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, AddBankActivity.class);
				startActivity(intent);
			}
		});
		// Added before any adapter is set, since the adapter is only created later in the handler.
		listView.addFooterView(footView);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing on every resume means cards added in `AddBankActivity` show up when the user
		// comes back.
		list.clear();
		getBankList();
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Both the text button and its surrounding area toggle edit mode.
		case R.id.right_rl:
		case R.id.rightButton2:
			// 列表尚未加载时没有适配器
			if (adapter == null) {
				break;
			}
			// `allTag` and the adapter's tag flip together, so the rows and the header label stay
			// in step.
			if (allTag == false) {
				// With an empty list the label stays "编辑" while edit mode still turns on.
				if (list.size() > 0) {
					rightButton2.setText("完成");
				}
				adapter.setTag(true);
				adapter.notifyDataSetChanged();
				allTag = true;
			} else {
				rightButton2.setText("编辑");
				adapter.setTag(false);
				adapter.notifyDataSetChanged();
				allTag = false;
			}
			break;
		}
	}

	private void getBankList() {
		// Emptying and notifying before the request keeps the adapter from showing the old cards
		// while the reload runs.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		dialog.show();
		// The list request is sent with no parameters.
		HashMap<String, Object> params = new HashMap<String, Object>();
		HttpRequest request = new HttpRequest("http://203.0.113.124/shoppingm/m/backCardList.htm?", params, new ResponseCallback() {
			@Override
			public void onSuccess(String response, int netStatus) {
				// The dialog is closed before parsing, so it also closes if a `JSONException` is
				// thrown below.
				dialog.cancel();
				JSONObject result;
				try {
					result = new JSONObject(response);
					// `result` and `msg` must both be present or `getString` throws; the exception
					// is only printed.
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					}else{
						// A successful result with an empty `msg` is treated as a failure.
						if (msgText.equals("") || msgText.equals(null)) {
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败");
						}else{
						    // `map` is read as a string and parsed again to reach its `data`
						    // array.
						    String mapJson = result.getString("map");
						    JSONObject mapObject = new JSONObject(mapJson);
						    String dataJson = mapObject.getString("data");
						    // Each array element is a Map, wrapped in an `org.json.JSONObject` to
						    // read the fields; a missing field throws `JSONException`, which stops
						    // the loop before any message is sent.
						    JSONArray array = JSONArray.parseArray(dataJson);
						       for (int i = 0; i < array.size(); i++) {  
						    	   JSONObject data = new JSONObject((Map) array.get(i));
						    	   JsonData jsonData = new JsonData();
						           jsonData.setBank_id(data.get("id").toString());
						           jsonData.setBank_name(data.get("bank_name").toString());
						           jsonData.setBank_type(data.get("bank_type").toString());
						           jsonData.setBank_cardno(data.get("bank_cardno").toString());
						           list.add(jsonData);
						       }              
						       // Message 0 hands the list update to the handler.
						       Message msg = new Message();
						       msg.what = 0;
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
				// -1 means no connection and 404 means the service was not found; any other status
				// gets the generic network toast.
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
	    *                定义一个显示消息的对话框 
	    */  
	public void show(String message,final int position) {          
	       final KyDialogBuilder builder = new KyDialogBuilder(aty);  
	       builder.setTitle("提示");  
	       builder.setMessage(message);  
	       builder.setNegativeButton("取消",  
	                 new View.OnClickListener() {    
	                    @Override  
	                    public void onClick(View v) {       
	                        builder.dismiss();
	                    }  
	                  });  
	              builder.setPositiveButton("确定",  
	                 new View.OnClickListener() {    
	                    @Override  
	                    public void onClick(View v) {  
	                        builder.dismiss(); 
	                        // `position` is the row index captured at tap time, used to look up
	                        // the card id in `list`.
	                        deleteBank(list.get(position).getBank_id());
	                    }  
	                  });  
	              // ARGB colour with full alpha.
	              builder.setPositiveNormalTextColor(0xff48ce3a);  
	              builder.setPositivePressedTextColor(0xff48ce3a);  
	              // Alpha 160 out of 255, so the background is partly see-through.
	              builder.setBackgroundAlpha(160);  
	              builder.show();  
	  } 
	private void deleteBank(String bankId){
		dialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The single card id is sent under the `cardIds` key.
		params.put("cardIds", bankId);
		HttpRequest request = new HttpRequest("http://203.0.113.124/shoppingm/m/delUserBackCard.htm?", params, new ResponseCallback() {
			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				JSONObject result;
				try {
					result = new JSONObject(response);
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					}else{
						if (msgText.equals("") || msgText.equals(null)) {
							MyToastUtil.createToastConfig().ToastShow(aty, "删除失败");
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							// The list is reloaded only when the server confirms the delete with a
							// non-empty message.
							getBankList();//刷新删除后的列表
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
}
