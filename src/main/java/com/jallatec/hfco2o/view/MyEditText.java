/*
 * A counter widget that inflates its own layout, with a number label beside add and reduce
 * buttons, and keeps currentNub between 1 and maxNub as the buttons are clicked. onFinishInflate
 * finds the child views and wires the clicks, so it must run before setBackGround or getText.
 */
package com.jallatec.hfco2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatec.hfco2o.R;

/**
 * 加/数字框/减
 */
public class MyEditText extends LinearLayout {
	private ImageButton bAdd;
	private ImageButton bReduce;
	private TextView tvNumber;

	private int maxNub = 99;
	private int currentNub = 1;
	private int type = 0;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.my_edittext, this);// 这里This代表的是
																					// CompoundView本身
		initUI();
		addListener();
	}

	public void initUI() {
		tvNumber = (TextView) findViewById(R.id.tv01);
		bAdd = (ImageButton) findViewById(R.id.bt01);
		bReduce = (ImageButton) findViewById(R.id.bt02);
		// Shows the starting value, which is 1 unless setCurrentNub ran earlier.
		tvNumber.setText(currentNub + "");
	}

	public void setBackGround(int reduceBg, int addBg, int edittextBg) {
		bReduce.setBackgroundResource(reduceBg);
		bAdd.setBackgroundResource(addBg);
		tvNumber.setBackgroundResource(edittextBg);

	}

	public String getText() {
		return tvNumber.getText().toString();
	}

	public void addListener() {
		bAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentNub++;
				// Caps the value at maxNub; for example, with maxNub 99 and currentNub 99 a click
				// gives 100, which is set back to 99.
				if (currentNub >= maxNub) {
					currentNub = maxNub;
				}
				tvNumber.setText(currentNub + "");

			}

		});

		bReduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentNub--;
				// Stops the value from going below 1.
				if (currentNub < 1) {
					currentNub = 1;
				}
				tvNumber.setText(currentNub + "");

			}
		});

	}

	public int getMaxNub() {
		return maxNub;
	}

	/**
	 * Only stores the limit; the current value is not checked against it until the next add click.
	 */
	public void setMaxNub(int maxNub) {
		this.maxNub = maxNub;
	}

	public int getCurrentNub() {
		return currentNub;
	}

	/**
	 * The label keeps its old text until a button is clicked or initUI runs.
	 */
	public void setCurrentNub(int currentNub) {
		this.currentNub = currentNub;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
