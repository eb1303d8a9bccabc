package com.talvozo.b2c.android.entity;

/**
 * 节日活动配置
 */
public class FestivalConfig extends BaseEntity {
	private String url;
	private String icon;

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
}
