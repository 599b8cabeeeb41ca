/*
 * Shows bank card JsonData rows in bank_item views. Each row gets a background picked by exact
 * bank name, a card type label, a masked card number, and a delete icon whose visibility follows
 * the tag flag.
 */
package com.jallatec.hfco2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.R;
import com.jallatec.hfco2o.beans.JsonData;

import java.util.ArrayList;

public class BankAdapter extends BaseAdapter {
	private ArrayList<JsonData> list = new ArrayList<JsonData>();
	Context context;
	/**
	 * Switches every row's delete icon between visible and invisible; it must be set through
	 * setTag before rows are drawn, because getView unboxes it.
	 */
	Boolean tag;

	public Boolean getTag() {
		return tag;
	}

	/**
	 * A new flag only affects rows drawn afterwards, so callers need notifyDataSetChanged to
	 * update the rows already on screen.
	 */
	public void setTag(Boolean tag) {
		this.tag = tag;
	}

	public BankAdapter(Context context, ArrayList<JsonData> list) {
		// Keeps the caller's list object rather than a copy.
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row for every call and ignores convertView, so every background and
		// visibility is set anew.
		View view = LayoutInflater.from(context).inflate(R.layout.bank_item, null);
		LinearLayout bank_ll = (LinearLayout) view.findViewById(R.id.bank_ll);
		ImageView bank_delete  = (ImageView) view.findViewById(R.id.bank_delete);
		TextView bank_name = (TextView) view.findViewById(R.id.bank_name);
		TextView bank_card_type = (TextView) view.findViewById(R.id.bank_card_type);
		TextView bank_card_num = (TextView) view.findViewById(R.id.bank_card_num);

		bank_name.setText(list.get(position).getBank_name());
		// Backgrounds are chosen by exact string match on the bank name; any name outside the
		// eleven listed ones gets the moren drawable.
		if (list.get(position).getBank_name().equals("中国建设银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.jianshe));
		}else if (list.get(position).getBank_name().equals("中国工商银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.gongshang));
		}else if (list.get(position).getBank_name().equals("中国农业银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.nongye));
		}else if (list.get(position).getBank_name().equals("招商银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.zhaoshang));
		}else if (list.get(position).getBank_name().equals("交通银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.jiaotong));
		}else if (list.get(position).getBank_name().equals("中国银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.zhongguo));
		}else if (list.get(position).getBank_name().equals("中国邮政储蓄银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.youzheng));
		}else if (list.get(position).getBank_name().equals("光大银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.guangda));
		}else if (list.get(position).getBank_name().equals("中信银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.zhongxin));
		}else if (list.get(position).getBank_name().equals("平安银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.pingan));
		}else if (list.get(position).getBank_name().equals("中国民生银行")) {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.minsheng));
		}else {
			bank_ll.setBackground(context.getResources().getDrawable(R.drawable.moren));
		}
		
		
		
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
		// the flag changes.
		if (tag) {
			bank_delete.setVisibility(View.VISIBLE);
		}else {
			bank_delete.setVisibility(View.INVISIBLE);
		}
		
		String cardType = "";
		// Bank_type "1" and "2" each pick a label; any other value leaves the label empty.
		if (list.get(position).getBank_type().equals("1")) {
			cardType = "银行卡";
		} else if (list.get(position).getBank_type().equals("2")) {
			cardType = "信用卡";
		}
		bank_card_type.setText(cardType);
		String card = list.get(position).getBank_cardno();
		// Numbers longer than 4 characters keep the first 4 and the last 3 with eleven asterisks
		// between them, so 1234567890123456 shows as 1234***********456. A 5-character number
		// repeats overlapping digits, so 12345 becomes 1234***********345, and numbers of 4
		// characters or fewer are shown whole.
		if (card.length()>4) {
			String head = card.substring(0, 4);
			String tail = card.substring(card.length() - 3, card.length());
			bank_card_num.setText(head + "****"+"****" + "***"+ tail);
		}else {
			bank_card_num.setText(card);
		}
		
		return view;
	}
}
