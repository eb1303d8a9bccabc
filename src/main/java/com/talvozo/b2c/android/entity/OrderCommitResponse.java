/*
 * Carries the result of submitting an order: the StatusInfo fields plus a data object whose
 * orderDTOs list holds the created orders as Order entries.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 提交订单返回对象
 */
public class OrderCommitResponse extends StatusInfo {
	private OrderCommitData data;

	public OrderCommitData getData() {
		return data;
	}

	public void setData(OrderCommitData data) {
		this.data = data;
	}

	/**
	 * 提交订单生成的订单
	 */
	public static class OrderCommitData extends BaseEntity {
		private List<Order> orderDTOs;

		public List<Order> getOrderDTOs() {
			return orderDTOs;
		}

		public void setOrderDTOs(List<Order> orderDTOs) {
			this.orderDTOs = orderDTOs;
		}
	}
}
