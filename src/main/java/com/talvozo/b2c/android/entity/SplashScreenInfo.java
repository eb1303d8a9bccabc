/*
 * Carries a splash-screen payload alongside the status fields inherited from StatusInfo, through
 * one data property and two type constants.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

public class SplashScreenInfo extends StatusInfo{
	public static final String TYPE_DISPLAY = "display";
	public static final String TYPE_ACTIVITY = "activity";
	private SplashScreenInfoData data;

	public SplashScreenInfoData getData() {
		return data;
	}

	public void setData(SplashScreenInfoData data) {
		this.data = data;
	}
}
