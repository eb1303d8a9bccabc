/*
 * Serializable holder of one activeCouponId, a primitive long that reads 0 until set.
 */
package com.talvozo.b2c.android.entity;

public class Coupon extends BaseEntity {
	private long activeCouponId;

	public long getActiveCouponId() {
		return activeCouponId;
	}

	public void setActiveCouponId(long activeCouponId) {
		this.activeCouponId = activeCouponId;
	}
	
}
