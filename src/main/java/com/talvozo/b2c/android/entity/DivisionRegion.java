package com.talvozo.b2c.android.entity;

/**
 * 区县
 */
public class DivisionRegion {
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

	/**
	 * The address wheels show each item's text, which is the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
