/*
 * Holds one stock filter option: an id and a display name, both plain Strings with no checks.
 */
package com.talvozo.b2c.android.entity;

/**
 * 筛选条件：库存
 */
public class RepetoryInfo extends BaseEntity {
	private String id;
	private String name;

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
}
