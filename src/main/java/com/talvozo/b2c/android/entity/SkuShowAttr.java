/*
 * Holds one purchasable SKU of a product: its id, name, attrValIdV, stock and two BigDecimal
 * prices. CarsModel.checkBuyNum reads skuQty as the stock limit, and buyNow sends skuId.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;

/**
 * 商品 SKU
 */
public class SkuShowAttr extends BaseEntity {
	private String skuId;
	private String skuNameCn;
	private String attrValIdV;
	/**
	 * A skuQty below 1 makes checkBuyNum report the item as out of stock; for example, a skuQty of
	 * 3 accepts quantities from 1 to 3.
	 */
	private int skuQty;
	private BigDecimal unitPrice;
	private BigDecimal domesticPrice;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getSkuNameCn() {
		return skuNameCn;
	}

	public void setSkuNameCn(String skuNameCn) {
		this.skuNameCn = skuNameCn;
	}

	public String getAttrValIdV() {
		return attrValIdV;
	}

	public void setAttrValIdV(String attrValIdV) {
		this.attrValIdV = attrValIdV;
	}

	public int getSkuQty() {
		return skuQty;
	}

	public void setSkuQty(int skuQty) {
		this.skuQty = skuQty;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	public BigDecimal getDomesticPrice() {
		return domesticPrice;
	}

	public void setDomesticPrice(BigDecimal domesticPrice) {
		this.domesticPrice = domesticPrice;
	}
}
