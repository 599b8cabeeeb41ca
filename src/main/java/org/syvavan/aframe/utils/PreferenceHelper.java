/*
 * Each call opens the named private preferences file afresh. Writes go through apply(), and reads
 * return a fixed default when the key is absent, so a caller cannot tell a missing key from a
 * stored default.
 */
package org.syvavan.aframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named SharedPreferences file.
 */
public class PreferenceHelper {

	public static void write(Context context, String fileName, String k, boolean v) {
		SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// apply() queues the disk write without blocking; a read made right after this call
		// already sees the new value.
		preference.edit().putBoolean(k, v).apply();
	}

	public static void write(Context context, String fileName, String k, String v) {
		SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		preference.edit().putString(k, v).apply();
	}

	/** "" when the key was never written. */
	public static String readString(Context context, String fileName, String k) {
		SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preference.getString(k, "");
	}

	public static boolean readBoolean(Context context, String fileName, String k) {
		SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// false when the key was never written.
		return preference.getBoolean(k, false);
	}

	public static int readInt(Context context, String fileName, String k) {
		SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// 0 when the key was never written.
		return preference.getInt(k, 0);
	}
}
