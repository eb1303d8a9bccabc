/*
 * Extends StatusInfo with one CartDTO in data, which stays null until setData assigns it.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 从购物车中取值
 */
public class GetCarsListResponse extends StatusInfo {

	private CartDTO data = null;

	public CartDTO getData() {
		return data;
	}

	public void setData(CartDTO data) {
		this.data = data;
	}
	

}
