/*
 * Describes one coupon: its type code, stock id, validity window as two longs, the names it is
 * limited to, a minimum order amount and its face price. Money is held as BigDecimal so amounts
 * keep exact decimal values.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;

/**
 * 优惠券
 */
public class CouponModel extends BaseEntity {
	private int couponType;
	private long couponstockid;
	private long startTime;
	private long endTime;
	/**
	 * The array is stored and returned by reference, so a caller changing its elements after set
	 * or get changes this coupon too.
	 */
	private String[] limitName;
	private BigDecimal orderLimitPrice;
	private BigDecimal price;

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public long getCouponstockid() {
		return couponstockid;
	}

	public void setCouponstockid(long couponstockid) {
		this.couponstockid = couponstockid;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String[] getLimitName() {
		return limitName;
	}

	public void setLimitName(String[] limitName) {
		this.limitName = limitName;
	}

	public BigDecimal getOrderLimitPrice() {
		return orderLimitPrice;
	}

	public void setOrderLimitPrice(BigDecimal orderLimitPrice) {
		this.orderLimitPrice = orderLimitPrice;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}
}
