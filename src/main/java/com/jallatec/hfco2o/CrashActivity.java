/*
 * Withdraws balance to one of the user's bank cards. initWidget builds the card picker from three
 * index-aligned extras (names, ids, card numbers) and shows the first card. Tapping the bank field
 * opens a picker that records the chosen index in pos. The withdraw button checks the amount
 * against the balance and, if a payment password exists, shows a six-digit password pad driven by
 * a custom keypad. The sixth digit stores payPsd and calls crash, which posts password, card id
 * and amount. On success CrashNextActivity opens for result, and its RESULT_OK closes this screen
 * too.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.jallatec.hfco2o.view.KyDialogBuilder;
import com.jallatec.hfco2o.view.PasswordInputView2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;
import org.syvavan.aframe.utils.PreferenceHelper;

/**
 * 
 * 提现首页
 */
public class CrashActivity extends BaseActivity {

	/**
	 * Overlay holding the password pad; the withdraw button shows it and the close icon hides it.
	 */
	@BindView(id = R.id.rl_activity_binvest_pay_area_num)
	private RelativeLayout rl_activity_binvest_pay_area_num;
	@BindView(id = R.id.iv_activity_binvest_pay_close2, click = true)
	private ImageView iv_activity_binvest_pay_close2;
	@BindView(id = R.id.tv_activity_binvest_pay_money2)
	private TextView keyMoney;// 输入密码金额
	private PasswordInputView2 eText;
	private KeyboardUtil keyboard = null;
	/**
	 * Set only when the pad reaches six characters, just before crash sends it.
	 */
	private String payPsd = "";
	@BindView(id = R.id.crash_bank, click = true)
	private EditText crash_bank;
	@BindView(id = R.id.crash_money)
	private EditText crash_money;
	@BindView(id = R.id.money)
	private TextView money;
	@BindView(id = R.id.crash_btn, click = true)
	private Button crash_btn;
	/**
	 * Balance text from the "money" extra; it is parsed as a double each time an amount is
	 * checked.
	 */
	String balance;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_crash);
	}

	@Override
	protected void initWidget() {

		defaultInit("提现");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty, getString(R.string.activity_login_loading));
		// TYPE_NULL stops the keyboard from opening on the bank field, so a tap acts only as a
		// click that opens the picker.
		crash_bank.setInputType(InputType.TYPE_NULL);
		Intent intent = getIntent();
		listName = intent.getStringArrayListExtra("listName");
		listId = intent.getStringArrayListExtra("listId");
		listCardNum = intent.getStringArrayListExtra("listCardNum");
		balance = intent.getStringExtra("money");

		// Each Cityinfo pairs a card name with its id for the picker adapter. The loop runs over
		// listName, so listId must have at least as many entries.
		for (int i = 0; i < listName.size(); i++) {
			Cityinfo info = new Cityinfo();
			info.setCity_name(listName.get(i));
			info.setId(listId.get(i));
			list.add(info);
		}
		money.setText(balance);
		// Shows the first card's name followed by the last four digits of its number; for example,
		// a number "6222001234" yields "1234". pos starts at 0, which matches this default card.
		crash_bank.setText(listName.get(0)//
				+ listCardNum.get(0).substring(//
						listCardNum.get(0).length() - 4, listCardNum.get(0).length()));
		eText = (PasswordInputView2) findViewById(R.id.num_pay);
		initEditText();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.crash_bank:// 选择银行卡
			showData();
			break;
		case R.id.iv_activity_binvest_pay_close2:
			// Closing the pad clears any typed digits and unlocks the bank field and amount so
			// they can be edited before retrying.
			eText.clear();
			rl_activity_binvest_pay_area_num.setVisibility(View.GONE);
			crash_bank.setClickable(true);
			crash_money.setEnabled(true);
			break;
		case R.id.crash_btn:// 提现

			// Empty text and a lone "." are rejected before parsing, because Double.parseDouble
			// throws on both.
			if (crash_money.getText().toString().length() >= 1//
					&& !crash_money.getText().toString().equals((null))//
					&& !crash_money.getText().toString().equals(".")) {

				// Amounts of zero or less are rejected; for example, "0" shows the minimum-amount
				// toast.
				if (Double.parseDouble(crash_money.getText().toString()) < 0
						|| Double.parseDouble(crash_money.getText().toString()) == 0) {
					MyToastUtil.createToastConfig().ToastShow(aty, "最小金额不能为小于0");
				} else {
					// With balance "30", an amount of "50" is rejected while "30" passes, since
					// only a strictly greater amount fails.
					if (Double.parseDouble(crash_money.getText().toString()) > Double.parseDouble(balance)) {
						MyToastUtil.createToastConfig().ToastShow(aty, "最大金额不能超出余额");
					} else {
						// The payment-password flag is read again on every tap. When it is false,
						// show offers to open the password setup screen, and the user must tap
						// withdraw again afterwards.
						boolean hasPayPsd = PreferenceHelper.readBoolean(aty, "hdkj_hfc", "password");
						if (!hasPayPsd) {
							show("还未设置支付密码");
						} else {
							// While the pad is visible, the bank field and amount stay locked, so
							// the amount crash sends is the one displayed in keyMoney.
							keyMoney.setText("￥" + crash_money.getText().toString());
							rl_activity_binvest_pay_area_num.setVisibility(View.VISIBLE);
							crash_bank.setClickable(false);
							crash_money.setEnabled(false);
						}
					}

				}
			} else {
				MyToastUtil.createToastConfig().ToastShow(aty, "请输入充值金额");
			}
			break;
		default:
			break;
		}

	}

	private ArrayList<Cityinfo> list = new ArrayList<>();
	private ArrayList<String> listName = new ArrayList<>();
	private ArrayList<String> listId = new ArrayList<>();
	private ArrayList<String> listCardNum = new ArrayList<>();
	/**
	 * Index of the selected card in listName, listId and listCardNum; crash reads listId at this
	 * index.
	 */
	private int pos;

	public void showData() {

		// This local dialog shadows the loading-dialog field inside showData.
		Dialog dialog = MyDialogUtil.getDialogInstanceOne(this);
		dialog.getWindow().setContentView(R.layout.commondialog);
		TextView tv_common_dialog = (TextView) dialog.findViewById(R.id.tv_common_dialog);
		ListView lv_common_dialog = (ListView) dialog.findViewById(R.id.lv_common_dialog);
		tv_common_dialog.setText("请选择银行卡");

		// A new adapter is built over the same list each time the picker opens.
		adapter = new DialogShowListAdapter(aty, list);
		lv_common_dialog.setAdapter(adapter);

		lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				list.get(position).getCity_name();
				dialog.dismiss();
				// Picking a row updates the field with the same name-plus-last-four label and
				// stores the row index in pos.
				crash_bank.setText(listName.get(position)//
						+ listCardNum.get(position).substring(//
								listCardNum.get(position).length() - 4, listCardNum.get(position).length()));
				pos = position;
			}
		});

		dialog.show();
	}

	/**
	 * Loading dialog created in initWidget; crash shows it, and both of its callbacks cancel it.
	 */
	private Dialog dialog;
	private DialogShowListAdapter adapter;

	private void crash() {
		dialog.show();
		HashMap<String, Object> map = new HashMap<>();
		// The keys ptce, cb and ca carry the password, the card id and the amount.
		map.put("ptce", payPsd);
		map.put("cb", listId.get(pos));
		map.put("ca", crash_money.getText().toString());
		final HttpRequest request = new HttpRequest(
				"http://203.0.113.10/shoppingm/m/buyCashSave.htm?", map, new ResponseCallback() {

					@Override
					public void onSuccess(String response, int code) {
						dialog.cancel();
						try {
							JSONObject result = new JSONObject(response);
							String resultText = result.getString("result");
							String msgText = result.getString("msg");
							if (resultText.equals("false")) {
								MyToastUtil.createToastConfig().ToastShow(aty, msgText);
							} else {
								// When result is not "false", a non-empty msg counts as success.
								// The msg is shown as a toast, and the confirmation screen
								// receives the bank label and amount exactly as displayed.
								if (!msgText.equals("") && !msgText.equals((null))) {
									MyToastUtil.createToastConfig().ToastShow(aty, msgText);
									Intent intent = new Intent();
									intent.putExtra("bank", crash_bank.getText().toString());
									intent.putExtra("amount", crash_money.getText().toString());
									intent.setClass(aty, CrashNextActivity.class);
									// Request code 13 must match onActivityResult, which finishes
									// this screen when the confirmation screen returns RESULT_OK.
									startActivityForResult(intent, 13);
								} else {
									MyToastUtil.createToastConfig().ToastShow(aty, "提现失败");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code) {
						System.out.println("onFailure");
						if (code == -1) {
							MyToastUtil.createToastConfig().ToastShow(aty, getString(R.string.toast_no_internet));
						} else if (code == 404) {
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
	 * Sets up the password field so digits come only from the KeyboardUtil keypad. The system
	 * keyboard is hidden, showing soft input on focus is turned off, and both touch and click open
	 * the custom keypad.
	 */
	private void initEditText() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(eText.getWindowToken(), 0);
		System.out.println("android.os.Build.VERSION.SDK_INT = " + android.os.Build.VERSION.SDK_INT);
		// On API 10 and below, TYPE_NULL is enough. Later versions hide soft input through the
		// window mode and reflectively turn off soft input on focus, using setShowSoftInputOnFocus
		// from API 16 and the older method name before it. A reflection failure is only printed,
		// which leaves the window-mode setting in place.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			eText.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				} else {
					setShowSoftInputOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				}
				setShowSoftInputOnFocus.setAccessible(false);
				setShowSoftInputOnFocus.invoke(eText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		eText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The input type is swapped to TYPE_NULL while the keypad is created so the tap
				// does not raise the system keyboard, then restored. A new KeyboardUtil is made
				// only when none is showing.
				int inputback = eText.getInputType();

				eText.setInputType(InputType.TYPE_NULL);
				// 初始化键盘
				if (keyboard == null || !keyboard.isShow()) {
					keyboard = new KeyboardUtil(aty, eText);
					keyboard.showKeyboard();
					eText.setInputType(inputback);
				}
				// Returning false lets the touch continue to the field's own handling.
				return false;
			}
		});

		eText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Reaching six characters hides the keypad and submits at once; there is no
				// separate confirm step.
				if (s.length() == 6) {
					if (keyboard != null && keyboard.isShow()) {
						keyboard.hideKeyboard();
					}
					payPsd = s.toString();
					crash();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		eText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the same keypad logic as the touch listener to click events.
				int inputback = eText.getInputType();

				eText.setInputType(InputType.TYPE_NULL);
				if (keyboard == null || !keyboard.isShow()) {
					keyboard = new KeyboardUtil(aty, eText);
					keyboard.showKeyboard();
					eText.setInputType(inputback);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; code 13 from the confirmation screen closes this form as
		// well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 13:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Prompt dialog whose negative button only dismisses it and whose positive button opens
	 * PayPsdSetActivity.
	 */
	public void show(String message) {
		final KyDialogBuilder builder = new KyDialogBuilder(aty);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("暂不设置", new View.OnClickListener() {
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.setPositiveButton("去设置", new View.OnClickListener() {
			public void onClick(View v) {
				builder.dismiss();
				Intent intent = new Intent(aty, PayPsdSetActivity.class);
				startActivity(intent);
			}
		});
		builder.setPositiveNormalTextColor(0xFF48CE3A);
		builder.setPositivePressedTextColor(0xFF48CE3A);
		builder.setBackgroundAlpha(160);
		builder.show();
	}

}
