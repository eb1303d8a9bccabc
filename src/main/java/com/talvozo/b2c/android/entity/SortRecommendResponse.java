/*
 * Reply of the category recommendation request: the StatusInfo status fields plus a list of
 * CategoryInfo entries in data.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 分类推荐商品返回对象
 */
public class SortRecommendResponse extends StatusInfo {
	private List<CategoryInfo> data;

	public List<CategoryInfo> getData() {
		return data;
	}

	public void setData(List<CategoryInfo> data) {
		this.data = data;
	}
}
