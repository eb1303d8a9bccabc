/*
 * Holds one gift in the cart: pId, pName and qty. pId is a boxed Long, so it may be null and must
 * be compared with equals, not ==.
 */
package com.talvozo.b2c.android.entity;

/**
 * 购物车中的赠品
 */
public class SkuGiftDto extends BaseEntity {
	private Long pId;
	private String pName;
	private int qty;

	public Long getpId() {
		return pId;
	}

	public void setpId(Long pId) {
		this.pId = pId;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}
}
