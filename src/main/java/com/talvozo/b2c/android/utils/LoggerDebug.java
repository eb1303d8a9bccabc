/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null msg into the text "null" before
 * logging.
 */
package com.talvozo.b2c.android.utils;

import android.util.Log;

/**
 * 调试日志。
 */
public class LoggerDebug {

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
