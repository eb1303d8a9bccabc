/*
 * Adds to the StatusInfo fields a list of LogisticsInfo held in data_m, each carrying a courier, a
 * waybill number and its tracking records.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

/**
 * 物流信息返回对象，数据在 data_m 中
 */
public class LogisticsInfoResponse extends StatusInfo {
	private List<LogisticsInfo> data_m;

	public List<LogisticsInfo> getData_m() {
		return data_m;
	}

	public void setData_m(List<LogisticsInfo> data_m) {
		this.data_m = data_m;
	}
}
