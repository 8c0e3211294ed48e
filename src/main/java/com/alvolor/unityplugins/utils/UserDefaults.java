/*
 * Keeps game integers in one private SharedPreferences file, opened by init.
 */
package com.alvolor.unityplugins.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's key-value store, kept in one SharedPreferences file.
 */
public class UserDefaults {
	/**
	 * Null until init runs, so getInt and setInt throw NullPointerException if called before it.
	 */
	private static SharedPreferences mPreferences;

	public static void init(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defaultValue) {
		return mPreferences.getInt(key, defaultValue);
	}

	public static void setInt(String key, int value) {
		// apply returns at once and writes to disk in the background.
		mPreferences.edit().putInt(key, value).apply();
	}
}
