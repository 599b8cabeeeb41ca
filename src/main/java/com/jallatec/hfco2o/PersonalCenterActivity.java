/*
 * Drives the personal center screen: each resume either resets the view to a logged-out state or
 * fetches the user's summary from the server and fills in name, balance, order-count badges and
 * avatar. Clicks route to feature screens, and nearly every entry first checks the stored
 * "login_flag" preference and sends the user to FirstActivity with request code 4 when it is
 * false. Fetched data also writes the "password" and "id_register_flag" preferences. The avatar
 * loads in two hops: the network callback stores the URL in pic and posts a message, the handler
 * starts MyAsyncTask, and its background step downloads the image before the UI step sets it.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jallatec.hfco2o.utils.BitmapUtil;
import com.jallatec.hfco2o.utils.BitmapUtilOne;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.CircleImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpChannel;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity{
	@BindView(id = R.id.setting,click = true)
	private ImageView setting;
	@BindView(id = R.id.message,click = true)
	private ImageView message;
	@BindView(id = R.id.all_order,click = true)
	private TextView all_order;
	@BindView(id = R.id.wait_pay,click = true)
	private TextView wait_pay;
	@BindView(id = R.id.wait_pay_num, click = false)
	private TextView wait_pay_num;
	@BindView(id = R.id.wait_delivery,click = true)
	private TextView wait_delivery;
	@BindView(id = R.id.wait_delivery_num, click = false)
	private TextView wait_delivery_num;
	@BindView(id = R.id.wait_get_goods,click = true)
	private TextView wait_get_goods;
	@BindView(id = R.id.wait_get_goods_num, click = false)
	private TextView wait_get_goods_num;
	@BindView(id = R.id.wait_evaluate,click = true)
	private TextView wait_evaluate;
	@BindView(id = R.id.wait_evaluate_num, click = false)
	private TextView wait_evaluate_num;
	@BindView(id = R.id.refund_after_sale,click = true)
	private TextView refund_after_sale;
	@BindView(id = R.id.refund_after_sale_num, click = false)
	private TextView refund_after_sale_num;
	
	@BindView(id = R.id.bank,click = true)
	private TextView bank;
	@BindView(id = R.id.recharge_withdrawal,click = true)
	private TextView recharge_withdrawal;
	@BindView(id = R.id.coupon,click = true)
	private TextView coupon;
	@BindView(id = R.id.account_security,click = true)
	private TextView account_security;
	@BindView(id = R.id.personal_data,click = true)
	private TextView personal_data;
	@BindView(id = R.id.real_name_certificat,click = true)
	private TextView real_name_certificat;
	@BindView(id = R.id.recommend_friend_register,click = true)
	private TextView recommend_friend_register;
	@BindView(id = R.id.address_manage,click = true)
	private TextView address_manage;
	
	@BindView(id = R.id.click_login,click = true)
	private TextView click_login;
	@BindView(id = R.id.money, click = false)
	private TextView money;
	/**
	 * Shows the default person_image when logged out and the downloaded avatar otherwise; tapping
	 * it opens avatar editing with request code 14 when logged in.
	 */
	@BindView(id = R.id.account_logo, click = true)
	private CircleImageView account_logo;
	
	/**
	 * Loading dialog created in initWidget and shared by getData, its network callbacks and
	 * MyAsyncTask; each shows or hides it without a null check, so it has to be created before any
	 * of them runs.
	 */
	private Dialog dialog;
	/**
	 * approve and payIsNull hold the last "approve" and "payIsNull" strings from the server; only
	 * the exact text "true" counts as true when they are mirrored into preferences.
	 */
	private String approve = "";
	private String payIsNull = "";
	/**
	 * Full avatar URL from the last successful fetch, read by myHandler when it starts the
	 * download; it is kept in a field because the handler message carries only the what code.
	 */
	private String pic = "";

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_personal_center);
	}

	@Override
	protected void initWidget() {
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
	}

	@Override
	public void widgetClick(View v) {
		// One intent is built per click and filled by whichever branch runs; request codes tag the
		// screen opened: 4 login, 6 orders, 7 ID certification, 8 bank cards, 9 recharge, 10
		// account security, 11 personal data, 12 settings, 14 avatar. Screens opened with
		// showActivity return no result.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The message centre opens without a login check, unlike the other entries.
		case R.id.message:
			goChat();
			break;
		case R.id.setting:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				intent.setClass(aty, SettingActivity.class);
				startActivityForResult(intent, 12);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.account_logo:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				intent.setClass(aty, SetPersonLogoActivity.class);
				startActivityForResult(intent, 14);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		// getData makes click_login unclickable after a successful fetch, so taps here are ignored
		// while it shows the user name.
		case R.id.click_login:
			/**  点击登录跳转，统一入口 */
			intent.setClass(aty, FirstActivity.class);
			startActivityForResult(intent, 4);
			break;
			/*************************  中心  ***********************************/
		case R.id.all_order:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  全部订单  */
				intent.setClass(aty, OrderActivity.class);
				startActivityForResult(intent, 6);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.wait_pay:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  待付款  */
				showActivity(aty, WaittingPayMoneyActivity.class);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.wait_delivery:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  待发货  */
				showActivity(aty, WaittingDeliveryActivity.class);
				} else {
					/**  未登录  */
					intent.setClass(aty, FirstActivity.class);
					startActivityForResult(intent, 4);
			}
			break;
		case R.id.wait_get_goods:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  待收货  */
				showActivity(aty, WaittingGetGoodsActivity.class);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.wait_evaluate:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  待评价  */
				showActivity(aty, WaittingEvaluateActivity.class);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.refund_after_sale:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  退款/售后  */
				showActivity(aty, RefundAfterSaleActivity.class);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
			/**********************  设置  **********************/
		case R.id.bank:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				intent.setClass(aty, BankManageActivity.class);
				/**  银行卡管理  */
				startActivityForResult(intent, 8);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.recharge_withdrawal:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				intent.setClass(aty, RechargeCrashActivity.class);
				/**  充值提现  */
				startActivityForResult(intent, 9);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.coupon:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**优惠券  */
				showActivity(aty, CouponActivity.class);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.account_security:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**账户安全  */
				intent.setClass(aty, AccountSecurityActivity.class);
				startActivityForResult(intent, 10);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.personal_data:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  资料管理  */
				intent.setClass(aty, PersonalManageActivity.class);
				startActivityForResult(intent, 11);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.address_manage:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  地址管理 */
				showActivity(aty, GoodsAddressActivity.class);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.real_name_certificat:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  实名认证  */
				intent.setClass(aty, IDCertificationActivity.class);
				startActivityForResult(intent, 7);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.recommend_friend_register:
			if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
				/**  推荐好友注册  */
				showActivity(aty, FriendsRegisterActivity.class);
			} else {
				/**  未登录  */
				intent.setClass(aty, FirstActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Badges are hidden before fetching so a status whose count drops to zero, which getData
		// never touches, does not keep showing its old number.
		if(PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag")) {
			wait_pay_num.setVisibility(View.INVISIBLE);
			wait_delivery_num.setVisibility(View.INVISIBLE);
			wait_get_goods_num.setVisibility(View.INVISIBLE);
			wait_evaluate_num.setVisibility(View.INVISIBLE);
			refund_after_sale_num.setVisibility(View.INVISIBLE);
			
			getData();
		} else {
			// Logged-out state clears every user field, re-enables the login prompt and restores
			// the default avatar, since the views may still hold data from an earlier session.
			click_login.setText("登录/注册");
			click_login.setClickable(true);
			money.setText("");
			wait_pay_num.setText("");
			wait_pay_num.setVisibility(View.INVISIBLE);
			wait_delivery_num.setText("");
			wait_delivery_num.setVisibility(View.INVISIBLE);
			wait_get_goods_num.setText("");
			wait_get_goods_num.setVisibility(View.INVISIBLE);
			wait_evaluate_num.setText("");
			wait_evaluate_num.setVisibility(View.INVISIBLE);
			refund_after_sale_num.setText("");
			refund_after_sale_num.setVisibility(View.INVISIBLE);
			account_logo.setImageDrawable(getResources().getDrawable(R.drawable.person_image));
		}
	}
	
	/**
	 * 进入消息中心
	 */
	private void goChat() {
		showActivity(aty, MsgCenterActivity.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the login screen need no handling here, because onResume runs afterwards
		// and refreshes the screen from the login flag.
		if (resultCode == RESULT_OK && requestCode == 4) {
		} else if (resultCode == RESULT_CANCELED && requestCode == 4) {
			
		} else if(resultCode == RESULT_OK && requestCode == 12) {
			
		// Coming back from settings with RESULT_OK, the current avatar bitmap is recycled; the
		// onResume that follows either restores the default image or downloads the avatar again.
		Bitmap bmp = ((BitmapDrawable)account_logo.getDrawable()).getBitmap();
        // 默认头像的图片是资源共享的，不能回收
        if(bmp != null && !bmp.isRecycled() && bmp != ((BitmapDrawable)getResources().getDrawable(R.drawable.person_image)).getBitmap()){
        	bmp.recycle();
        }
		}
	}
	
	private void getData() {
		// The dialog is shown before the request, and both onSuccess and onFailure cancel it.
		dialog.show();
		// The stored user id is sent as the "uid" parameter; channel.request issues the call and
		// the callback below handles the reply.
		String userId = PreferenceHelper.readString(aty, "hdkj_hfc", "user_id");
		System.out.println(">>>"+PreferenceHelper.readBoolean(aty, "hdkj_hfc", "login_flag"));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userId);
		HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/myCenter.htm?", map, new ResponseCallback() {
			
			@Override
			public void onSuccess(String response, int netStatus) {
				dialog.cancel();
				try {
					// Each getString throws JSONException when its key is missing, which the catch
					// below only prints, leaving the screen as onResume prepared it.
					JSONObject result = new JSONObject(response);
					
					String resultText = result.getString("result");
					String msgText = result.getString("msg");
					// A "result" of "false" shows the server's msg as a toast; any other value
					// with a non-empty msg is treated as success.
					if (resultText.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty, msgText);
					} else {
						if(msgText.equals("") || msgText.equals(null)) {
							return;
						} else {
							String mapJson = result.getString("map");
							JSONObject user = new JSONObject(mapJson);
							
							String userAccount = user.getString("userName");
							String userBalance = user.getString("usableBalance");
							// Server flags arrive as strings and are stored in preferences as
							// booleans, so a value such as "TRUE" or "1" is stored as false.
							approve = user.getString("approve");
							payIsNull = user.getString("payIsNull");
							/** 用户修改密码、身份证验证、支付密码验证  */
							if(payIsNull.equals("true")) {
								PreferenceHelper.write(aty, "hdkj_hfc", "password", true);
							} else {
								PreferenceHelper.write(aty, "hdkj_hfc", "password", false);
							}
							if (approve.equals("true")) {
								PreferenceHelper.write(aty, "hdkj_hfc", "id_register_flag", true);
							} else {
								PreferenceHelper.write(aty, "hdkj_hfc", "id_register_flag", false);
							}
							
							click_login.setText(userAccount);
							click_login.setClickable(false);
							// The balance string is shown as sent with the yuan sign in front,
							// e.g. "12.50" becomes "￥12.50".
							money.setText("￥"+userBalance);
							
							String statusListJson = user.getString("retOrderStatusList");
							// Positions 0 to 4 of retOrderStatusList feed the pending payment,
							// delivery, receipt, review and refund badges in that order; extra
							// positions are ignored and missing ones leave their badge hidden.
							JSONArray array = JSONArray.parseArray(statusListJson);
							for(int i=0; i<array.size(); i++) {
								String count = (String) array.get(i);
								// A badge becomes visible only for a count above zero, and counts
								// above 99 show "..." instead: "5" shows 5, "120" shows "...", "0"
								// leaves the badge hidden.
								if(i==0 && Integer.parseInt(count)>0) {
									if(Integer.parseInt(count)>99)
										wait_pay_num.setText("...");
									else
										wait_pay_num.setText(count);
									wait_pay_num.setVisibility(View.VISIBLE);
								}
								if(i==1 && Integer.parseInt(count)>0) {
									if(Integer.parseInt(count)>99)
										wait_delivery_num.setText("...");
									else
										wait_delivery_num.setText(count);
									wait_delivery_num.setVisibility(View.VISIBLE);
								}
								if(i==2 && Integer.parseInt(count)>0) {
									if(Integer.parseInt(count)>99)
										wait_get_goods_num.setText("...");
									else
										wait_get_goods_num.setText(count);
									wait_get_goods_num.setVisibility(View.VISIBLE);
								}
								if(i==3 && Integer.parseInt(count)>0) {
									if(Integer.parseInt(count)>99)
										wait_evaluate_num.setText("...");
									else
										wait_evaluate_num.setText(count);
									wait_evaluate_num.setVisibility(View.VISIBLE);
								}
								if(i==4 && Integer.parseInt(count)>0) {
									if(Integer.parseInt(count)>99)
										refund_after_sale_num.setText("...");
									else
										refund_after_sale_num.setText(count);
									refund_after_sale_num.setVisibility(View.VISIBLE);
								}
							}
							
							//加载头像图片
							String photoPath = user.getString("picPhoto");
							// The relative picPhoto path is appended to the server base address
							// and kept in pic; the message posted to myHandler starts the download
							// from the handler instead of inside this callback.
							String picUrl = "http://203.0.113.10/shoppingm/"+photoPath;
							pic = picUrl;
							if(picUrl != null && picUrl.length()>0) {
								Message msg = new Message();
								msg.what = 0;
								myHandler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int netStatus) {
				System.out.println("onFailure");
				// netStatus -1 gets the no-internet toast and HTTP 404 the no-service toast; any
				// other failure code gets the general network toast.
				if(netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				} else if(netStatus == HttpURLConnection.HTTP_NOT_FOUND) {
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
     * Message what 0 packs pic into a map under "pic" and starts a new MyAsyncTask; other what
     * values are ignored.
     */
    Handler myHandler = new Handler() {
    	
        public void handleMessage(Message msg) {   
        switch (msg.what) { 
        case 0:
     		  HashMap<String, Object> map = new HashMap<String, Object>();
     		  map.put("pic", pic);
     		  MyAsyncTask task = new MyAsyncTask();
     		  task.execute(map);
            break;
        } 
        super.handleMessage(msg);
        } 
       }; 
	
       
       
       
//       采用AsyncTask请求网络图片更换头像
       public class MyAsyncTask extends AsyncTask<HashMap<String, Object>, Integer, String>{
    	   
    	  @Override
    	  protected void onPreExecute() {
    		  super.onPreExecute();
    		  // The dialog shown here is dismissed in onPostExecute, whether or not the download
    		  // succeeded.
    		  dialog.show();
    	  }
    	  
    	  @Override
    	  protected void onProgressUpdate(Integer... values) {
    		  super.onProgressUpdate(values);
    	  }
    	  
    	  @Override
    	  protected void onPostExecute(String result) {
    		  super.onPostExecute(result);
    		  // Runs on the UI thread, so the image view can be set here; the string from
    		  // doInBackground is turned back into a Bitmap with BitmapUtil.convertStringToIcon.
    		  Bitmap bitmap = BitmapUtil.convertStringToIcon(result);
    		  account_logo.setImageBitmap(bitmap);
    		  dialog.dismiss();
    	  }
    	  
    	  @Override
    	  protected String doInBackground(HashMap<String, Object>... params) {
    		  // Runs off the UI thread: the download and the Bitmap2String conversion happen here,
    		  // and only the resulting string is handed to onPostExecute.
    		  Bitmap bitmap = getHttpBitmap(params[0]);
    		  return BitmapUtilOne.Bitmap2String(bitmap);
    	  }
       }

       /**
       	 * 获取网落图片资源
       	 * 
       	 * @param map 含图片地址（键为pic）的参数
       	 * @return 图片，失败时为null
       	 */
       	public static Bitmap getHttpBitmap(HashMap<String, Object> map) {
       		// Builds the address from the map's "pic" entry passed through HttpChannel.toServer,
       		// opens a connection with a 6000 ms connect timeout and no caching, and decodes the
       		// stream into a Bitmap. Any exception, including one from a missing "pic" key, is
       		// printed and leaves the result null.
       		URL myFileURL;
       		Bitmap bitmap = null;
       		try {
       			myFileURL = new URL(HttpChannel.toServer(map.get("pic").toString()));
       			// 获得连接
       			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
       			// 设置超时时间为6000毫秒
       			conn.setConnectTimeout(6000);
       			// 连接设置获得数据流
       			conn.setDoInput(true);
       			// 不使用缓存
       			conn.setUseCaches(false);
       			// 得到数据流
       			InputStream is = conn.getInputStream();
       			// 解析得到图片
       			bitmap = BitmapFactory.decodeStream(is);
       			// 关闭数据流
       			is.close();
       		} catch (Exception e) {
       			e.printStackTrace();
       		}
       		// Null when the request failed; BitmapFactory.decodeStream also returns null for data
       		// it cannot decode.
       		return bitmap;
       	} 

	   
}
