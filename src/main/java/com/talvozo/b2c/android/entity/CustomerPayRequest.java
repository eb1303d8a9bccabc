/*
 * Collects the parameters of a payment request: the payment method, a cn value, the order id and
 * the amount to pay. Wrapper types let each field stay null when not supplied.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;

/**
 * 支付请求参数
 */
public class CustomerPayRequest extends BaseEntity {
	/**
	 * 支付方式
	 */
	private Short bpm;
	private Short cn;
	/**
	 * 订单 id
	 */
	private Long oid;
	/**
	 * 支付金额
	 */
	private BigDecimal pa;

	public Short getBpm() {
		return bpm;
	}

	public void setBpm(Short bpm) {
		this.bpm = bpm;
	}

	public Short getCn() {
		return cn;
	}

	public void setCn(Short cn) {
		this.cn = cn;
	}

	public Long getOid() {
		return oid;
	}

	public void setOid(Long oid) {
		this.oid = oid;
	}

	public BigDecimal getPa() {
		return pa;
	}

	public void setPa(BigDecimal pa) {
		this.pa = pa;
	}
}
