/*
 * Adds to StatusInfo a data list of ProductObject items, the same item type OrderDetailInfo uses
 * for its lines.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 订单商品列表返回对象
 */
public class OrderProductsListResponse extends StatusInfo {
	private List<ProductObject> data;

	public List<ProductObject> getData() {
		return data;
	}

	public void setData(List<ProductObject> data) {
		this.data = data;
	}
}
