/*
 * Holds a filter result: hits as an int and the matched items as CategoryInfo entries. hits is
 * stored as given and is not derived from the size of the list.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 品牌商品页筛选结果
 */
public class ScreenResult extends BaseEntity {
	private int hits;
	private List<CategoryInfo> items;

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public List<CategoryInfo> getItems() {
		return items;
	}

	public void setItems(List<CategoryInfo> items) {
		this.items = items;
	}
}
