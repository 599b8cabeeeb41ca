/*
 * Fetches the user's messages in the background using the stored token, writes them through a
 * per-phone SQLite helper and then opens the main screen; one specific response code opens the
 * login screen instead. loadData creates the database helper and starts an AsyncTask.
 * onPostExecute then parses the result map, hands MessageBean lists to the helper and closes it. A
 * dialog passed at construction is cancelled on every outcome. Although the class extends
 * BaseActivity, it is built with a plain constructor and starts screens through the given Context.
 */
package com.jallatec.hfco2o.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jallatec.hfco2o.LoginActivity;
import com.jallatec.hfco2o.MainActivity;
import com.jallatec.hfco2o.beans.MessageBean;
import com.jallatec.hfco2o.constants.Constant;
import com.jallatec.hfco2o.dbmanger.MessageToSqlite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syvavan.aframe.http.NetCommunicate;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

public class LoadMessageData extends BaseActivity {
	private Context mContext;
	/**
	 * Created anew by each loadData call for the phone stored in preferences. It is closed after
	 * the database is written or cleared, or when execute throws.
	 */
	private MessageToSqlite messageutil;
	private Dialog dialog;

	public LoadMessageData(Context context) {
		this.mContext=context;
	}
	public LoadMessageData(Context context,Dialog dialog) {
		this.mContext=context;
		this.dialog=dialog;
	}

	/**
	 * synchronized covers only creating the helper and starting the task; the task finishes later.
	 * Each call makes a fresh task, since one AsyncTask instance can be executed only once.
	 */
	public synchronized void loadData() {
		messageutil = new MessageToSqlite(mContext,PreferenceHelper.readString(mContext, "hdkj_hfc", "phone"));
		AboutMessageTask mAboutMessageTask = new AboutMessageTask();
		// If execute throws, no callback will run, so the helper is closed here.
		try {
			mAboutMessageTask.execute();
		} catch (Exception e) {
			messageutil.close();
		}
			
	}
	
	class AboutMessageTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Sends the token from the "hdkj_hfc" preferences as phonetoken. The request runs off
			// the main thread, and its map, which may be null, goes to onPostExecute.
			Map<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("phonetoken", PreferenceHelper.readString(mContext, "hdkj_hfc", "token"));
			return NetCommunicate
					.getData(
							"http://203.0.113.10/shoppingm/m/900003.htm?", hashMap);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// RSPCOD "888888" cancels the dialog, opens login with single_login set, and sets
			// Constant.singleFlag.
			if(result != null && "888888".equals(result.get("RSPCOD"))){
				if(dialog!=null){
					dialog.cancel();
				}
				Intent i = new Intent(mContext, LoginActivity.class);
				i.putExtra("single_login", true);
				showNotify(i);
				Constant.singleFlag=true;
			}else{
				if (result != null) {
					System.out.println("消息中心返回的信息是什么呢?>>>"+ result.toString());
					// For "000000", GRP may be a list of message maps or a single map. Either way
					// the data becomes MessageBean rows with flag "0" for the stored phone, and
					// the main screen follows. Any other GRP leaves the database untouched.
					if ("000000".equals(result.get("RSPCOD"))) {
						if(result.get("GRP") instanceof List){
						List list = (List) result.get("GRP");
						ArrayList<MessageBean> messagelist = new ArrayList<MessageBean>();
						for (int i = 0; i < list.size(); i++) {
							// Each item is cast to HashMap, so an item of another type throws
							// ClassCastException. Missing fields become the text "null" through
							// string concatenation.
							HashMap<String, Object> map = (HashMap<String, Object>) list.get(i);
							MessageBean message = new MessageBean();
							message.setId2("" + map.get("CONTENTID"));
							message.setTitle("" + map.get("TITLE"));
							message.setContent("" + map.get("CONTENT"));
							message.setTime("" + map.get("BEGIN_DATE"));
							message.setPhone(PreferenceHelper.readString(mContext, "hdkj_hfc", "phone"));
							message.setFlag("0");
							messagelist.add(message);
						}
						// Both helper calls take the same list, refresh first and then insert, and
						// close follows because this task is the helper's only user.
						messageutil.refreshMessage(messagelist);
						messageutil.insertMessage2Sqlite(messagelist);
						messageutil.close();
						Intent intent = new Intent(mContext, MainActivity.class);
						mContext.startActivity(intent);
						if(dialog!=null){
							dialog.cancel();
						}
					 }else if(result.get("GRP") instanceof Map){
						 if(dialog!=null){
								dialog.cancel();
							}
						 HashMap<String, Object> map = (HashMap<String, Object>) result.get("GRP");
							MessageBean message = new MessageBean();
							message.setId2("" + map.get("CONTENTID"));
							message.setTitle("" + map.get("TITLE"));
							message.setContent("" + map.get("CONTENT"));
							message.setTime("" + map.get("BEGIN_DATE"));
							message.setPhone(PreferenceHelper.readString(mContext, "hdkj_hfc", "phone"));
							message.setFlag("0");
							ArrayList<MessageBean> messagelist = new ArrayList<MessageBean>();
							messagelist.add(message);
							messageutil.refreshMessage(messagelist);
							messageutil.insertMessage2Sqlite(messagelist);
							messageutil.close();
							Intent intent = new Intent(mContext, MainActivity.class);
							mContext.startActivity(intent);
					 }else{
						 if(dialog!=null){
								dialog.cancel();
							}
						 Intent intent = new Intent(mContext, MainActivity.class);
							mContext.startActivity(intent);
					 }
					} else {
						if(dialog!=null){
							dialog.cancel();
						}
						// Any other non-null code clears the stored messages with delete() before
						// the main screen opens.
						messageutil.delete();
						messageutil.close();
						Intent intent = new Intent(mContext, MainActivity.class);
						mContext.startActivity(intent);
					}
				} else {
					if(dialog!=null){
						dialog.cancel();
					}
					// A null result skips the database and only opens the main screen.
					Intent intent = new Intent(mContext, MainActivity.class);
					mContext.startActivity(intent);
				}
				super.onPostExecute(result);
			}

		}
	}
	@Override
	public void setRootView() {
		
	}


}
