package com.jallatec.hfco2o.view;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Area data of assets/area.json (read with {@link FileUtil#readAssets}). The file is one JSON
 * object; each key (e.g. "area00") holds an object that maps area ids to names, in display order:
 * {"area00": {"110000": "北京市", "120000": "天津市", ...}, ...}
 */
public class CityPicker {

	public static class JSONParser {

		/**
		 * Gives the entries under key as Cityinfo rows (id and name), in file order.
		 * 
		 * @param area_str
		 *            text of area.json
		 * @param key
		 *            e.g. "area00"
		 * @return the rows; empty when the text or the key cannot be read
		 */
		public List<Cityinfo> getJSONParserResult(String area_str, String key) {
			List<Cityinfo> list = new ArrayList<Cityinfo>();
			try {
				JSONObject areas = new JSONObject(area_str).getJSONObject(key);
				Iterator<String> ids = areas.keys();
				while (ids.hasNext()) {
					String id = ids.next();
					Cityinfo info = new Cityinfo();
					info.setId(id);
					info.setCity_name(areas.getString(id));
					list.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
	}
}
