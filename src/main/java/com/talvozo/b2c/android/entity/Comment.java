/*
 * Carries one review shown on a product page: the reviewer name, the text, an int rating level and
 * a creation time kept as a string.
 */
package com.talvozo.b2c.android.entity;

/**
 * 商品详情页的评价
 */
public class Comment extends BaseEntity {
	private String userName;
	private String value;
	/**
	 * Reads 0 when never set, so an unset level looks the same as a zero rating.
	 */
	private int level;
	private String creatTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
}
