/*
 * Holds a single cdid string through a plain getter and setter.
 */
package com.talvozo.b2c.android.entity;

/**
 * 分类请求基类
 * 
 *
 */
public class CategoryDTO {
	private String cdid;

	public String getCdid() {
		return cdid;
	}

	public void setCdid(String cdid) {
		this.cdid = cdid;
	}
	
	
}
