/*
 * Holds one gift item in a promotion, carrying only the gift's product name.
 */
package com.talvozo.b2c.android.entity;

/**
 * 赠品
 */
public class GiftsInfo extends BaseEntity {
	private String productName;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
