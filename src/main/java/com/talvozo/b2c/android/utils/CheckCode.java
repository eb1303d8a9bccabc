/*
 * Regex checks for user input. Each check returns false for null, and every one except isChinese
 * must match the whole string.
 */
package com.talvozo.b2c.android.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验。
 */
public class CheckCode {

	/**
	 * A "1", then 3 to 9, then nine digits, eleven in all: "13000000000" passes and "12000000000"
	 * fails.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 6 到 20 位可见 ASCII 字符（不含空格与中文） */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 中文、字母、数字与下划线 */
	private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

	/**
	 * Unanchored and used with find, so one Han character anywhere is enough: "abc中" gives true.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	private static final Pattern CHINESE_OR_ENGLISH = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z]+$");

	/** 11 位手机号 */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkPsd(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean checkUserName(String userName) {
		return userName != null && USER_NAME.matcher(userName).matches();
	}

	/** 含有汉字 */
	public static boolean isChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	/** 只由汉字与英文字母组成 */
	public static boolean isChinisePlusEnglish(String str) {
		return str != null && CHINESE_OR_ENGLISH.matcher(str).matches();
	}
}
