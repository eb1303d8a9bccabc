/*
 * Holds one delivery address with its owner, region ids, contact name, phone and street text, read
 * and written only through plain accessors.
 */
package com.talvozo.b2c.android.entity;

/**
 * 收货地址
 */
public class AddressInfo extends BaseEntity {
	private Long addressId;
	private Long userId;
	/**
	 * The three region ids are Long wrappers and stay null when absent, so each needs a null check
	 * before it is unboxed.
	 */
	private Long provinceId;
	private Long cityId;
	private Long areaId;
	private String contactor;
	private String mobile;
	private String address;
	/**
	 * Primitive boolean, so an address with no value reads as not default; its accessors are
	 * getIsDefault and setIsDefault.
	 */
	private boolean isDefault;

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public Long getAreaId() {
		return areaId;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
