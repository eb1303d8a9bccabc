package com.talvozo.b2c.android.entity;

/**
 * 原产地筛选项：id、名称、是否选中（"1"/"0"）
 */
public class CyidInfo {
	private String id;
	private String name;
	private String isSelect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
}
