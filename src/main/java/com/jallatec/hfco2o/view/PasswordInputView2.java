/*
 * Draws the whole box itself and never calls super.onDraw, which is why neither the text nor a
 * hint ever appears. The drawing is a filled rounded rectangle with a border, five vertical lines
 * that split it into six equal cells, and one dot for each character typed.
 */
package com.jallatec.hfco2o.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Pay password box: six cells in a row, a dot for each digit typed. The digits themselves are
 * never drawn and the caret always stays after the last one. Typed into with {@link KeyboardUtil}.
 */
public class PasswordInputView2 extends EditText {

	private static final int PASSWORD_LENGTH = 6;

	private Paint borderPaint;
	private Paint fillPaint;
	private Paint dotPaint;
	private float radius;
	private RectF rect = new RectF();

	public PasswordInputView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(0xFFCCCCCC);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.WHITE);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(Color.BLACK);

		// Limiting the text to six characters keeps the dot loop in onDraw inside the sixth cell.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setCursorVisible(false);
	}

	/**
	 * Empties the box.
	 */
	public void clear() {
		setText("");
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		CharSequence text = getText();
		if (text != null && (selStart != text.length() || selEnd != text.length())) {
			// setSelection triggers this callback again, but by then the selection already sits at
			// the end, so the check stops the recursion.
			setSelection(text.length());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The rectangle is inset by half the stroke width so the border is not clipped at the
		// edges; at density 2 the stroke is 2 px and the inset is 1 px.
		float half = borderPaint.getStrokeWidth() / 2;
		rect.set(half, half, width - half, height - half);
		canvas.drawRoundRect(rect, radius, radius, fillPaint);
		canvas.drawRoundRect(rect, radius, radius, borderPaint);

		float cellWidth = (float) width / PASSWORD_LENGTH;
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			canvas.drawLine(cellWidth * i, 0, cellWidth * i, height, borderPaint);
		}

		// The dot radius is a sixth of the smaller of the cell width and the height; for example,
		// a width of 600 and a height of 100 give 100/6, about 16.7 px.
		float dotRadius = Math.min(cellWidth, height) / 6;
		int length = getText().length();
		for (int i = 0; i < length; i++) {
			canvas.drawCircle(cellWidth * i + cellWidth / 2, height / 2f, dotRadius, dotPaint);
		}
	}
}
