/*
 * Wraps fastjson so that its JSONException surfaces as a checked IOException with the original as
 * cause, letting callers such as UserSession catch one type.
 */
package com.talvozo.b2c.android.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;

/**
 * JSON 与对象互转（fastjson），出错时抛 IOException。
 */
public class JsonUtils {

	public static String generate(Object object) throws IOException {
		try {
			return JSON.toJSONString(object);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public static <T> T parse(String json, Class<T> cls) throws IOException {
		try {
			return JSON.parseObject(json, cls);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
