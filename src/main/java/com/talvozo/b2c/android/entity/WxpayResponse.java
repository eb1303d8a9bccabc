/*
 * Reply of the payment request. WxpayData carries requestParams, the WxpayResult fields handed on
 * to the payment SDK, and localFlowNo, a separate flow number. Either may be null if the reply
 * omits it, so check both before starting a payment.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 微信支付请求返回对象
 */
public class WxpayResponse extends StatusInfo {
	private WxpayData data;

	public WxpayData getData() {
		return data;
	}

	public void setData(WxpayData data) {
		this.data = data;
	}

	/**
	 * 微信支付参数
	 */
	public static class WxpayData extends BaseEntity {
		private WxpayResult requestParams;
		private String localFlowNo;

		public WxpayResult getRequestParams() {
			return requestParams;
		}

		public void setRequestParams(WxpayResult requestParams) {
			this.requestParams = requestParams;
		}

		public String getLocalFlowNo() {
			return localFlowNo;
		}

		public void setLocalFlowNo(String localFlowNo) {
			this.localFlowNo = localFlowNo;
		}
	}
}
