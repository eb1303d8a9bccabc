/*
 * Pulls only the resultStatus value out of an Alipay raw result string.
 */
package com.talvozo.b2c.android.utils.alipay;

/**
 * 支付宝支付结果，原文形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {

    public String resultStatus;

    public Result(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
    }

    private static String getValue(String content, String key) {
        if (content == null) {
            return null;
        }
        // Takes the text between "key={" and the next "}", so "resultStatus={9000};memo={}" gives
        // "9000". A missing key or closing brace gives null.
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = content.indexOf("}", start);
        return end < 0 ? null : content.substring(start, end);
    }
}
