/*
 * Holds only pid; nothing checks it, so it stays null until a setter fills it.
 */
package com.talvozo.b2c.android.entity;

/**
 * 网页跳转商品详情的参数
 */
public class ProductDTO extends BaseEntity {

	private String pid;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
