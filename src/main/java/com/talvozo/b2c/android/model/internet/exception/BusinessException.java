/*
 * Marks a reply whose result code is not the success code, keeping the server's code and message
 * for the screen.
 */
package com.talvozo.b2c.android.model.internet.exception;

/**
 * 业务错误：服务端返回的 result 不是 "1"。
 */
public class BusinessException extends ResponseException {

	public BusinessException() {
	}

	public BusinessException(String resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}
}
