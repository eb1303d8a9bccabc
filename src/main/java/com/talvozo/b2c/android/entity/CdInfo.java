/*
 * Holds one node of the category tree: an id, a name and nested children of the same type.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 类目
 */
public class CdInfo extends BaseEntity {
	private String id;
	private String name;
	/**
	 * A leaf may have null or empty children, so a recursive walk has to stop on either.
	 */
	private List<CdInfo> children;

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

	public List<CdInfo> getChildren() {
		return children;
	}

	public void setChildren(List<CdInfo> children) {
		this.children = children;
	}
}
