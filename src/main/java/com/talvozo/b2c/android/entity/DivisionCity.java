package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 市，区县列表在 area_list 中
 */
public class DivisionCity {
	private String id;
	private String name;
	private List<DivisionRegion> area_list;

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

	public List<DivisionRegion> getArea_list() {
		return area_list;
	}

	public void setArea_list(List<DivisionRegion> area_list) {
		this.area_list = area_list;
	}

	/**
	 * The address wheels show each item's text, which is the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
