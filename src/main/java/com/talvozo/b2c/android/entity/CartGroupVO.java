/*
 * Holds one section of the cart: its title and product type, the skus placed straight in it,
 * activity groups that carry their own sku and gift lists, and the section's price figures.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车分组（按发货类型）
 */
public class CartGroupVO extends BaseEntity {
	private String title;
	private String groupProductType;
	/**
	 * "default" 表示不显示
	 */
	private String freeTransFeeTip;
	/**
	 * A section has two sku sources, this list and the skuList of each activity group, so code
	 * that counts or selects every sku in the section must read both.
	 */
	private List<CartSkuDTO> cartSkuDTOList;
	private List<CartActivityGroupVO> activityGroupList;
	/**
	 * The six amounts are stored independently; nothing here derives sumPrice from sumItemPrice,
	 * discounts, tax or transfer price, so they agree only if they were set together. Compare them
	 * with compareTo, not equals, since equals also checks scale and treats 1.0 and 1.00 as
	 * different.
	 */
	private BigDecimal couponPrice;
	private BigDecimal discountPrice;
	private BigDecimal sumItemPrice;
	private BigDecimal sumPrice;
	private BigDecimal sumTax;
	private BigDecimal transferPrice;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGroupProductType() {
		return groupProductType;
	}

	public void setGroupProductType(String groupProductType) {
		this.groupProductType = groupProductType;
	}

	/**
	 * Test with "default".equals(tip) so a null tip does not throw.
	 */
	public String getFreeTransFeeTip() {
		return freeTransFeeTip;
	}

	public void setFreeTransFeeTip(String freeTransFeeTip) {
		this.freeTransFeeTip = freeTransFeeTip;
	}

	public List<CartSkuDTO> getCartSkuDTOList() {
		return cartSkuDTOList;
	}

	public void setCartSkuDTOList(List<CartSkuDTO> cartSkuDTOList) {
		this.cartSkuDTOList = cartSkuDTOList;
	}

	public List<CartActivityGroupVO> getActivityGroupList() {
		return activityGroupList;
	}

	public void setActivityGroupList(List<CartActivityGroupVO> activityGroupList) {
		this.activityGroupList = activityGroupList;
	}

	public BigDecimal getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(BigDecimal couponPrice) {
		this.couponPrice = couponPrice;
	}

	public BigDecimal getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(BigDecimal discountPrice) {
		this.discountPrice = discountPrice;
	}

	public BigDecimal getSumItemPrice() {
		return sumItemPrice;
	}

	public void setSumItemPrice(BigDecimal sumItemPrice) {
		this.sumItemPrice = sumItemPrice;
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
