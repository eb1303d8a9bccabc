/*
 * Holds one product line in the order list. It has two id fields (pid and productId), two name
 * fields (productName and pName), a count, the return/exchange state and a BigDecimal price. Each
 * field is stored separately and nothing here copies one into the other, so callers must read
 * whichever field the reply actually fills.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;

/**
 * 订单列表中的商品
 */
public class ProductOfOrder extends BaseEntity {
	private String pid;
	private String productId;
	private String productName;
	private String pName;
	private String imgUrl;
	private String productType;
	/**
	 * An int count, while rrgQty is text that may be null, so parse rrgQty before comparing the
	 * two.
	 */
	private int count;
	/**
	 * 已退换数量
	 */
	private String rrgQty;
	/**
	 * "true" 表示已申请退换
	 */
	private String rrgStatus;
	/**
	 * BigDecimal keeps the price exact, but it may be null.
	 */
	private BigDecimal price;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getRrgQty() {
		return rrgQty;
	}

	public void setRrgQty(String rrgQty) {
		this.rrgQty = rrgQty;
	}

	public String getRrgStatus() {
		return rrgStatus;
	}

	public void setRrgStatus(String rrgStatus) {
		this.rrgStatus = rrgStatus;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}
}
