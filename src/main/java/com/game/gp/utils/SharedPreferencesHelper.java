/*
 * Wraps Android SharedPreferences in one lazily created instance. Each call opens the named file
 * with the given mode and reads or writes a single string key.
 */
package com.game.gp.utils;

import android.content.Context;

/**
 * Reads and writes single string values in a named preferences file.
 */
public class SharedPreferencesHelper {

	private static SharedPreferencesHelper sInstance;

	public static synchronized SharedPreferencesHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SharedPreferencesHelper();
		}
		return sInstance;
	}

	public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
		return context.getSharedPreferences(file, mode).getString(key, defValue);
	}

	public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
		// commit() writes on the calling thread before returning, so a read made right after sees
		// the new value.
		context.getSharedPreferences(file, mode).edit().putString(key, value).commit();
	}
}
