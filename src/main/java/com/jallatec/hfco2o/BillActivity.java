/*
 * Lets the user choose an invoice type and, for type "1", enter a company name, then returns the
 * choice to the caller. An incoming "billBean" extra preselects a radio button: "-1" selects
 * `rb1`, "0" selects `rb2`, and "1" selects `rb3` and shows the name field. On confirm, `check`
 * writes the choice into the bean, which is returned under "bean" with `RESULT_OK`.
 */
package com.jallatec.hfco2o;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallatec.hfco2o.beans.BillBeans;
import com.jallatec.hfco2o.utils.MyToastUtil;

import org.syvavan.aframe.ui.BindView;
import org.syvavan.aframe.ui.activity.BaseActivity;

public class BillActivity extends BaseActivity {
	@BindView(id = R.id.bill_rg)
	private RadioGroup rg;
	@BindView(click = true, id = R.id.bill_rb1)
	private RadioButton rb1;
	@BindView(click = true, id = R.id.bill_rb2)
	private RadioButton rb2;
	@BindView(click = true, id = R.id.bill_rb3)
	private RadioButton rb3;
	
	@BindView(id = R.id.bill_tv)
	private TextView billTv;
	@BindView(click = true, id = R.id.bill_ed)
	private EditText ed;
	@BindView(click = true, id = R.id.bill_confirmBtn)
	private Button confirmBtn;

	private BillBeans bean = null;
	@Override
	public void setRootView() {
		setContentView(R.layout.bill_layout);
	}

	@Override
	protected void initWidget() {
		defaultInit("发票信息");
		hideRightHotArea();

		bean = (BillBeans) getIntent().getSerializableExtra("billBean");
		// With no extra, the first option is preselected and a new bean is filled in on confirm.
		if (bean == null) {
			rb1.setChecked(true);
			bean = new BillBeans();
		} else {
			if (bean.getBillType().equals("-1")) {
				rb1.setChecked(true);
			} else if (bean.getBillType().equals("0")) {
				rb2.setChecked(true);
			} else if (bean.getBillType().equals("1")) {
				rb3.setChecked(true);
				ed.setVisibility(View.VISIBLE);
				// The stored name is restored and the cursor is placed at its end.
				if (bean.getCompanyName() != null
						&& !"".equals(bean.getCompanyName())
						&& bean.getCompanyName().length() > 0) {
					ed.setText("" + bean.getCompanyName());
					ed.setSelection(bean.getCompanyName().length());
				}
			}
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each change of option clears the name field, so it must be typed again after
				// leaving and returning to `rb3`.
				if (checkedId == rb1.getId()) {
					billTv.setVisibility(View.GONE);
					ed.setText("");
					ed.setVisibility(View.GONE);
				} else if (checkedId == rb2.getId()) {
					// The `billTv` text shows for the second and third options only.
					billTv.setVisibility(View.VISIBLE);
					ed.setText("");
					ed.setVisibility(View.GONE);
				} else if (checkedId == rb3.getId()) {
					billTv.setVisibility(View.VISIBLE);
					ed.setText("");
					ed.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {

		case R.id.bill_confirmBtn:
			if (check()) {
				Intent i = new Intent();
				i.putExtra("bean", bean);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
			break;
		}
	}

	private boolean check() {
		boolean valid = true;
		// A company name is required only for `rb3`; an empty field shows a toast and keeps the
		// screen open.
		if (rg.getCheckedRadioButtonId() == rb3.getId()) {
			if (ed.getText() == null || ed.getText().length() <= 0) {
				MyToastUtil.createToastConfig().ToastShow(aty, "请输入公司名称！");
				valid = false;
			} else {
				bean.setBillType("1");
				bean.setCompanyName(ed.getText().toString().trim());
			}
		} else if (rg.getCheckedRadioButtonId() == rb1.getId()) {
			bean.setBillType("-1");
		} else {
			bean.setBillType("0");
		}
		return valid;
	}
}
