/*
 * Reads and writes single typed values in named preference files of the application context, with
 * one set/get overload pair each for boolean, float, int, long and String, plus a method that
 * empties a file. Every call fetches the file again through AgentApplication.getInstance(), so the
 * class keeps no state of its own. Writes go through commit(), which persists synchronously on the
 * calling thread and returns whether the write succeeded. Reads return the caller's default when
 * the key is absent.
 */
package com.talvozo.b2c.android.utils;

import android.content.Context;

import com.talvozo.b2c.android.presenter.AgentApplication;

public class SharedPreferencesUtil {

	public static boolean setSharedPreferences(String fileName, String key,
			boolean value) {
		// The mode flags are added rather than OR-ed, which works because MODE_PRIVATE is 0, so
		// the sum equals MODE_MULTI_PROCESS alone.
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.edit().putBoolean(key, value).commit();
	}

	public static boolean getSharedPreferences(String fileName, String key,
			boolean defValue) {

		// The default is returned only when the key is missing; a key stored under another type
		// makes the getter throw ClassCastException.
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.getBoolean(key, defValue);
	}

	public static boolean setSharedPreferences(String fileName, String key,
			float value) {
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.edit().putFloat(key, value).commit();
	}

	public static float getSharedPreferences(String fileName, String key,
			float defValue) {
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.getFloat(key, defValue);
	}

	/**
	 * Overloads are chosen by the argument's static type: setSharedPreferences(f, k, 5) stores an
	 * int, while 5L stores a long, and each must be read back with the matching getter.
	 */
	public static boolean setSharedPreferences(String fileName, String key,
			int value) {
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.edit().putInt(key, value).commit();
	}

	public static int getSharedPreferences(String fileName, String key,
			int defValue) {
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.getInt(key, defValue);
	}

	public static boolean setSharedPreferences(String fileName, String key,
			long value) {
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.edit().putLong(key, value).commit();
	}

	public static long getSharedPreferences(String fileName, String key,
			long defValue) {
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.getLong(key, defValue);
	}

	public static boolean setSharedPreferences(String fileName, String key,
			String value) {
		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	public static String getSharedPreferences(String fileName, String key,
			String defValue) {

		return AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	public static void clearSharedPreferences(String fileName) {

		// Removes every key in the named file; unlike the setters, the commit result is discarded,
		// so a failed clear goes unnoticed.
		AgentApplication.getInstance()
				.getSharedPreferences(fileName,
						Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE)
				.edit().clear().commit();
	}
}
