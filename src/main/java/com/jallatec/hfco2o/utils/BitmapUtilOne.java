package com.jallatec.hfco2o.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtilOne {

	/**
	 * Encodes a picture as JPEG in Base64 text, e.g. to upload a head photo.
	 * 
	 * @return the text, null for a null bitmap (a picture that could not be loaded)
	 */
	public static String Bitmap2String(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
