/*
 * Holds the status pair of a reply. Compare result as text, for example "1".equals(getResult()),
 * because it is a String and may be null.
 */
package com.talvozo.b2c.android.entity;

/**
 * 接口返回的状态：result 为 "1" 表示成功，其余为错误码；message 为说明。
 */
public class Result extends BaseEntity {

	private String result;

	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
