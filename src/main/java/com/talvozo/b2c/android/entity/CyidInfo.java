/*
 * Represents one country option in a filter list, with its id, display name and a selection flag
 * held as a string, so checks must compare against "1" or "0".
 */
package com.talvozo.b2c.android.entity;

/**
 * 筛选条件：国家
 */
public class CyidInfo extends BaseEntity {
	private String id;
	private String name;
	/**
	 * "1" 选中，"0" 未选中
	 */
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
