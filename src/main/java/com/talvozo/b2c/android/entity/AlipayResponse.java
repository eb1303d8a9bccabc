/*
 * Wraps the Alipay payment parameters in AlipayData, alongside the status fields StatusInfo
 * supplies.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 支付宝支付请求返回对象
 */
public class AlipayResponse extends StatusInfo {
	/**
	 * Null until set, so check it before reading action or localFlowNo.
	 */
	private AlipayData data;

	public AlipayData getData() {
		return data;
	}

	public void setData(AlipayData data) {
		this.data = data;
	}

	/**
	 * 支付宝支付参数
	 */
	public static class AlipayData extends BaseEntity {
		/**
		 * 交给支付宝 SDK 的订单串
		 */
		private String action;
		private String localFlowNo;

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getLocalFlowNo() {
			return localFlowNo;
		}

		public void setLocalFlowNo(String localFlowNo) {
			this.localFlowNo = localFlowNo;
		}
	}
}
