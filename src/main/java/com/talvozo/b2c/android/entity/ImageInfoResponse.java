/*
 * Response body for an image upload, adding a single string payload to the fields inherited from
 * StatusInfo.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 图片上传返回对象，data 为图片地址
 */
public class ImageInfoResponse extends StatusInfo {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
