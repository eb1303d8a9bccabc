/*
 * Extends StatusInfo with one OrderListInfo payload; getData returns null until setData is called.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 订单列表返回对象
 * 
 * 
 */
public class OrderListResponse extends StatusInfo {

	private OrderListInfo data;

	public OrderListInfo getData() {
		return data;
	}

	public void setData(OrderListInfo data) {
		this.data = data;
	}

}
