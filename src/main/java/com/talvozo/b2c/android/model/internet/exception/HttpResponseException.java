/*
 * Marks a transport failure, either by wrapping the thrown cause or by carrying a code and message
 * of its own.
 */
package com.talvozo.b2c.android.model.internet.exception;

/**
 * 网络错误：连接失败或 HTTP 状态不是 2xx。
 */
public class HttpResponseException extends ResponseException {

	public HttpResponseException(Throwable cause) {
		super(cause);
	}

	public HttpResponseException(String resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}
}
