package com.jallatec.hfco2o.view;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels of the display an activity is shown on.
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
