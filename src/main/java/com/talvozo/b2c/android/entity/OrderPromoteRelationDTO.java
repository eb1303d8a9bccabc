/*
 * Links an order to a coupon it used: the relation id, the SKU it applies to, a type code, the
 * amount used and the active coupon id. The primitive ids and the type read 0 when unset, while
 * skuId is a Long that can be null.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;

/**
 * 订单使用的优惠券
 */
public class OrderPromoteRelationDTO extends BaseEntity {
	private long id;
	private Long skuId;
	private short type;
	private BigDecimal usePrice;
	private long activeCouponId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getSkuId() {
		return skuId;
	}

	public void setSkuId(Long skuId) {
		this.skuId = skuId;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public BigDecimal getUsePrice() {
		return usePrice;
	}

	public void setUsePrice(BigDecimal usePrice) {
		this.usePrice = usePrice;
	}

	public long getActiveCouponId() {
		return activeCouponId;
	}

	public void setActiveCouponId(long activeCouponId) {
		this.activeCouponId = activeCouponId;
	}
}
