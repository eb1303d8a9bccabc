/*
 * Wraps the list of stock ids for coupons usable on a product; the list stays null until set.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 商品可用的优惠券
 */
public class CouponCount extends BaseEntity {
	private List<String> stockid;

	public List<String> getStockid() {
		return stockid;
	}

	public void setStockid(List<String> stockid) {
		this.stockid = stockid;
	}
}
