/*
 * Holds one order progress message, with its time kept as a string, so sorting by time needs
 * parsing first.
 */
package com.talvozo.b2c.android.entity;

/**
 * 订单进度的一条记录：时间和内容
 */
public class OrderLogisticsMsg extends BaseEntity {
	private String msg;
	private String createTime;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
