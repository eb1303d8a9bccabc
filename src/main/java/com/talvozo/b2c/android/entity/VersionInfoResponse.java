/*
 * Reply of the version check: the StatusInfo status fields plus one VersionInfo in data.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 版本检查返回对象
 */
public class VersionInfoResponse extends StatusInfo {
	private VersionInfo data;

	public VersionInfo getData() {
		return data;
	}

	public void setData(VersionInfo data) {
		this.data = data;
	}
}
