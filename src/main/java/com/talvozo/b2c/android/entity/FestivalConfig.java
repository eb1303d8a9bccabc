/*
 * Holds one festival campaign setting: a url, an icon and a start and end time in milliseconds.
 * The two times are separate longs and nothing here checks that start precedes end.
 */
package com.talvozo.b2c.android.entity;

/**
 * 节日活动配置
 */
public class FestivalConfig extends BaseEntity {
	private String url;
	private String icon;
	/** 起止时间（毫秒） */
	private long startTime;
	private long endTime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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
