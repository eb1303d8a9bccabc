/*
 * Holds one hot search keyword in kw; SearchHotResponse carries a list of these.
 */
package com.talvozo.b2c.android.entity;

/**
 * 热门搜索词
 */
public class SearchHot extends BaseEntity {
	private String kw;

	public String getKw() {
		return kw;
	}

	public void setKw(String kw) {
		this.kw = kw;
	}
}
