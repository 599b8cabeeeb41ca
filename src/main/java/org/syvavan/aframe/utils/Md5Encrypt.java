package org.syvavan.aframe.utils;

public class Md5Encrypt {

	/** MD5 of text as 32 lowercase hex digits (passwords are sent this way). */
	public static String md5(String text) {
		return MD5Util.getMD5Str(text);
	}
}
