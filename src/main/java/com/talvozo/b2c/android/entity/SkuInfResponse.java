/*
 * Extends StatusInfo with one SkuInfResponse2 payload; data stays null until setData is called.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

public class SkuInfResponse extends StatusInfo {
	private SkuInfResponse2 data;

	public SkuInfResponse2 getData() {
		return data;
	}

	public void setData(SkuInfResponse2 data) {
		this.data = data;
	}
	
	
}
