/*
 * Describes one promotion on a product, with its type tag, name, end time as text and any attached
 * gifts. The type is a plain string taken from the fixed tags listed on the field, so code that
 * branches on it must match those spellings exactly, and the end time must be parsed with the
 * stated pattern before any comparison.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 促销活动（满减、直降、买赠等）
 */
public class FullOrBuyGiftsInfo extends BaseEntity {
	/**
	 * 本地按列表标记：priceDown、buy、fullReduction、withIncreasing、fullBack
	 */
	private String promotionType;
	private String promotionName;
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private String endTime;
	private List<GiftsInfo> gifts;

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<GiftsInfo> getGifts() {
		return gifts;
	}

	public void setGifts(List<GiftsInfo> gifts) {
		this.gifts = gifts;
	}
}
