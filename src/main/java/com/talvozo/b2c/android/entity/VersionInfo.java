/*
 * Holds the result of a version check: versionCode, versionName, url, release notes and strategy.
 * versionCode is a String, so parse it before comparing numerically, because as text "10" sorts
 * before "9".
 */
package com.talvozo.b2c.android.entity;

/**
 * 版本信息
 */
public class VersionInfo extends BaseEntity {
	private String versionCode;
	private String versionName;
	private String url;
	private String releaseNotes;
	/**
	 * "1" 表示有新版本
	 */
	private String strategy;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}
}
