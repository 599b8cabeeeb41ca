/*
 * Lets the user pay one order by account balance, WeChat or UnionPay, using the order id, total
 * price and h5 flag from the launching intent. On start it fetches and shows the balance. Tapping
 * the balance row opens a six-digit password pad, and the sixth digit sends the balance payment.
 * WeChat payment fetches signed parameters and hands them to the WeChat SDK; the outcome is read
 * back from the static wechatPayStr in onResume. Balance and UnionPay outcomes return under
 * request codes 99 and 88, and success either finishes with a result or jumps to OrderActivity
 * when h5 is set.
 */
package com.jallatec.hfco2o;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.KeyboardUtil;
import com.jallatec.hfco2o.view.PasswordInputView2;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

//余额、微信和银联支付
public class PayDetailActivity extends BaseActivity{

	/**
	 * click=true binds taps to widgetClick, whose switch handles this row, the other two payment
	 * rows and the pad's close icon.
	 */
	@BindView(id=R.id.paydetail_balance_relative,click=true)
	private RelativeLayout balanceRelative;
	@BindView(id=R.id.paydetail_wechat_relative,click=true)
	private RelativeLayout wechatRelative;
	@BindView(id=R.id.paydetail_unionpay_relative,click=true)
	private RelativeLayout unionpayRelative;
	@BindView(id=R.id.paydetail_balance_tv)   //用户余额
	private TextView balanceTv;
	@BindView(id=R.id.paydetail_price_tv)  
	private TextView priceTv;
	/**
	 * Holds the six digits captured by the text watcher; payBalance sends it as ptce.
	 */
	private String payPsd = "";
	/**
	 * Balance text from getBalance, set to 0.00 when the server reports no value.
	 */
	private String balance = "";
	
	/**
	 * Sent as oids by all three payment requests.
	 */
	private String orderID = "";
	private String total_price = "";
	
	/**
	 * Password pad container, always shown or hidden together with eText.
	 */
	@BindView(id = R.id.rl_activity_binvest_pay_area_num,click=false)//输入支付密码部分
	private RelativeLayout rl_activity_binvest_pay_area_num;
	@BindView(id = R.id.iv_activity_binvest_pay_close2,click=true)
	private ImageView iv_activity_binvest_pay_close2;
	@BindView(id = R.id.tv_activity_binvest_pay_money2,click=false)
	private TextView keyMoney;
	
	/**
	 * Custom keypad bound to eText; a new one is built whenever this is null or not showing.
	 */
	private KeyboardUtil keyboard = null;
	private PasswordInputView2 eText;
	
	// 微信支付
	public static String wechatPayStr = "";
	private static String  APP_ID = "YOUR_WECHAT_APP_ID";  //微信支付的APPID
	/**
	 * Created here in initWidget and replaced by a fresh instance each time WeChatPay runs.
	 */
	private IWXAPI api;
	
	/**
	 * When true, a successful payment jumps to OrderActivity instead of returning a result to the
	 * caller.
	 */
	private boolean isH5 = false;
	@Override
	public void setRootView() {
		setContentView(R.layout.paydetails_layout);
	}

	@Override
	protected void initWidget() {
		defaultInit("付款详情");
		hideRightHotArea();
		// One loading dialog shared by every request; each callback cancels it.
		dialog = MyDialogUtil.loadingDialog(aty,getString(R.string.activity_login_loading));
		orderID = getIntent().getStringExtra("orderId");
		total_price = getIntent().getStringExtra("total_price");
		isH5 = getIntent().getBooleanExtra("h5", false);
		// Back returns RESULT_CANCELED so the caller learns no payment finished on this screen.
		addNewBackListener(new View.OnClickListener() {     //自定义返回按钮事件
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();
			}
		});
		priceTv.setText("￥" + total_price);
		
