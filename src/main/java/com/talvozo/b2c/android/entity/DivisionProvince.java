/*
 * Models a province at the top of the province, city and district hierarchy, holding its cities as
 * a list of DivisionCity.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 省
 */
public class DivisionProvince extends BaseEntity {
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
	 * Printing the object yields just the name, and null when no name is set.
	 */
	@Override
	public String toString() {
		return name;
	}
}
