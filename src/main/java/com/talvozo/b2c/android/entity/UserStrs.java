/*
 * Holds only userid; note the lower-case i in its accessors, getUserid and setUserid.
 */
package com.talvozo.b2c.android.entity;

/**
 * 查询可用优惠券的用户参数
 */
public class UserStrs extends BaseEntity {
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
