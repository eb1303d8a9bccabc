package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 省，城市列表在 city_list 中
 */
public class DivisionProvince {
	private String id;
	private String name;
	private List<DivisionCity> city_list;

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

	public List<DivisionCity> getCity_list() {
		return city_list;
	}

	public void setCity_list(List<DivisionCity> city_list) {
		this.city_list = city_list;
	}

	/**
	 * The address wheels show each item's text, which is the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
