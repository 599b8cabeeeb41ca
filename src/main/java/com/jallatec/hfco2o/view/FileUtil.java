package com.jallatec.hfco2o.view;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

	/**
	 * Reads a file of the assets folder as UTF-8 text.
	 * 
	 * @param context
	 *            Context
	 * @param fileName
	 *            path inside assets, e.g. "area.json"
	 * @return the text; what was read before an error (empty when the file is missing)
	 */
	public static String readAssets(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
