/*
 * Returns order counts by state on top of StatusInfo, with the counts nested in OrderCountData.
 * Each count is a string, so it must be parsed before use as a number, and a missing count comes
 * back null rather than 0.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 各状态订单数量返回对象
 */
public class OrderCount extends StatusInfo {
	private OrderCountData data;

	public OrderCountData getData() {
		return data;
	}

	public void setData(OrderCountData data) {
		this.data = data;
	}

	/**
	 * 各状态订单数量
	 */
	public static class OrderCountData extends BaseEntity {
		/**
		 * Counts awaiting payment, receipt and review, each as text.
		 */
		private String waitPayQty;
		private String waitReceiptQty;
		private String waitEvaluateQty;

		public String getWaitPayQty() {
			return waitPayQty;
		}

		public void setWaitPayQty(String waitPayQty) {
			this.waitPayQty = waitPayQty;
		}

		public String getWaitReceiptQty() {
			return waitReceiptQty;
		}

		public void setWaitReceiptQty(String waitReceiptQty) {
			this.waitReceiptQty = waitReceiptQty;
		}

		public String getWaitEvaluateQty() {
			return waitEvaluateQty;
		}

		public void setWaitEvaluateQty(String waitEvaluateQty) {
			this.waitEvaluateQty = waitEvaluateQty;
		}
	}
}