		//=====================密码输入框=================
		eText = (PasswordInputView2) findViewById(R.id.num_pay);
		initEditText();
		// Registers with WeChat at start; WeChatPay creates and registers another instance before
		// sending a request.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);  //微信支付
		api.registerApp(APP_ID);
		getBalance();
	}
	
	@Override
    protected void onResume() { //当微信支付是在微信中操作，返回到app，界面回到此界面调用此方法，并跳转到对应界面
        super.onResume();
        // wechatPayStr is public and static and nothing in this class sets it to non-empty text,
        // so another component reports the WeChat outcome through it. Only the three known
        // messages are handled, and each is cleared so a later resume does not repeat it; any
        // other text is left as is.
        if(!wechatPayStr.equals("")){
        	if(wechatPayStr.equals("支付成功")){
				if(isH5){
					skipActivity(aty, OrderActivity.class);
				}else{
					Intent i = new Intent();
					i.putExtra("isOrder", true);
					setResult(RESULT_OK, i);
					finish();
				}
        		// finish() does not end this method, so the reset still runs after the success
        		// branch.
        		wechatPayStr = "";
        	}
        	else if(wechatPayStr.equals("支付调起失败")){
        		MyToastUtil.createToastConfig().ToastShow(aty, wechatPayStr);
        		wechatPayStr = "";
        	}
        	else if(wechatPayStr.equals("支付取消")){
        		MyToastUtil.createToastConfig().ToastShow(aty, wechatPayStr);
        		wechatPayStr = "";
        	}
        }
    }

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_binvest_pay_close2:
			// Clearing drops any digits typed so far, so reopening the pad starts from zero.
			eText.clear();
			eText.setVisibility(View.GONE);
			rl_activity_binvest_pay_area_num.setVisibility(View.GONE);
			break;
		case R.id.paydetail_balance_relative:
			// Only opens the pad with the amount; payment starts once six digits are typed.
			keyMoney.setText("￥" + total_price);   //支付余额
			eText.setVisibility(View.VISIBLE);
			rl_activity_binvest_pay_area_num.setVisibility(View.VISIBLE);
			break;
		case R.id.paydetail_wechat_relative:    //点击微信支付
			payWechat();
			break;
		case R.id.paydetail_unionpay_relative:
			payUnion();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps the system keyboard away from eText so the password is typed only on the KeyboardUtil
	 * pad.
	 */
	private void initEditText() {
		// 控制软键盘隐藏
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(eText.getWindowToken(), 0);

        System.out.println("android.os.Build.VERSION.SDK_INT = " + android.os.Build.VERSION.SDK_INT);
        //控制光标显示并点击编辑框位置显示软键盘
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            eText.setInputType(InputType.TYPE_NULL);
        } else {
        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                @SuppressWarnings("rawtypes")  
                Class<EditText> cls = EditText.class;
                @SuppressWarnings("rawtypes")
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod(
                		android.os.Build.VERSION.SDK_INT >= 16? "setShowSoftInputOnFocus"
                		:"setSoftInputShownOnFocus",
                		boolean.class);
                setShowSoftInputOnFocus.setAccessible(false);
                setShowSoftInputOnFocus.invoke(eText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The type is set to TYPE_NULL while the pad is built so this touch does not raise the
        // system keyboard, then restored; if the pad is already showing the type stays TYPE_NULL.
        // Returning false lets the view's normal touch handling continue.
        eText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int inputback = eText.getInputType();
				eText.setInputType(android.text.InputType.TYPE_NULL);
				if (keyboard == null || !keyboard.isShow()){
					keyboard = new KeyboardUtil(aty, eText);
					keyboard.showKeyboard();
					eText.setInputType(inputback);
				}
				return false;
			}
		});
        
        eText.addTextChangedListener(new TextWatcher() {   
        	public void onTextChanged(CharSequence s, int start,
        			int before, int count) {
        		// Fires on the sixth character: typing 1 through 6 hides the pad and calls check
        		// once with payPsd "123456". check then clears the field, so the length drops back
        		// to 0.
        		if(s.length() == 6) {
        			if (keyboard != null && keyboard.isShow())
        				keyboard.hideKeyboard();
        			payPsd = s.toString();
        			check();
        		}
        	}

        	public void beforeTextChanged(CharSequence s, int start,
        			int count, int after) {   //s str,int start开始，int count多少，int after变化后的段落

        	}   
        	public void afterTextChanged(Editable s) {
        	}
        });  
        
        // Same pad handling as the touch listener, for click events.
        eText.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		int inputback = eText.getInputType();
        		eText.setInputType(android.text.InputType.TYPE_NULL);
        		if (keyboard == null || !keyboard.isShow()){
        			keyboard = new KeyboardUtil(aty,eText);
        			keyboard.showKeyboard();
        			eText.setInputType(inputback);
        		}
        	}
        });
	}
	
	/**
	 * The pad is cleared and hidden right after the request is queued, without waiting for the
	 * reply; payPsd was already put into the request map, so clearing the field does not change
	 * what is sent.
	 */
	private void check() {
		payBalance();
		eText.clear();
		eText.setVisibility(View.GONE);
		rl_activity_binvest_pay_area_num.setVisibility(View.GONE);
	}

	/**
	 * Sends no parameters; expects JSON with result, msg and, when result is true, a map object
	 * holding balance.
	 */
	private void getBalance() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		dialog.show();
		HttpRequest request;
		request = new HttpRequest("http://203.0.113.10/shoppingm/m/getBalance.htm?",map,new ResponseCallback() {

			@Override
			public void onSuccess(String str,int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(str);
					boolean result =jsonStr.getBoolean("result"); //获取返回的结果是否为true
					String msg = jsonStr.getString("msg");  //获取msg
					// When result is false, msg is shown, or a generic retry text when msg is the
					// literal text "null".
					if(!result){            //项目中一般为true时结果返回有主体
						if(msg.equals("null")){
							
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败，请重试");
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, msg);
						}
						
					}else{
						JSONObject map= jsonStr.getJSONObject("map"); //获取map的值
						// A JSON null comes back from getString as the text "null":
						// {"balance":null} shows ￥0.00, while {"balance":"12.50"} shows ￥12.50.
						if(map.getString("balance") != null && !map.getString("balance").equals("null")){
							balance = map.getString("balance"); //获取余额
						}else{
							balance = "0.00";
						}
						
						balanceTv.setText("￥" + balance);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a JSONException as well, since the catch only logs.
				dialog.cancel();
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				
				// Same mapping in every request here: -1 shows the no-internet text, 404 the
				// no-service text, any other code the general network text.
				if(netStatus == -1){
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				}else if(netStatus == 404){
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				}else{
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
				
			}
		});
		channel.request(request);
	}
	
	
	/**
	 * Pays the order from the balance with the typed password; the server's result decides between
	 * a toast and the result screen.
	 */
	private void payBalance() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oids", orderID);    //订单ID
		map.put("ptce", payPsd);
		
		dialog.show();
		HttpRequest request;
		request = new HttpRequest("http://203.0.113.10/shoppingm/m/paybalance.htm?",map,new ResponseCallback() {

			@Override
			public void onSuccess(String str,int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(str);
					boolean result =jsonStr.getBoolean("result"); //获取返回的结果是否为true
					String msg = jsonStr.getString("msg");  //获取msg
					if(!result){            //项目中一般为true时结果返回有主体
						if(msg.equals("null")){
							MyToastUtil.createToastConfig().ToastShow(aty, "获取数据失败，请重试");
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty, msg);
						}
						// The pad was already hidden by check; this clears it again after a
						// rejected password or other error.
						eText.clear();
						eText.setVisibility(View.GONE);
						rl_activity_binvest_pay_area_num.setVisibility(View.GONE);
					}else{
						MyToastUtil.createToastConfig().ToastShow(aty, msg);
						// Request code 99 lets onActivityResult finish this screen when the result
						// screen returns RESULT_OK.
						Intent i = new Intent(aty,PayResultActivity.class);
						i.putExtra("h5", isH5);
						i.putExtra("result", true);  //true 成功  false 失败
						startActivityForResult(i,99);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				
				if(netStatus == -1){
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				}else if(netStatus == 404){
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				}else{
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
			}
		});
		channel.request(request);
	}
	
	/**
	 * 99 is the balance result screen, 88 the UnionPay screen. RESULT_OK from either jumps to
	 * OrderActivity when the returned h5 is true, else passes isOrder back and finishes. A cancel
	 * from 88 finishes with RESULT_CANCELED; a cancel from 99 leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if((requestCode == 99 || requestCode == 88) && resultCode == RESULT_OK){
			if(data.getBooleanExtra("h5", false)){
				skipActivity(aty, OrderActivity.class);
			}else{
				Intent i = new Intent();
				if(data.getBooleanExtra("isOrder", false)){
					i.putExtra("isOrder", true);
				}
				setResult(RESULT_OK, i);
				finish();
			}
		}else if(requestCode == 88 && resultCode == RESULT_CANCELED){
			Intent i = new Intent();
			setResult(RESULT_CANCELED, i);
			finish();
		}
	}
	
	/**
	 * Asks the server to prepare a WeChat order; on success map.json holds the parameters for
	 * WeChatPay. When result is false, only a "null" msg or the wrong-password text is toasted;
	 * any other msg shows nothing.
	 */
	private void payWechat() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oids", orderID);
		dialog.show();
		HttpRequest request;
		request = new HttpRequest("http://203.0.113.10/shoppingm/m/paywachat.htm?",map,new ResponseCallback() {

			@Override
			public void onSuccess(String str,int netStatus) {
				try {
					JSONObject jsonStr = new JSONObject(str);
					boolean result =jsonStr.getBoolean("result"); //获取返回的结果是否为true
					String msg = jsonStr.getString("msg");  //获取msg
					if(!result){            //项目中一般为true时结果返回有主体
						if(msg.equals("null")){
							MyToastUtil.createToastConfig().ToastShow(aty,"获取数据失败，请重试");
						}else if(msg.equals("支付密码错误")){
							MyToastUtil.createToastConfig().ToastShow(aty,msg);
						}
					}else{
						JSONObject map= jsonStr.getJSONObject("map"); //获取map的值
						JSONObject wxData = map.getJSONObject("json");
						if(wxData!=null){
							//跳转微信支付
							 WeChatPay(wxData);
						}else{
							MyToastUtil.createToastConfig().ToastShow(aty,"获取数据失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				if(netStatus == -1){
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				}else if(netStatus == 404){
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				}else{
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
			}
		});
		channel.request(request);
	}

    /**
     * Builds a PayReq from the server fields appid, partnerid, prepayid, noncestr, timestamp,
     * package and sign and sends it to the WeChat app; the outcome arrives later through
     * wechatPayStr and onResume. It stops with a toast when the WeChat API level is below the
     * required value, and a reply with retcode is shown as an error using retmsg instead of being
     * sent. A missing field throws and ends in the catch toast.
     */
    private void WeChatPay(JSONObject json){
        api = WXAPIFactory.createWXAPI(this, APP_ID,false);

        api.registerApp(APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported){
            Toast.makeText(aty, "当前微信版本不支持微信支付!", Toast.LENGTH_SHORT).show();
            return;
        }else {
            Toast.makeText(aty, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                if (json.equals("-1")){
                    Toast.makeText(aty, "该订单中有商品库存不足", Toast.LENGTH_SHORT).show();
                    return;
                }else if(json.equals("-2")){
                    Toast.makeText(aty,"该订单不能进行付款", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    if(json != null){
                        if(!json.has("retcode")){
                            PayReq req = new PayReq();
                            req.appId			= json.getString("appid");
                            req.partnerId		= json.getString("partnerid");
                            req.prepayId		= json.getString("prepayid");
                            req.nonceStr		= json.getString("noncestr");
                            req.timeStamp		= json.getString("timestamp");
                            req.packageValue	= json.getString("package");
                            req.sign			= json.getString("sign");
                            req.extData			= "app data"; // optional
                            Toast.makeText(aty, "调起支付,请稍候", Toast.LENGTH_SHORT).show();
                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                            api.sendReq(req);
                        }else{
                            Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
                            Toast.makeText(aty, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }catch (Exception e) {
                Log.e("PAY_GET", "异常："+e.getMessage());
                Toast.makeText(aty, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }



	/**
	 * Does not parse the reply; the raw body goes to PayUnionActivity as url, and its outcome
	 * returns under request code 88.
	 */
	private void payUnion() {
	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oids", orderID);
		dialog.show();
		HttpRequest request;
		request = new HttpRequest("http://203.0.113.10/shoppingm/m/payunionPay.htm?",map,
				new ResponseCallback() {

			@Override
			public void onSuccess(String str,int netStatus) {
				Intent i = new Intent(aty,PayUnionActivity.class);
				i.putExtra("url", str);
				i.putExtra("h5", isH5);
				startActivityForResult(i,88);
				dialog.cancel();
			}

			@Override
			public void onFailure(int netStatus) {
				dialog.cancel();
				if(netStatus == -1){
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
				}else if(netStatus == 404){
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_service));
				}else{
					MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_network));
				}
			}
		});
		channel.request(request);
	}
}
