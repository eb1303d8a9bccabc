/*
 * Holds one suggested keyword; SuggestionResponse carries a list of these.
 */
package com.talvozo.b2c.android.entity;

/**
 * 搜索联想词
 */
public class SuggestionInfo extends BaseEntity {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
