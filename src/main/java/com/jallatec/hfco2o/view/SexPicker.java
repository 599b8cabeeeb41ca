/*
 * Puts a single WheelView, centred horizontally, over a fixed list of three entries supplied by an
 * anonymous adapter.
 */
package com.jallatec.hfco2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One wheel to choose the sex: 男, 女 or 保密.
 */
public class SexPicker extends LinearLayout {

	private static final String[] SEXES = { "男", "女", "保密" };

	private WheelView wheel;

	public SexPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_HORIZONTAL);
		wheel = new WheelView(context);
		wheel.setAdapter(new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return SEXES.length;
			}

			@Override
			public String getItem(int index) {
				return SEXES[index];
			}

			@Override
			public int getMaximumLength() {
				// WheelView sizes its width from this value as two ems plus padding.
				return 2;
			}
		});
		addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @return the chosen sex
	 */
	public String getCity_string() {
		// The wheel's current item starts at 0, so the first entry is returned until the user
		// moves the wheel.
		return SEXES[wheel.getCurrentItem()];
	}
}
