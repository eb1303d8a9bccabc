/*
 * Holds one tracking record for a parcel: a status code, its description and the operation time,
 * all kept as strings, so no parsing or validation happens here.
 */
package com.talvozo.b2c.android.entity;

/**
 * 物流跟踪记录
 */
public class LogisticsInfoItem extends BaseEntity {
	private String status;
	private String statusdec;
	private String opertime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusdec() {
		return statusdec;
	}

	public void setStatusdec(String statusdec) {
		this.statusdec = statusdec;
	}

	public String getOpertime() {
		return opertime;
	}

	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
}
