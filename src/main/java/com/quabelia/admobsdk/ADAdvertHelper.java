package com.quabelia.admobsdk;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ADAdvertHelper {

	// Json 转 Map<String, Object>
	public static Map<String, Object> convertJsonToMap(String json) {
		Map<String, Object> map;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			
			map = new HashMap<>();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, jsonObject.get(key));
			}
		} catch (JSONException e) {
			map = null;
			e.printStackTrace();
		}
		
		return map;
	}
	
	// 每段数字减去特征码后转成字符
	public static String makeAdvertData(String str, int makeCode) {
		String[] arr = str.split("\\|");
		String newStr = "";
		for (int i = 0; i < arr.length; i++) {
			int num = Integer.parseInt(arr[i]) - makeCode;
			newStr += (char) num;
		}
		
		return newStr;
	}
	
	public static void saveLocalData(String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ADAdvertConfig.getInstance().context).edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	public static String readLocalData(String key) {
		return PreferenceManager.getDefaultSharedPreferences(ADAdvertConfig.getInstance().context).getString(key, null);
	}
}
