/*
 * onDraw turns the drawable into a bitmap, scales it to cover the square inside the padding and
 * paints it through a BitmapShader as a circle, so nothing outside the circle is drawn. With no
 * drawable, or no room inside the padding, nothing is drawn at all, since the normal ImageView
 * drawing is never called.
 */
package com.jallatec.hfco2o.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image cropped to the largest centred circle. The drawable itself is
 * left as set, so getDrawable still returns it.
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		float w = getWidth() - left - getPaddingRight();
		float h = getHeight() - top - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The circle fits the shorter side; e.g. 200 by 120 of content gives radius 60.
		float radius = Math.min(w, h) / 2f;
		float cx = left + w / 2f;
		float cy = top + h / 2f;

		// centre crop the bitmap onto the circle's square
		float size = radius * 2;
		// The larger scale makes the bitmap cover the square and crops the longer side; e.g. a 400
		// by 200 bitmap into size 120 gives max(0.3, 0.6) = 0.6, so 240 by 120, centred.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size, such as colors, are drawn at the view size, at least 1 px so
		// createBitmap gets a valid size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		// Puts the caller's bounds back, so drawing here does not move the drawable elsewhere.
		drawable.setBounds(bounds);
		return bitmap;
	}
}
