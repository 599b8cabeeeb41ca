package com.jallatec.hfco2o.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

	/**
	 * Decodes a picture from Base64 text, as made by {@link BitmapUtilOne#Bitmap2String}.
	 * 
	 * @return the picture, null when st is null or not a picture
	 */
	public static Bitmap convertStringToIcon(String st) {
		if (st == null) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(st, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
