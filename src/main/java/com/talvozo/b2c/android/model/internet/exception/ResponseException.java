/*
 * Base class of the request failures: it carries a server code and a message, which the screens
 * show in toasts.
 */
package com.talvozo.b2c.android.model.internet.exception;

/**
 * 请求失败：resultCode 为服务端错误码（数字字符串），resultMsg 为说明。
 */
public class ResponseException extends Exception {

	/**
	 * Stays "0" unless the code-and-message constructor sets it, so the no-argument and cause
	 * constructors always report "0".
	 */
	private String resultCode = "0";

	private String resultMsg;

	public ResponseException() {
	}

	public ResponseException(Throwable cause) {
		super(cause);
		// Copies the cause's message so getResultMsg has text to show; a null cause leaves it
		// null.
		this.resultMsg = cause == null ? null : cause.getMessage();
	}

	public ResponseException(String resultCode, String resultMsg) {
		super(resultMsg);
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
