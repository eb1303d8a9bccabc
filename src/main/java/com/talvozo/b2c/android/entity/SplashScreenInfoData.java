/*
 * Holds one splash screen entry. type is compared as text, and every time value is a primitive
 * long that reads as 0 when unset. For example, startTime 1000 and endTime 5000 give a validity
 * window that covers time 3000 but not time 6000, and displayDuration sets how long the image
 * stays on screen.
 */
package com.talvozo.b2c.android.entity;

/**
 * 启动页：类型（display 展示 / activity 活动）、图片、跳转链接、展示时长（毫秒）与有效期（毫秒时间戳）。
 */
public class SplashScreenInfoData extends BaseEntity {

	private String type;

	private String imgUrl;

	private String jumpLink;

	private long displayDuration;

	private long startTime;

	private long endTime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getJumpLink() {
		return jumpLink;
	}

	public void setJumpLink(String jumpLink) {
		this.jumpLink = jumpLink;
	}

	public long getDisplayDuration() {
		return displayDuration;
	}

	public void setDisplayDuration(long displayDuration) {
		this.displayDuration = displayDuration;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
