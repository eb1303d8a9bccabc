/*
 * data is a primitive long, so a reply without it reads as 0 rather than null.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 服务器时间应答：data 为服务器当前时间（毫秒）。
 */
public class ServerTimeEntity extends StatusInfo {

	private long data;

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}
}
