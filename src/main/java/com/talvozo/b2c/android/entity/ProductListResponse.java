/*
 * Extends StatusInfo with one ProductListInfo in data, stored and returned by plain accessors.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 描述：商品列表返回对象
 */
public class ProductListResponse extends StatusInfo {
	private ProductListInfo data;

	public ProductListInfo getData() {
		return data;
	}

	public void setData(ProductListInfo data) {
		this.data = data;
	}
	
}
