/*
 * Date helpers: split a birthday string into year, month and day strings with today as the
 * fallback, pad an int to two digits, and format epoch milliseconds with a pattern.
 */
package com.talvozo.b2c.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具。
 */
public class TimeUtil {

	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

	/**
	 * 把 "yyyy-MM-dd" 或 "yyyy年MM月dd日" 拆成 {年, 月, 日}；不是日期的文字（如提示语）得到今天。
	 */
	public static String[] birthdayToDate(String birthday) {
		// A null birthday is matched as an empty string, so it also falls through to today.
		Matcher m = DATE.matcher(birthday == null ? "" : birthday);
		if (m.find()) {
			// find() searches anywhere in the text, and the groups keep the digits as written, so
			// "1990年5月3日" gives {"1990", "5", "3"} with no zero padding.
			return new String[] { m.group(1), m.group(2), m.group(3) };
		}
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		return new String[] { String.valueOf(today.get(Calendar.YEAR)),
				String.valueOf(today.get(Calendar.MONTH) + 1),
				String.valueOf(today.get(Calendar.DAY_OF_MONTH)) };
	}

	/** 补足两位，如 5 得到 "05" */
	public static String formatInt(int value) {
		return String.format(Locale.US, "%02d", value);
	}

	public static String timeLongToDate(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
