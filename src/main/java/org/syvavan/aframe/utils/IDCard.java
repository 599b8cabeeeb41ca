package org.syvavan.aframe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-digit resident ID number: digits, a real birth date (positions 7-14) not in the
 * future, and the ISO 7064 MOD 11-2 check character (0-9 or X).
 */
public class IDCard {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECKS = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public boolean verify(String idNum) {
		if (idNum == null || !idNum.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date birth = format.parse(idNum.substring(6, 14));
			if (birth.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNum.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECKS[sum % 11] == Character.toUpperCase(idNum.charAt(17));
	}
}
