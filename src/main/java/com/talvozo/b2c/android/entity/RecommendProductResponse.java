/*
 * Extends StatusInfo with a list of ProductSnapshot items; setData keeps the caller's list as
 * given, null included.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 猜你喜欢
 * 
 *
 */
public class RecommendProductResponse extends StatusInfo {
	private List<ProductSnapshot> data;

	public List<ProductSnapshot> getData() {
		return data;
	}

	public void setData(List<ProductSnapshot> data) {
		this.data = data;
	}
}
