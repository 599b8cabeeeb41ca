package org.syvavan.aframe.utils;

import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for an 11-digit mainland mobile number (1, then 3-9, then nine digits). */
	public static boolean isPhone(String str) {
		return str != null && PHONE.matcher(str).matches();
	}
}
