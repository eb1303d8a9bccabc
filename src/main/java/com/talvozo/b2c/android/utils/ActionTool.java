/*
 * Builds signed request parameters and GET URLs on top of CopUtils. The fixed appKey and v come
 * first, then the caller's pairs, then sign, and the LinkedHashMap keeps that order in the URL.
 */
package com.talvozo.b2c.android.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带签名的接口参数与地址。
 */
public class ActionTool {

	private static final String APP_KEY = "YOUR_APP_KEY";

	private static final String VERSION = "1.0";

	private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

	/**
	 * 由键值对（键、值、键、值……）加上 appKey、v 组成参数，并算出 sign。
	 */
	public static Map<String, String> getActionSignParams(String... keyValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appKey", APP_KEY);
		params.put("v", VERSION);
		putPairs(params, keyValues);
		// Computed after every pair is in, so it covers them all; a caller pair named appKey or v
		// replaces the fixed value before signing.
		params.put("sign", CopUtils.sign(params, SIGN_SECRET));
		return params;
	}

	public static String getActionUrl(String host, Map<String, String> params) {
		return CopUtils.buildGetUrl(params, host);
	}

	/**
	 * 签名参数之外再附上不签名的键值对。
	 */
	public static String getActionUrl(String host, Map<String, String> params, String... keyValues) {
		// Copied so the caller's map is left unchanged; the extra pairs come after sign and are
		// not covered by it.
		Map<String, String> all = new LinkedHashMap<String, String>(params);
		putPairs(all, keyValues);
		return CopUtils.buildGetUrl(all, host);
	}

	private static void putPairs(Map<String, String> params, String... keyValues) {
		// An odd trailing key is dropped: ("id", "7", "page") yields only id=7.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
	}
}
