/*
 * Plain holder for one brand row in a list: its name, its selection flag and the letter used to
 * group and sort it.
 */
package com.talvozo.b2c.android.view;

/**
 * 品牌列表的一项：名称、是否选中（"1"/"0"）和排序字母（A-Z 或 "#"）
 */
public class BrandItem {
	private String name;
	private String isSelect;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
