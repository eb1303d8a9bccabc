/*
 * Wraps a list of Order entries under the field result, which stays null until set.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 订单列表数据
 */
public class OrderListInfo extends BaseEntity {
	private List<Order> result;

	public List<Order> getResult() {
		return result;
	}

	public void setResult(List<Order> result) {
		this.result = result;
	}
}
