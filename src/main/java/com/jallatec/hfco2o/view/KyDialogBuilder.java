/*
 * Builds a prompt dialog entirely in code: a white rounded root holding a hidden title, a message,
 * a hidden one-pixel line and a hidden button row. The setters fill in text, attach listeners and
 * reveal the parts they touch, while show and dismiss pass straight through to the wrapped Dialog.
 * The button row appears only after a button setter runs, and the divider between the buttons
 * appears only when both buttons are visible. The positive button's text colour is a
 * ColorStateList that is rebuilt whenever either of its two colours changes.
 */
package com.jallatec.hfco2o.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt dialog with a title, a message and up to two buttons (negative on the left, positive
 * on the right). Each button only calls its listener; the listener dismisses the dialog.
 */
public class KyDialogBuilder {
	private static final int TEXT_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private Context context;
	private Dialog dialog;
	private TextView titleTv;
	private TextView messageTv;
	private View buttonLine;
	private LinearLayout buttonLinear;
	private TextView negativeBtn;
	private View buttonDivider;
	private TextView positiveBtn;
	/**
	 * Both positive colours start at TEXT_COLOR, so pressing the button changes nothing until one
	 * of the colour setters is called.
	 */
	private int positiveNormalColor = TEXT_COLOR;
	private int positivePressedColor = TEXT_COLOR;

	public KyDialogBuilder(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		// This has to come before setContentView further down, since Android rejects a window
		// feature request once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackground(bg);

		titleTv = new TextView(context);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleTv.setTextColor(TEXT_COLOR);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setPadding(dp(16), dp(16), dp(16), 0);
		// The title stays GONE until setTitle is called, so a dialog without a title has no top
		// gap.
		titleTv.setVisibility(View.GONE);
		root.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		messageTv = new TextView(context);
		messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageTv.setTextColor(TEXT_COLOR);
		messageTv.setGravity(Gravity.CENTER);
		messageTv.setPadding(dp(16), dp(16), dp(16), dp(16));
		root.addView(messageTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		buttonLine = new View(context);
		buttonLine.setBackgroundColor(LINE_COLOR);
		buttonLine.setVisibility(View.GONE);
		// The line is exactly one pixel high on every screen density, not 1dp.
		root.addView(buttonLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		buttonLinear = new LinearLayout(context);
		buttonLinear.setOrientation(LinearLayout.HORIZONTAL);
		buttonLinear.setVisibility(View.GONE);
		root.addView(buttonLinear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45)));

		negativeBtn = makeButton();
		negativeBtn.setTextColor(TEXT_COLOR);
		// A width of 0 with weight 1 makes the two buttons split the row equally; when one of them
		// is GONE, the other takes the whole row.
		buttonLinear.addView(negativeBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		buttonDivider = new View(context);
		buttonDivider.setBackgroundColor(LINE_COLOR);
		buttonDivider.setVisibility(View.GONE);
		buttonLinear.addView(buttonDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		positiveBtn = makeButton();
		// Gives the positive button its ColorStateList before any colour setter has run.
		updatePositiveColor();
		buttonLinear.addView(positiveBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// The transparent window background lets the rounded corners of the root drawable show
		// instead of a square frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is 80% of the screen width, for example 864 px on a screen 1080 px wide.
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
		window.setAttributes(lp);
	}

	public void setTitle(String title) {
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		negativeBtn.setText(text);
		negativeBtn.setOnClickListener(listener);
		negativeBtn.setVisibility(View.VISIBLE);
		updateButtons();
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveBtn.setText(text);
		positiveBtn.setOnClickListener(listener);
		positiveBtn.setVisibility(View.VISIBLE);
		updateButtons();
	}

	public void setPositiveNormalTextColor(int color) {
		positiveNormalColor = color;
		updatePositiveColor();
	}

	public void setPositivePressedTextColor(int color) {
		positivePressedColor = color;
		updatePositiveColor();
	}

	/**
	 * Sets how dark the screen behind the dialog gets, from 0 (not at all) to 255 (black).
	 */
	public void setBackgroundAlpha(int alpha) {
		Window window = dialog.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setDimAmount(alpha / 255f);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	private TextView makeButton() {
		TextView btn = new TextView(context);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btn.setGravity(Gravity.CENTER);
		btn.setClickable(true);
		btn.setVisibility(View.GONE);
		return btn;
	}

	private void updateButtons() {
		boolean both = negativeBtn.getVisibility() == View.VISIBLE && positiveBtn.getVisibility() == View.VISIBLE;
		// Once any button has been set, the line and the row stay visible; nothing here ever hides
		// them again.
		buttonLine.setVisibility(View.VISIBLE);
		buttonLinear.setVisibility(View.VISIBLE);
		buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
	}

	private void updatePositiveColor() {
		// The pressed state is listed first because the empty state set matches every state, so it
		// has to be the last fallback.
		positiveBtn.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[0] },
				new int[] { positivePressedColor, positiveNormalColor }));
	}

	private int dp(int value) {
		// Adding 0.5 rounds to the nearest pixel: 45dp at density 1.5 gives 67.5 + 0.5, which
		// truncates to 68.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
