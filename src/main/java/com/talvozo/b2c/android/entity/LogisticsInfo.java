/*
 * Groups tracking for one parcel: the courier, the waybill number and a list of tracking records.
 * LogisticsInfoResponse returns a list of these objects.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 包裹物流信息
 */
public class LogisticsInfo extends BaseEntity {
	/**
	 * 快递公司
	 */
	private String express;
	/**
	 * 运单号
	 */
	private String waybillno;
	/**
	 * Each entry is a LogisticsInfoItem holding a status, its description and a time string.
	 */
	private List<LogisticsInfoItem> items;

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getWaybillno() {
		return waybillno;
	}

	public void setWaybillno(String waybillno) {
		this.waybillno = waybillno;
	}

	public List<LogisticsInfoItem> getItems() {
		return items;
	}

	public void setItems(List<LogisticsInfoItem> items) {
		this.items = items;
	}
}
