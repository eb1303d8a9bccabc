/*
 * Holds one entry of SuborderInfoRes's resultCodes list: the code plus pName and skuName for
 * display. CarsModel.failedReply builds entries with the same code field.
 */
package com.talvozo.b2c.android.entity;

/**
 * 提交订单失败的商品
 */
public class ResultCode extends BaseEntity {
	/**
	 * "0007" 表示商品库存或价格有变化
	 */
	private String code;
	private String pName;
	private String skuName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}
}
