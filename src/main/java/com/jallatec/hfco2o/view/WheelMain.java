package com.jallatec.hfco2o.view;

import android.view.View;

import com.jallatec.hfco2o.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker made of the year, month and day wheels (ids year, month, day, see
 * layout/timepicker) inside a given view. The day wheel follows the length of the chosen month.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/** Screen height in pixels; the text size of the wheels is taken from it. */
	public int screenheight;
	private boolean hasDay;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param hasDay
	 *            true to pick a day as well as year and month
	 */
	public void setTag(boolean hasDay) {
		this.hasDay = hasDay;
	}

	/**
	 * Fills the wheels and shows the given date.
	 * 
	 * @param month
	 *            0 based, as Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day) {
		int textSize = (screenheight / 100) * 3;

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericAdapter(START_YEAR, END_YEAR, "%d"));
		wv_year.setCyclic(false);
		wv_year.setCurrentItem(year - START_YEAR);
		wv_year.setTextSize(textSize);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);
		wv_month.setTextSize(textSize);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setAdapter(new NumericAdapter(1, daysOfMonth(year, month), "%02d"));
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(day - 1);
		wv_day.setTextSize(textSize);
		wv_day.setVisibility(hasDay ? View.VISIBLE : View.GONE);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOfMonth(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
				wv_day.setAdapter(new NumericAdapter(1, days, "%02d"));
				if (wv_day.getCurrentItem() > days - 1) {
					wv_day.setCurrentItem(days - 1);
				}
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	/**
	 * @return the chosen date as yyyy-MM-dd, or yyyy-MM without the day wheel
	 */
	public String getTime() {
		StringBuilder sb = new StringBuilder();
		sb.append(wv_year.getCurrentItem() + START_YEAR);
		sb.append("-").append(String.format("%02d", wv_month.getCurrentItem() + 1));
		if (hasDay) {
			sb.append("-").append(String.format("%02d", wv_day.getCurrentItem() + 1));
		}
		return sb.toString();
	}

	private static int daysOfMonth(int year, int month) {
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The numbers min to max, written with format.
	 */
	private static class NumericAdapter implements WheelAdapter {

		private int min;
		private int max;
		private String format;

		NumericAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return String.format(format, min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.format(format, max).length();
		}
	}
}
