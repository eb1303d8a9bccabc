/*
 * Holds one line of an order's details: pid, pName, the SKU name, an image, the quantity and the
 * price. All members are plain getters and setters with no checks.
 */
package com.talvozo.b2c.android.entity;

/**
 * 订单详情中的商品
 */
public class ProductObject extends BaseEntity {
	private String pid;
	/**
	 * The accessors are getpName and setpName, which is the bean naming for a field whose second
	 * letter is upper case, so keep both spellings together if either changes.
	 */
	private String pName;
	private String skuNameCn;
	private String imgUrl;
	/**
	 * "1" 表示赠品
	 */
	private String productType;
	private int skuQty;
	/**
	 * A boxed Double, so it may be null and carries binary rounding; check for null and format it
	 * before display.
	 */
	private Double price;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getSkuNameCn() {
		return skuNameCn;
	}

	public void setSkuNameCn(String skuNameCn) {
		this.skuNameCn = skuNameCn;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public int getSkuQty() {
		return skuQty;
	}

	public void setSkuQty(int skuQty) {
		this.skuQty = skuQty;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
