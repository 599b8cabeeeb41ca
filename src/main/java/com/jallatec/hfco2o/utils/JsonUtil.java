/*
 * Static and instance helpers for reading JSON. Single-key lookups and whole-object binding go
 * through Gson and return null instead of throwing on bad input. The map builders go through
 * org.json: they turn one named array into a list of Gson-bound objects and copy every other
 * top-level key as it is. getNoteMessage, getCode and CodeIsOK are built on the string lookup. The
 * map builders throw on malformed JSON and return null for null input.
 */
package com.jallatec.hfco2o.utils;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	private String tag = "JsonUtil";

	/**
	 * 讲对象转为json串
	 **/
	public static String objConvertJsonStr(Object obj) {

		// Pretty printing adds newlines and indentation. Disabling HTML escaping keeps characters
		// such as < and = literal instead of turning them into unicode escapes.
		Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
				.create();
		return gson.toJson(obj);

	}

	/**
	 * 轻量级，直接通过key去获取数据，如果遇到json串过大，建议使用gson class方式获取数据或者type
	 **/
	public static String getKeyToString(String data, String key) {
		String value = null;
		if (data != null && key != null) {
			try {
				// Returns the raw JSON text of the value, so {"a":"x"} gives "x" with its quotes,
				// and a nested object comes back as JSON text. A parse error, a root that is not
				// an object, or a missing key all give null.
				JsonObject object = (JsonObject) new JsonParser().parse(data);
				if (object.has(key))
					value = object.get(key).toString();
			} catch (Exception e) {

			}
		}
		return value;
	}

	/**
	 * 这是从json串中获取具体的描述信息
	 * **/
	public static String getNoteMessage(String data){
		// "notemessage" is used only when "summary" is missing, JSON null, an object, or empty.
		String noteMsg = getKeyToStringType(data, "summary");
		if(noteMsg == null || noteMsg.length() == 0)
			noteMsg = getKeyToStringType(data,"notemessage");
		return noteMsg;
	}
	
	/**获取code码**/
	public static String getCode(String data){
		return getKeyToStringType(data,"code");
	}
	/**code是否为200**/
	public static boolean CodeIsOK(String data){
		// Compared as text, so both the number 200 and the string "200" pass, because getAsString
		// turns a number into its digits.
		return "200".equals(getCode(data));
	}
	
	/**
	 * 获取string类型
	 **/
	public static String getKeyToStringType(String data, String key) {
		String value = null;
		if (data != null && key != null) {
			try {
				// Unlike getKeyToString, this unwraps primitives, so {"code":200} gives 200
				// without quotes. Objects and JSON null throw inside getAsString and end as null.
				JsonObject object = (JsonObject) new JsonParser().parse(data);
				if (object.has(key))
					value = object.get(key).getAsString();
			} catch (Exception e) {

			}
		}
		return value;
	}

	/**
	 * 通过class方式解析json，注意class属性名称与json中必须一致，否则解析不到，可以通过@SerializedName("data")
	 * xxx;将data对应到xxx上
	 **/
	@SuppressWarnings("unchecked")
	public static <V> V getClass(Class<?> cls, String data) {
		// A null data string or any Gson failure yields null. The cast to V is unchecked, so a
		// caller asking for a type other than cls gets a ClassCastException at its own assignment.
		Object result = null;
		if (data != null) {
			try {
				Gson gson = new Gson();
				result = gson.fromJson(data, cls);
			} catch (Exception e) {
			}
		}
		return (V) result;
	}
	/**
	 * 通过class方式解析json，注意class属性名称与json中必须一致，否则解析不到，可以通过@SerializedName("data")
	 * xxx;将data对应到xxx上
	 **/
	@SuppressWarnings("unchecked")
	public static <V> V getClass(Class<?> cls, JSONObject data) {
		Object result = null;
		if (data != null) {
			try {
				Gson gson = new Gson();
				// Goes through the org.json text form, so the object is written out and parsed
				// again.
				result = gson.fromJson(data.toString(), cls);
			} catch (Exception e) {
			}
		}
		return (V) result;
	}
	/*
	 * json文件转换成为想要得到的类或者String 一层
	 */
	@SuppressLint({ "ParserError", "ParserError" })
	public Map<?, ?> jsonFileConvertObj(String jsonStr, Class clazz,Class troubleClazz) throws Exception {
		// 定义一个map 用来存放key 和 value
		Map valueMap;
		// Arrays under "total_data" and "trouble_data" have their items bound to clazz and
		// troubleClazz, and each list is stored under its own key. Every other top-level key keeps
		// its org.json value unchanged.
		if (jsonStr != "" && jsonStr != null) {
			
			// 创建json文件 对象
			JSONObject jsonObject = new JSONObject(jsonStr);
			// 遍历json 获取key（迭代器）
			Iterator<String> keyIter = jsonObject.keys();
			// 定义一个临时key
            String key ;
			valueMap = new HashMap();
			// 定义一个value 对象
			Object value;
			// 定义一个jsonarray 用来存放里面嵌套json对象
			JSONArray jsonArray = new JSONArray();
			// 重复使用装载json串
			JSONArray troubleArray = new JSONArray();
			Gson gson = new Gson();
			List dataList = new ArrayList();
			List troubleList = new ArrayList();
			// 开始循环判断
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.get(key);
				if (key.equals("total_data")) {
					// Appending "" renders the stored JSONArray back to text before it is
					// reparsed, and a non-array value here throws. getString on each item gives an
					// object's JSON text for Gson.
					jsonArray = new JSONArray(value + "");
					for (int i = 0; i < jsonArray.length(); i++) {
						String temp = jsonArray.getString(i);
						// 通过gson转换为对象
						dataList.add(gson.fromJson(temp, clazz));
                           
					}
					
					valueMap.put("total_data",dataList);
					
					
				} else if(key.equals("trouble_data")){
					//判断是否有troubledata
					troubleArray = new JSONArray(value + "");
					for (int j = 0; j < troubleArray.length(); j++) {
						String troubleItem = troubleArray.getString(j);
						troubleList.add(gson.fromJson(troubleItem, troubleClazz));
					}
					valueMap.put("trouble_data", troubleList);
				} else {
					// 这里存放不需要转化为key对象的数据
					valueMap.put(key, value);
				}
			}
		} else {
			return null;
		}
		return valueMap;
	}
	/*
	 * json文件转换成为想要得到的类或者String 二层
	 */
	@SuppressLint({ "ParserError", "ParserError" })
	public Map<?, ?> jsonFileConvertObj(String jsonStr, Class clazz)
			throws Exception {
		// 定义一个map 用来存放key 和 value
		Map valueMap;
		// Same as the three-argument form, but with a single list key, "data". Arrays under any
		// other key stay org.json values.
		if (jsonStr != "" && jsonStr != null) {
			// 创建json文件 对象
			JSONObject jsonObject = new JSONObject(jsonStr);
			// 遍历json 获取key（迭代器）
			Iterator<String> keyIter = jsonObject.keys();
			// 定义一个临时key
            String key ;
			valueMap = new HashMap();
			// 定义一个value 对象
			Object value;
			// 定义一个jsonarray 用来存放里面嵌套json对象
			JSONArray jsonArray = new JSONArray();
			Gson gson = new Gson();
			List dataList = new ArrayList();
			// 开始循环判断
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.get(key);
				if (key.equals("data")) {
					jsonArray = new JSONArray(value + "");
					for (int i = 0; i < jsonArray.length(); i++) {
						String temp = jsonArray.getString(i);
						// 通过gson转换为对象
						dataList.add(gson.fromJson(temp, clazz));
                           
					}
					
					valueMap.put("data",dataList);
					
					
				} else {
					// 这里存放不需要转化为key对象的数据
					valueMap.put(key, value);
				}
			}
		} else {
			return null;
		}
		return valueMap;
	}
	
	@SuppressLint({ "ParserError", "ParserError" })
	public Map<String, String> jsonFileConvertObj2(String jsonStr, Class clazz,String listKey)
			throws Exception {
		// 定义一个map 用来存放key 和 value
		Map valueMap;
		if (jsonStr != "" && jsonStr != null) {
			// 创建json文件 对象
			JSONObject jsonObject = new JSONObject(jsonStr);
			// 遍历json 获取key（迭代器）
			Iterator<String> keyIter = jsonObject.keys();
			// 定义一个临时key
            String key ;
			valueMap = new HashMap();
			// 定义一个value 对象
			String value;
			// 定义一个jsonarray 用来存放里面嵌套json对象
			JSONArray jsonArray = new JSONArray();
			Gson gson = new Gson();
			List dataList = new ArrayList();
			// 开始循环判断
			while (keyIter.hasNext()) {
				key = keyIter.next();
				// Every value is read with getString, so numbers, booleans and nested objects are
				// stored as text; for example, 5 becomes "5". The entry under listKey holds a
				// List, so callers must not read it as a String.
				value = jsonObject.getString(key);
				if (key.equals(listKey)) {
					jsonArray = new JSONArray(value);
					for (int i = 0; i < jsonArray.length(); i++) {
						String temp = jsonArray.getString(i);
						// 通过gson转换为对象
						dataList.add(gson.fromJson(temp, clazz));
                           
					}
					
					valueMap.put(listKey,dataList);
					
					
				} else {
					// 这里存放不需要转化为key对象的数据
					valueMap.put(key, value);
				}
			}
		} else {
			return null;
		}
		return valueMap;
	}
}
