/*
 * Holds the store's storeName and storeUrl, both plain Strings; ProductDetail keeps one of these,
 * and it may be null.
 */
package com.talvozo.b2c.android.entity;

/**
 * 商家店铺
 */
public class SupplierStore extends BaseEntity {
	private String storeName;
	private String storeUrl;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}
}
