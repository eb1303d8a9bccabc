/*
 * Reply of a failed order submit: data holds a SuborderData, whose resultCodes list the ResultCode
 * items that blocked the order. CarsModel.failedReply builds JSON of this same shape for
 * commitOrder's listener.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 提交订单失败返回对象
 */
public class SuborderInfoRes extends StatusInfo {
	private SuborderData data;

	public SuborderData getData() {
		return data;
	}

	public void setData(SuborderData data) {
		this.data = data;
	}

	/**
	 * 提交订单失败的原因
	 */
	public static class SuborderData extends BaseEntity {
		private List<ResultCode> resultCodes;

		public List<ResultCode> getResultCodes() {
			return resultCodes;
		}

		public void setResultCodes(List<ResultCode> resultCodes) {
			this.resultCodes = resultCodes;
		}
	}
}
