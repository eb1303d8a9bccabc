/*
 * Holds just the sku id, as a string, for adding an item to the cart.
 */
package com.talvozo.b2c.android.entity;

/**
 * 网页加入购物车的参数
 */
public class CarsDTo extends BaseEntity {
	private String skuId;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
}
