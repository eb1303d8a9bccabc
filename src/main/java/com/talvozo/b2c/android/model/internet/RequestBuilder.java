/*
 * Turns alternating key and value strings into an InputBean that keeps the default GET method,
 * optionally with a sign parameter added last.
 */
package com.talvozo.b2c.android.model.internet;

import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.utils.CopUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 由键值对构造请求参数。
 */
public class RequestBuilder {

    /**
     * @param sign      true 时再加上按这些键值对算出的 sign
     * @param keyValues 依次为键、值、键、值……
     */
    public static InputBean buildInputBean(boolean sign, String... keyValues) {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        // An odd count drops the last key: ("a", "1", "b") gives only a=1. A repeated key keeps
        // its first position and its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            pairs.put(keyValues[i], keyValues[i + 1]);
        }
        InputBean bean = new InputBean();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            bean.putQueryParam(pair.getKey(), pair.getValue());
        }
        if (sign) {
            // The sign is computed over the pairs alone, so it never covers itself.
            bean.putQueryParam("sign", CopUtils.sign(pairs, "YOUR_SIGN_SECRET"));
        }
        return bean;
    }
}
