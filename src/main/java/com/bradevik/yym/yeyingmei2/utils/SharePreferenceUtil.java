/*
 * Wraps one SharedPreferences file chosen by the caller and stores a cached city under the "_city"
 * key. The editor is created once in the constructor and reused.
 */
package com.bradevik.yym.yeyingmei2.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private static final String CACHE_CITY = "_city";
	public static final String CITY_SHAREPRE_FILE = "city";

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharePreferenceUtil(Context context, String file_name) {
		sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 
	 * 保存用户城市
	 * 
	 * 
	 * @param city
	 *            城市
	 */
	public void setCity(String city) {
		editor.putString(CACHE_CITY, city);
		// commit writes to disk synchronously before returning.
		editor.commit();
	}

	/**
	 * 
	 * 获取缓存用户城市
	 */
	public String getCity() {
		return sp.getString(CACHE_CITY, "");
	}
}
