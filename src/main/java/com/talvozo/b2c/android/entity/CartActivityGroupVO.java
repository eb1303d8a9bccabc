/*
 * Holds one activity group in a cart section: its skus, the gifts tied to them and a gift message.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 购物车活动组
 */
public class CartActivityGroupVO extends BaseEntity {
	/**
	 * "default" 表示没有赠品信息
	 */
	private String giftMessage;
	private List<CartSkuDTO> skuList;
	private List<SkuGiftDto> giftList;

	/**
	 * "default".equals(giftMessage) tests for the no-gift case without throwing on null.
	 */
	public String getGiftMessage() {
		return giftMessage;
	}

	public void setGiftMessage(String giftMessage) {
		this.giftMessage = giftMessage;
	}

	public List<CartSkuDTO> getSkuList() {
		return skuList;
	}

	public void setSkuList(List<CartSkuDTO> skuList) {
		this.skuList = skuList;
	}

	public List<SkuGiftDto> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<SkuGiftDto> giftList) {
		this.giftList = giftList;
	}
}
