/*
 * Wraps one OrderDetailInfo as the data part of a StatusInfo response; data stays null until set.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 订单详情返回对象
 */
public class OrderDetailResponse extends StatusInfo {
	private OrderDetailInfo data;

	public OrderDetailInfo getData() {
		return data;
	}

	public void setData(OrderDetailInfo data) {
		this.data = data;
	}
}
