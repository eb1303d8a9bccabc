/*
 * Extends StatusInfo like the other replies, so status checks work the same way; only the parsing
 * of data differs from caller to caller.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 用户接口的应答：data 保留为 JSON 文本，由调用方按需解析。
 */
public class UserBaseInfo extends StatusInfo {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
