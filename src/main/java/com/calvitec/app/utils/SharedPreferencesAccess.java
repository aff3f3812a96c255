/*
 * Reads and writes string and boolean settings in one private preferences file, through a lazily
 * created singleton that holds no state of its own.
 */
package com.calvitec.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitec.app.AppInit;

/**
 * 偏好设置存取：所有值存在一个私有文件中，通过AppInit.getContext()取得。
 */
public class SharedPreferencesAccess {

	private static final String PREFS_NAME = "calvitec_prefs";

	private static SharedPreferencesAccess sInstance;

	private SharedPreferencesAccess() {

	}

	/**
	 * Synchronized so that two threads calling it first at the same time still get one instance.
	 */
	public static synchronized SharedPreferencesAccess getInstance() {
		if (sInstance == null) {
			sInstance = new SharedPreferencesAccess();
		}
		return sInstance;
	}

	// 每次按当前的应用Context取得，不保存旧的Context
	private SharedPreferences getPreferences() {
		return AppInit.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes to disk before returning, so the calling thread waits for the write; its
		// success result is dropped.
		getPreferences().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
