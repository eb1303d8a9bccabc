/*
 * Signs parameter maps and turns them into GET URLs; the signature ignores the map's order, while
 * the URL keeps it.
 */
package com.talvozo.b2c.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名与 GET 地址。
 */
public class CopUtils {

	/**
	 * 签名：secret + 按键排序的“键值”串 + secret 的 SHA-1，大写十六进制。值为 null 的键不参与。
	 */
	public static String sign(Map<String, String> params, String secret) {
		StringBuilder sb = new StringBuilder(secret);
		// The TreeMap copy orders keys by String order, whatever the input map: {v=1.0, appKey=k}
		// signs secret + "appKeyk" + "v1.0" + secret.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (entry.getValue() != null) {
				sb.append(entry.getKey()).append(entry.getValue());
			}
		}
		sb.append(secret);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// SHA-1 yields 20 bytes, so the result is always 40 characters; the mask passes
				// each byte as a value from 0 to 255.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 and UTF-8 are required on every Java platform, so these exceptions are
			// rethrown unchecked rather than declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * host 后接 ? 与 URL 编码的参数；值为 null 的参数略去。
	 */
	public static String buildGetUrl(Map<String, String> params, String host) {
		StringBuilder sb = new StringBuilder(host);
		// A host that already holds a query, such as "h?x=1", gets "&", so the result is
		// "h?x=1&appKey=...".
		char sep = host.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				// URLEncoder encodes form-style, so a space becomes "+".
				sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
