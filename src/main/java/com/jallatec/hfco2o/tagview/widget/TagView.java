/*
 * Styles a CheckBox as a tag: the check mark is hidden and both background and text color follow
 * the enabled and checked states, so toggling or disabling it needs no other code.
 */
package com.jallatec.hfco2o.tagview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;

/**
 * A tag drawn as a rounded box with its text: grey when unchecked, red when checked, faded when
 * disabled.
 */
public class TagView extends CheckBox {
	private static final int NORMAL_COLOR = 0xFF666666;
	private static final int CHECKED_COLOR = 0xFFE4393C;
	private static final int DISABLED_COLOR = 0xFFCCCCCC;

	public TagView(Context context) {
		super(context);
		init();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		setButtonDrawable(null);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
		setMinHeight(0);
		setMinimumHeight(0);

		StateListDrawable bg = new StateListDrawable();
		// A state list uses its first matching entry, so the disabled box comes first and wins
		// even for a checked tag, and the empty state set last is the fallback.
		bg.addState(new int[] { -android.R.attr.state_enabled }, box(DISABLED_COLOR, density));
		bg.addState(new int[] { android.R.attr.state_checked }, box(CHECKED_COLOR, density));
		bg.addState(new int[0], box(NORMAL_COLOR, density));
		setBackground(bg);
		setTextColor(new ColorStateList(new int[][] { new int[] { -android.R.attr.state_enabled },
				new int[] { android.R.attr.state_checked }, new int[0] },
				new int[] { DISABLED_COLOR, CHECKED_COLOR, NORMAL_COLOR }));
	}

	private static GradientDrawable box(int color, float density) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(0xFFFFFFFF);
		// The stroke is at least 1 px so it stays visible below density 1; e.g. density 0.75 gives
		// 1 and density 3 gives 3.
		d.setStroke((int) Math.max(1, density), color);
		d.setCornerRadius(3 * density);
		return d;
	}
}
