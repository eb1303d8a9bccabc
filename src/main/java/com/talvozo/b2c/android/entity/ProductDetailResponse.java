/*
 * Extends StatusInfo with one ProductDetail payload; getData returns null until setData runs.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 商品详情返回对象
 * 
 *
 */
public class ProductDetailResponse extends StatusInfo {
	
	private ProductDetail data;

	public ProductDetail getData() {
		return data;
	}

	public void setData(ProductDetail data) {
		this.data = data;
	} 

}
