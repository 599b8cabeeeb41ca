package com.jallatec.hfco2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Seckill countdown: shows the time left as HH:MM:SS and counts it down once a second after
 * beginRun, stopping at 00:00:00.
 */
public class MyTimerTextView extends TextView implements Runnable {
	private int hour, minute, second;
	private boolean run = false;

	public MyTimerTextView(Context context) {
		super(context);
	}

	public MyTimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the time left and shows it at once; a running countdown goes on from the new time.
	 */
	public void setTime(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		showTime();
	}

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		run = true;
		removeCallbacks(this);
		postDelayed(this, 1000);
	}

	@Override
	public void run() {
		if (!run) {
			return;
		}
		second--;
		if (second < 0) {
			second = 59;
			minute--;
			if (minute < 0) {
				minute = 59;
				hour--;
			}
		}
		if (hour < 0 || (hour == 0 && minute == 0 && second == 0)) {
			hour = 0;
			minute = 0;
			second = 0;
			run = false;
		}
		showTime();
		if (run) {
			postDelayed(this, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(this);
		run = false;
	}

	private void showTime() {
		setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second));
	}
}
