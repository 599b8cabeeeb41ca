package com.jallatec.hfco2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves at most one picture per fling, staying within the given number of pictures.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {
	private int length;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the number of pictures shown.
	 */
	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int position = getSelectedItemPosition();
		if (velocityX < 0) {
			// flung to the left: next picture
			if (position < length - 1) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		} else if (position > 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
		return true;
	}
}
