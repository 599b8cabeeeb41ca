package com.jallatec.hfco2o.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * Whether date is a real date in the given SimpleDateFormat pattern, e.g. "2016-2-30" is not a
	 * date for "yyyy-MM-dd".
	 */
	public static boolean isDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
