/*
 * Wraps a list of AddressInfo under data, next to the status fields StatusInfo supplies.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 收货地址列表返回对象
 */
public class AddressListResponse extends StatusInfo {
	/**
	 * Null until set.
	 */
	private List<AddressInfo> data;

	public List<AddressInfo> getData() {
		return data;
	}

	public void setData(List<AddressInfo> data) {
		this.data = data;
	}
}
