/*
 * Submits a return request for one purchased item. The item arrives as a serializable `ApplyBean`
 * in the Intent extra "bean", and its total and shipping fee are shown at start. The user picks a
 * reason from a fixed list shown in a dialog, where the chosen text is copied into
 * `refund_reason`, and types an explanation. `subRefundInfo` checks both fields, posts them with
 * the item id, count and total, and on a server success sets `RESULT_OK` (-1) and finishes.
 */
package com.jallatec.hfco2o;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.adapter.DialogShowListAdapter;
import com.jallatec.hfco2o.beans.ApplyBean;
import com.jallatec.hfco2o.utils.MyDialogUtil;
import com.jallatec.hfco2o.utils.MyToastUtil;
import com.jallatec.hfco2o.view.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.syvavan.aframe.net.HttpRequest;
import org.syvavan.aframe.net.ResponseCallback;
import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

/**
 * 申请退货
 * gcId
 rt	申请退货类型
 ct	退货数量
 at	退款金额
 rn	退货原因
 si	退货说明
 */
public class ApplyReturnGoodsActivity extends BaseActivity{

	@BindView(id = R.id.refund_money, click = false)//退款总额
	private TextView refund_money;
	@BindView(id = R.id.refund_fee, click = false)//运费
	private TextView refund_fee;
	@BindView(id = R.id.reason, click = true)//退款原因
	private RelativeLayout reason;
	@BindView(id = R.id.refund_reason, click = true)//退款原因
	private TextView refund_reason;
	@BindView(id = R.id.refund_reason_arrow, click = true)//退款原因
	private TextView refund_reason_arrow;
	@BindView(id = R.id.refund_introduce, click = false)//退款说明
	private EditText refund_introduce;
	@BindView(id = R.id.refund_btn, click = true)//退货提交
	private TextView refund_btn;

	private Dialog dialog;
	private ArrayList<Cityinfo> list = new ArrayList<Cityinfo>();
	private DialogShowListAdapter adapter;
	/**
	 * Replaced in `initWidget` by the Intent extra, so it is null when the extra is absent; in
	 * that case a toast asks the user to retry.
	 */
	private ApplyBean bean = new ApplyBean();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_apply_return_goods);
	}

	@Override
	protected void initWidget() {
		defaultInit("申请退货");
		hideRightHotArea();
		dialog = MyDialogUtil.loadingDialog(aty,getString(R.string.activity_login_loading));

		bean = (ApplyBean) this.getIntent().getSerializableExtra("bean");

		if(bean!=null){
			String total = bean.getTotalMoney();
			refund_money.setText("￥"+total);
			// With a total of "59.00" and a fee of "10", the hint reads "(最多59.00元，含运费10元)".
			refund_fee.setText("(最多"+total+"元，含运费"+bean.getTrackingFee()+"元)");
		}else{
			MyToastUtil.createToastConfig().ToastShow(aty,"获取数据失败，请重试");
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			// The row, the reason text and its arrow all open the same reason chooser.
			case R.id.reason:
			case R.id.refund_reason:
			case R.id.refund_reason_arrow:
				show();
				break;
			case R.id.refund_btn:
				subRefundInfo();
				break;
		}
	}

	/**
	 * 提交退款信息
	 */
	private void subRefundInfo() {
		// The reason label is empty until a choice is made, so its length tells whether a reason
		// was picked.
		if(refund_reason.getText().toString().length()<1) {
			MyToastUtil.createToastConfig().ToastShow(aty,"请选择退款原因");
		}else{
			if(refund_introduce.getText().toString().length()<1){
				MyToastUtil.createToastConfig().ToastShow(aty,"请填写退货说明");
			}else{

				dialog.show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				// `rt` is fixed at "1". `ct` and `at` come straight from the bean, so the request
				// covers the whole count and the full total, including the fee.
				map.put("gcId", bean.getId());
				map.put("rt", "1");//申请退货类型
				map.put("ct", bean.getCount());
				map.put("at", bean.getTotalMoney());
				map.put("rn", refund_reason.getText());
				map.put("si",refund_introduce.getText());

				HttpRequest request = new HttpRequest("http://203.0.113.10/shoppingm/m/refundSave.htm?", map, new ResponseCallback() {

					@Override
					public void onSuccess(String response, int netStatus) {
						dialog.cancel();
						try {
							JSONObject result = new JSONObject(response);
							String resultText = result.getString("result");//result:result==true表示成功，false为失败
							String msgText = result.getString("msg");
							// Same reply handling as the other requests: "false" shows the server
							// message, an empty message counts as failure, and any other reply is
							// success.
							if(resultText.equals("false")){
								MyToastUtil.createToastConfig().ToastShow(aty,msgText);
							}else{
								if(msgText.equals("") || msgText.equals(null)){
									MyToastUtil.createToastConfig().ToastShow(aty,"获取数据失败");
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

	/*
	*展示原因选择列表dialog
	 */
	private void show(){
		Cityinfo info1 = new Cityinfo();
		info1.setCity_name("我不想买了");
		Cityinfo info2 = new Cityinfo();
		info2.setCity_name("信息填写错误，重新拍");
		Cityinfo info3 = new Cityinfo();
		info3.setCity_name("卖家缺货");
		Cityinfo info4 = new Cityinfo();
		info4.setCity_name("七天无理由退货");
		Cityinfo info5 = new Cityinfo();
		info5.setCity_name("其它原因");
		list.clear();
		list.add(info1);
		list.add(info2);
		list.add(info3);
		list.add(info4);
		list.add(info5);

		final Dialog dialog = MyDialogUtil.getDialogInstanceOne(this);
		dialog.getWindow().setContentView(R.layout.commondialog);

		TextView tv_common_dialog = (TextView) dialog.findViewById(R.id.tv_common_dialog);
		ListView lv_common_dialog = (ListView) dialog.findViewById(R.id.lv_common_dialog);

		adapter = new DialogShowListAdapter(aty,list);
		lv_common_dialog.setAdapter(adapter);
		tv_common_dialog.setText("请选择退货原因");
		lv_common_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String reasonName = list.get(position).getCity_name();
				// The label is the only place the chosen reason is stored; `subRefundInfo` reads
				// it back as `rn`.
				refund_reason.setText(reasonName);
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
