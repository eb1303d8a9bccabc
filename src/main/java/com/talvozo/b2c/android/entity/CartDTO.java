/*
 * Holds the whole cart: its sections as CartGroupVO, plus cart-wide quantity and money totals.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车
 */
public class CartDTO extends BaseEntity {
	private List<CartGroupVO> cartGroupVOList;
	/**
	 * Integer, so a missing count is null rather than 0; unboxing it for a badge or a comparison
	 * throws NullPointerException.
	 */
	private Integer qty;
	/**
	 * The totals are stored as given; nothing here sums them from the sections.
	 */
	private BigDecimal sumPrice;
	private BigDecimal sumTax;
	private BigDecimal transferPrice;

	public List<CartGroupVO> getCartGroupVOList() {
		return cartGroupVOList;
	}

	public void setCartGroupVOList(List<CartGroupVO> cartGroupVOList) {
		this.cartGroupVOList = cartGroupVOList;
	}

	public Integer getQty() {
		return qty;
	}

	public void setQty(Integer qty) {
		this.qty = qty;
	}

	public BigDecimal getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(BigDecimal sumPrice) {
		this.sumPrice = sumPrice;
	}

	public BigDecimal getSumTax() {
		return sumTax;
	}

	public void setSumTax(BigDecimal sumTax) {
		this.sumTax = sumTax;
	}

	public BigDecimal getTransferPrice() {
		return transferPrice;
	}

	public void setTransferPrice(BigDecimal transferPrice) {
		this.transferPrice = transferPrice;
	}
}
