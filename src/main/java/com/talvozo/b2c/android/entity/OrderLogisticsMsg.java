package com.talvozo.b2c.android.entity;

import java.io.Serializable;

/**
 * 订单进度的一条记录：时间和内容
 */
public class OrderLogisticsMsg implements Serializable {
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
