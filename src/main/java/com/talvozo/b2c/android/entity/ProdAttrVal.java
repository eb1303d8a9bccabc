/*
 * Holds one value of a product specification: its id, its name and a list of image strings. The
 * list is stored and returned by reference, so changes made through the getter alter this object.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 商品规格值
 */
public class ProdAttrVal extends BaseEntity {
	private String attrValIdV;
	private String attrValNameCn;
	private List<String> images;

	public String getAttrValIdV() {
		return attrValIdV;
	}

	public void setAttrValIdV(String attrValIdV) {
		this.attrValIdV = attrValIdV;
	}

	public String getAttrValNameCn() {
		return attrValNameCn;
	}

	public void setAttrValNameCn(String attrValNameCn) {
		this.attrValNameCn = attrValNameCn;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
