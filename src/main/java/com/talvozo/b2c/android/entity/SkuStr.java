/*
 * Holds one SKU for the usable-coupon query: an int index, the skuId and the price. The price is a
 * String, so it is kept exactly as the caller formatted it.
 */
package com.talvozo.b2c.android.entity;

/**
 * 查询可用优惠券的商品参数
 */
public class SkuStr extends BaseEntity {
	private int index;
	private String skuId;
	private String price;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
