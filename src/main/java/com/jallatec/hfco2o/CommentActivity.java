/*
 * Lets the user rate an order and write a review, then sends it in one HTTP request. initWidget
 * wires a three-way overall rating group and three five-star rows. Each click stores a level
 * string in a field and redraws the icons, and the text box holds the free comment. The submit
 * button runs subComment, which packs those five inputs and two values from the launching intent
 * into a parameter map and sends it. The loading dialog built in initWidget is shown before the
 * request and cancelled in both callbacks, and a successful answer that carries a message closes
 * the screen with RESULT_OK.
 */
package com.jallatec.hfco2o;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class CommentActivity extends BaseActivity {
	@BindView(id = R.id.comment_text)
	private EditText comment_text;
	@BindView(id = R.id.radio_group, click = true)
	private RadioGroup radio_group;
	@BindView(id = R.id.radio_btn1, click = true)
	private RadioButton radio_btn1;
	@BindView(id = R.id.radio_btn2, click = true)
	private RadioButton radio_btn2;
	@BindView(id = R.id.radio_btn3, click = true)
	private RadioButton radio_btn3;

	@BindView(id = R.id.check_btn1, click = true)
	private CheckBox check_btn1;
	@BindView(id = R.id.check_btn2, click = true)
	private CheckBox check_btn2;
	@BindView(id = R.id.check_btn3, click = true)
	private CheckBox check_btn3;
	@BindView(id = R.id.check_btn4, click = true)
	private CheckBox check_btn4;
	@BindView(id = R.id.check_btn5, click = true)
	private CheckBox check_btn5;
	@BindView(id = R.id.check_btn21, click = true)
	private CheckBox check_btn21;
	@BindView(id = R.id.check_btn22, click = true)
	private CheckBox check_btn22;
	@BindView(id = R.id.check_btn23, click = true)
	private CheckBox check_btn23;
	@BindView(id = R.id.check_btn24, click = true)
	private CheckBox check_btn24;
	@BindView(id = R.id.check_btn25, click = true)
	private CheckBox check_btn25;
	@BindView(id = R.id.check_btn31, click = true)
	private CheckBox check_btn31;
	@BindView(id = R.id.check_btn32, click = true)
	private CheckBox check_btn32;
	@BindView(id = R.id.check_btn33, click = true)
	private CheckBox check_btn33;
	@BindView(id = R.id.check_btn34, click = true)
	private CheckBox check_btn34;
	@BindView(id = R.id.check_btn35, click = true)
	private CheckBox check_btn35;

	@BindView(id = R.id.comment_btn, click = true)
	private Button comment_btn;
	private String orderId = "";
	/**
	 * The four level fields start empty and change only when the matching control is touched;
	 * subComment sends them as they stand, so an untouched row goes out as an empty string.
	 */
	private String commentLevel = "";
	private String describeLevel = "";
	private String trackingLevel = "";
	private String serviceLevel = "";
	/**
	 * Created once in initWidget and reused for every submit, so subComment depends on initWidget
	 * having run first.
	 */
	private Dialog dialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	protected void initWidget() {
		defaultInit("发表评价");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty,
				getString(R.string.activity_login_loading));
		// The overall rating maps to a signed string: the first button gives "1", the second "0"
		// and the third "-1". Each branch sets the icons and text colors of all three buttons, so
		// the look follows the latest pick instead of building up over earlier ones.
		radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						// These are separate ifs, but at most one matches because the three ids
						// differ; a checkedId that matches none, such as -1 when the group is
						// cleared, leaves commentLevel unchanged.
						if(checkedId==radio_btn1.getId()){
							commentLevel="1";
							// Picking the first button gives it the best icon and the good text
							// color, and the other two go back to their plain icons and the
							// result_cor color.
							radio_btn1.setButtonDrawable(getResources().getDrawable(R.drawable.best));
							radio_btn2.setButtonDrawable(getResources().getDrawable(R.drawable.good));
							radio_btn3.setButtonDrawable(getResources().getDrawable(R.drawable.bad));
							radio_btn1.setTextColor(getResources().getColor(R.color.good_color_text));
							radio_btn2.setTextColor(getResources().getColor(R.color.result_cor));
							radio_btn3.setTextColor(getResources().getColor(R.color.result_cor));

						}
						if(checkedId==radio_btn2.getId()){
							commentLevel="0";
							radio_btn2.setButtonDrawable(getResources().getDrawable(R.drawable.normal));
							radio_btn1.setButtonDrawable(getResources().getDrawable(R.drawable.good));
							radio_btn3.setButtonDrawable(getResources().getDrawable(R.drawable.bad));
							radio_btn1.setTextColor(getResources().getColor(R.color.result_cor));
							radio_btn2.setTextColor(getResources().getColor(R.color.org_color_text));
							radio_btn3.setTextColor(getResources().getColor(R.color.result_cor));
						}
						if(checkedId==radio_btn3.getId()){
							commentLevel="-1";
							radio_btn3.setButtonDrawable(getResources().getDrawable(R.drawable.worse));
							radio_btn1.setButtonDrawable(getResources().getDrawable(R.drawable.good));
							radio_btn2.setButtonDrawable(getResources().getDrawable(R.drawable.good));
							radio_btn1.setTextColor(getResources().getColor(R.color.result_cor));
							radio_btn2.setTextColor(getResources().getColor(R.color.result_cor));
							radio_btn3.setTextColor(getResources().getColor(R.color.result_cor));
						}

					}
				});
		// A view holds a single click listener, so these calls send every star box's clicks to
		// listener below.
		check_btn1.setOnClickListener(listener);
		check_btn2.setOnClickListener(listener);
		check_btn3.setOnClickListener(listener);
		check_btn4.setOnClickListener(listener);
		check_btn5.setOnClickListener(listener);
		check_btn21.setOnClickListener(listener);
		check_btn22.setOnClickListener(listener);
		check_btn23.setOnClickListener(listener);
		check_btn24.setOnClickListener(listener);
		check_btn25.setOnClickListener(listener);
		check_btn31.setOnClickListener(listener);
		check_btn32.setOnClickListener(listener);
		check_btn33.setOnClickListener(listener);
		check_btn34.setOnClickListener(listener);
		check_btn35.setOnClickListener(listener);
	}
	/**
	 * One handler serves all three star rows: boxes 1 to 5 set describeLevel, 21 to 25 set
	 * trackingLevel and 31 to 35 set serviceLevel. Clicking star n of a row stores n and draws
	 * stars 1 to n pressed and the rest normal, so clicking a lower star lowers the rating.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Worked example: clicking check_btn23 sets trackingLevel to "3", fills check_btn21
			// through check_btn23 and empties check_btn24 and check_btn25. The boxes' own checked
			// state is never read; only the stored level is sent.
			switch (v.getId()) {
				case R.id.check_btn1:
					describeLevel = "1";
					check_btn1.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn2.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn3.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn4.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn5.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn2:
					describeLevel = "2";
					check_btn1.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn2.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn3.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn4.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn5.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn3:
					describeLevel = "3";
					check_btn1.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn2.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn3.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn4.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn5.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn4:
					describeLevel = "4";
					check_btn1.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn2.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn3.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn4.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn5.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn5:
					describeLevel = "5";
					check_btn1.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn2.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn3.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn4.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn5.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					break;
				case R.id.check_btn21:
					trackingLevel = "1";
					check_btn21.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn22.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn23.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn24.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn25.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn22:
					trackingLevel = "2";
					check_btn21.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn22.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn23.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn24.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn25.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn23:
					trackingLevel = "3";
					check_btn21.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn22.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn23.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn24.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn25.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn24:
					trackingLevel = "4";
					check_btn21.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn22.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn23.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn24.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn25.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn25:
					trackingLevel = "5";
					check_btn21.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn22.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn23.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn24.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn25.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					break;
				case R.id.check_btn31:
					serviceLevel = "1";
					check_btn31.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn32.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn33.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn34.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn35.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn32:
					serviceLevel = "2";
					check_btn31.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn32.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn33.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn34.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn35.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn33:
					serviceLevel = "3";
					check_btn31.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn32.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn33.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn34.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					check_btn35.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn34:
					serviceLevel = "4";
					check_btn31.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn32.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn33.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn34.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn35.setButtonDrawable(getResources().getDrawable(R.drawable.star_narmal));
					break;
				case R.id.check_btn35:
					serviceLevel = "5";
					check_btn31.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn32.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn33.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn34.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					check_btn35.setButtonDrawable(getResources().getDrawable(R.drawable.star_press));
					break;


				// Ids outside the fifteen star boxes end here without changing any level.
				default:
					break;
			}
		}
	};

	/**
	 * Dispatches clicks by view id; only the submit button is handled, and all other ids are
	 * ignored.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn:
			subComment();
			break;

		default:
			break;
		}
	}

	private void subComment() {
		// Stops the request only when all five inputs are empty, so any single level or any
		// comment text is enough to continue. comment_text.length() counts characters, so a
		// comment made only of spaces passes.
		if (commentLevel.length() < 1 && describeLevel.length() < 1 && trackingLevel.length() < 1 && serviceLevel.length() < 1
				&& comment_text.length() < 1) {
			MyToastUtil.createToastConfig().ToastShow(aty, "至少填写一项评论");
			return;
		}
		// gcid is the suffix of every rating key; with gcid "7" the keys become "evaluate_info_7",
		// "evaluate_buyer_val7" and so on. If the extra is missing, getStringExtra gives null and
		// string concatenation writes the suffix as "null".
		String gcid=getIntent().getStringExtra("gcid");
		// Shown before the request is built; both callbacks cancel it, so it is hidden again after
		// success, a JSON error or a network failure.
		dialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The order ids come from the "commentId" extra of the intent that opened this screen.
		map.put("oids",getIntent().getStringExtra("commentId"));
		map.put("evaluate_info_"+gcid, comment_text.getText().toString());
		// Empty level fields are still put in the map and sent as empty strings rather than left
		// out.
		map.put("evaluate_buyer_val"+gcid, commentLevel);
		map.put("description_evaluate"+gcid, describeLevel);
		map.put("service_evaluate"+gcid, trackingLevel);
		map.put("ship_evaluate"+gcid, serviceLevel);
		String url = "http://203.0.113.10/shoppingm/m/orderEvaluateSave.htm?";
		// onSuccess receives the response body to parse as JSON, while onFailure receives only a
		// status code.
		HttpRequest request = new HttpRequest(url, map,new ResponseCallback() {
			@Override
			public void onSuccess(String response, int netStatus) {
				// Cancelled before parsing, so the dialog closes even when the body is not valid
				// JSON and the catch below only prints the stack trace.
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(response);
					// Both "result" and "msg" must be present, because getString throws
					// JSONException when either is missing; that leads to the catch with only the
					// dialog closed and no toast.
					String resultFlag = result.getString("result");
					String resultMsg = result.getString("msg");
					// Only the exact string "false" counts as a refusal; it shows the server
					// message and keeps the screen open so the user can submit again.
					if (resultFlag.equals("false")) {
						MyToastUtil.createToastConfig().ToastShow(aty,
								resultMsg);

					} else {
						//成功
						if (resultMsg.equals("") || resultMsg.equals(null)) {
							// Any other result with an empty message is treated as a failure, and
							// the screen stays open.
							MyToastUtil.createToastConfig().ToastShow(aty,
									"获取数据失败");
						} else {
							MyToastUtil.createToastConfig().ToastShow(aty,
									resultMsg);
							// RESULT_OK goes to the activity that started this one for a result,
							// and finish then closes the review screen.
							setResult(Activity.RESULT_OK);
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
				// -1 shows the no-internet message, 404 shows the no-service message and any other
				// code shows the general network message.
				if (netStatus == -1) {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_internet));

				} else if (netStatus == 404) {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_service));
				} else {
					MyToastUtil.createToastConfig().ToastShow(aty,
							getString(R.string.toast_no_network));
				}
				// On every failure branch the dialog is cancelled after the toast is shown.
				dialog.cancel();
			}
		});
		// Sends the request through the channel inherited from BaseActivity; one of the callbacks
		// above runs when it completes, and the dialog stays up until then.
		channel.request(request);
	}
}
