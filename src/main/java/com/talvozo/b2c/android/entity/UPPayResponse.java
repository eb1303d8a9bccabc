/*
 * Reply of the payment request: the StatusInfo status fields plus a UPPayData, whose only field,
 * bankFlowNo, is passed on to the payment plugin. Both data and bankFlowNo stay null if the reply
 * omits them.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 银联支付请求返回对象
 */
public class UPPayResponse extends StatusInfo {
	private UPPayData data;

	public UPPayData getData() {
		return data;
	}

	public void setData(UPPayData data) {
		this.data = data;
	}

	/**
	 * 银联支付参数
	 */
	public static class UPPayData extends BaseEntity {
		/**
		 * 交给银联插件的交易流水号
		 */
		private String bankFlowNo;

		public String getBankFlowNo() {
			return bankFlowNo;
		}

		public void setBankFlowNo(String bankFlowNo) {
			this.bankFlowNo = bankFlowNo;
		}
	}
}
