/*
 * Reply of the hot search request: the StatusInfo status fields plus a list of SearchHot keywords
 * in data, which stays null when not set.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 热门搜索返回对象
 */
public class SearchHotResponse extends StatusInfo {
	private List<SearchHot> data;

	public List<SearchHot> getData() {
		return data;
	}

	public void setData(List<SearchHot> data) {
		this.data = data;
	}
}
