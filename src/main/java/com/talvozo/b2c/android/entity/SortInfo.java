/*
 * Holds one sort option: sort_inter_param and sort_condition_content, both plain Strings. The
 * accessors keep the same snake_case names (for example getSort_inter_param), so a field and its
 * getter and setter must be renamed together.
 */
package com.talvozo.b2c.android.entity;

/**
 * 排序条件
 */
public class SortInfo extends BaseEntity {
	private String sort_inter_param;
	private String sort_condition_content;

	public String getSort_inter_param() {
		return sort_inter_param;
	}

	public void setSort_inter_param(String sort_inter_param) {
		this.sort_inter_param = sort_inter_param;
	}

	public String getSort_condition_content() {
		return sort_condition_content;
	}

	public void setSort_condition_content(String sort_condition_content) {
		this.sort_condition_content = sort_condition_content;
	}
}
