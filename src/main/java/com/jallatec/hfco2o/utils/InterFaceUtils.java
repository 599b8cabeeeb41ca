/*
 * One static login helper that returns an empty string for every argument.
 */
package com.jallatec.hfco2o.utils;

import android.content.Context;

public class InterFaceUtils {
	public static String feiFanLogin(Context context, String phone, String nonce_str, String sign) throws Exception {
		return "";
	}
}
