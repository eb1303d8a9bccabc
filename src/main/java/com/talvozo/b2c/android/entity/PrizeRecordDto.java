/*
 * Records one prize win: the record id, type, claim status, prize title and image, the win date,
 * an owner name and phone, and address parts. Status is a string code with the four values listed
 * on the field, so it must be compared as a string such as "1". The address parts are plain
 * strings, unlike Order, which refers to province, city and area by id.
 */
package com.talvozo.b2c.android.entity;

import java.util.Date;

/**
 * 中奖记录
 */
public class PrizeRecordDto extends BaseEntity {
	private String recordId;
	private String type;
	/**
	 * 0 未领奖，1 已领奖，2 实物奖品已发放，3 已过期
	 */
	private String status;
	private String prizeTitle;
	private String prizeImg;
	/**
	 * A java.util.Date returned by reference, so a caller that changes it changes this record.
	 */
	private Date createDate;
	private String ownName;
	private String ownPhone;
	private String province;
	private String city;
	private String area;
	private String aderess;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPrizeTitle() {
		return prizeTitle;
	}

	public void setPrizeTitle(String prizeTitle) {
		this.prizeTitle = prizeTitle;
	}

	public String getPrizeImg() {
		return prizeImg;
	}

	public void setPrizeImg(String prizeImg) {
		this.prizeImg = prizeImg;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getOwnName() {
		return ownName;
	}

	public void setOwnName(String ownName) {
		this.ownName = ownName;
	}

	public String getOwnPhone() {
		return ownPhone;
	}

	public void setOwnPhone(String ownPhone) {
		this.ownPhone = ownPhone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAderess() {
		return aderess;
	}

	public void setAderess(String aderess) {
		this.aderess = aderess;
	}
}
