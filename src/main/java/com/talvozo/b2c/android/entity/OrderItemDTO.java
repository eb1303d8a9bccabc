/*
 * Describes one item line of an Order: the order id, product id, SKU name, product type flag,
 * quantity and price.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;

/**
 * 订单中的商品
 */
public class OrderItemDTO extends BaseEntity {
	private Long orderId;
	private String pid;
	private String skuNameCn;
	/**
	 * "1" 表示话费充值
	 */
	private String productType;
	/**
	 * Primitive int, so an absent quantity reads as 0.
	 */
	private int skuQty;
	/**
	 * Line price as BigDecimal; nothing here says whether it is per unit or already multiplied by
	 * skuQty.
	 */
	private BigDecimal price;

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSkuNameCn() {
		return skuNameCn;
	}

	public void setSkuNameCn(String skuNameCn) {
		this.skuNameCn = skuNameCn;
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

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}
}
