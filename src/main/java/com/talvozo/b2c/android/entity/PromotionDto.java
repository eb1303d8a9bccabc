/*
 * Holds the promotions that apply to one SKU, together with the server's current time as text.
 * Each promotion kind gets its own list of the same FullOrBuyGiftsInfo type, and any list stays
 * null when nothing sets it.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * SKU 的促销信息
 */
public class PromotionDto extends BaseEntity {
	/**
	 * This is the only link from an entry to its SKU; ProductDetail keeps a list of these entries.
	 */
	private String skuId;
	/**
	 * 服务器当前时间 yyyy-MM-dd HH:mm:ss
	 */
	private String newDate;
	/**
	 * All five lists share one element type, so the list a value sits in, not the element itself,
	 * tells which kind of promotion it is.
	 */
	private List<FullOrBuyGiftsInfo> priceDowns;
	private List<FullOrBuyGiftsInfo> buys;
	private List<FullOrBuyGiftsInfo> fullReductions;
	private List<FullOrBuyGiftsInfo> withIncreasings;
	private List<FullOrBuyGiftsInfo> fullbacks;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getNewDate() {
		return newDate;
	}

	public void setNewDate(String newDate) {
		this.newDate = newDate;
	}

	public List<FullOrBuyGiftsInfo> getPriceDowns() {
		return priceDowns;
	}

	public void setPriceDowns(List<FullOrBuyGiftsInfo> priceDowns) {
		this.priceDowns = priceDowns;
	}

	public List<FullOrBuyGiftsInfo> getBuys() {
		return buys;
	}

	public void setBuys(List<FullOrBuyGiftsInfo> buys) {
		this.buys = buys;
	}

	public List<FullOrBuyGiftsInfo> getFullReductions() {
		return fullReductions;
	}

	public void setFullReductions(List<FullOrBuyGiftsInfo> fullReductions) {
		this.fullReductions = fullReductions;
	}

	public List<FullOrBuyGiftsInfo> getWithIncreasings() {
		return withIncreasings;
	}

	public void setWithIncreasings(List<FullOrBuyGiftsInfo> withIncreasings) {
		this.withIncreasings = withIncreasings;
	}

	public List<FullOrBuyGiftsInfo> getFullbacks() {
		return fullbacks;
	}

	public void setFullbacks(List<FullOrBuyGiftsInfo> fullbacks) {
		this.fullbacks = fullbacks;
	}
}
