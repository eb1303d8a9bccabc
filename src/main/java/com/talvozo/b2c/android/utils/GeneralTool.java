/*
 * Blank test for strings: trim drops every character up to U+0020, so tabs and newlines count as
 * blank too.
 */
package com.talvozo.b2c.android.utils;

/**
 * 通用判断。
 */
public class GeneralTool {

	/**
	 * null、空串或只有空白时为 true。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
