/*
 * Holds the logged-in user's profile. CarsModel.cartUrl reads userId from the instance held by
 * UserSession for every cart request and sends an empty value when no user is set.
 */
package com.talvozo.b2c.android.entity;

/**
 * 登录用户的资料。gender：0 保密、1 男、2 女；birthday 为毫秒时间戳，0 表示未填。
 */
public class UserInfo extends BaseEntity {

	private String userId;

	private String userName;

	private String nickName;

	private String mobile;

	/**
	 * An int, so an unset gender reads as 0 and cannot be told apart from a user who chose 0.
	 */
	private int gender;

	private long birthday;

	private String realName;

	private String idCard;

	/**
	 * The getter is getRealNameValidate, not isRealNameValidate, and the value is false when
	 * unset.
	 */
	private boolean realNameValidate;

	/**
	 * Kept as text rather than as a boolean, so compare its value as a String.
	 */
	private String isAnonymity;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public boolean getRealNameValidate() {
		return realNameValidate;
	}

	public void setRealNameValidate(boolean realNameValidate) {
		this.realNameValidate = realNameValidate;
	}

	public String getIsAnonymity() {
		return isAnonymity;
	}

	public void setIsAnonymity(String isAnonymity) {
		this.isAnonymity = isAnonymity;
	}
}
