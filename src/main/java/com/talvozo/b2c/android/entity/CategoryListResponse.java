/*
 * Extends StatusInfo with one CategoryListInfo payload in data; getData returns null until setData
 * is called.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 分类列表返回对象
 * 
 *
 */
public class CategoryListResponse extends StatusInfo {

	private CategoryListInfo data;

	public CategoryListInfo getData() {
		return data;
	}

	public void setData(CategoryListInfo data) {
		this.data = data;
	}
	
	
}
