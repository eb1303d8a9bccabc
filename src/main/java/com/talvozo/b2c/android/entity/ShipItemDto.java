/*
 * Holds one item in a package: pName, skuName, a product link, the quantity and the price;
 * ShipOrderDTO lists these.
 */
package com.talvozo.b2c.android.entity;

/**
 * 包裹中的商品
 */
public class ShipItemDto extends BaseEntity {
	private String pName;
	private String skuName;
	private String productUrl;
	private int qty;
	/**
	 * The field and its accessors are spelled pirce. It is a boxed Double that may be null, so
	 * check it before formatting.
	 */
	private Double pirce;

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public Double getPirce() {
		return pirce;
	}

	public void setPirce(Double pirce) {
		this.pirce = pirce;
	}
}
