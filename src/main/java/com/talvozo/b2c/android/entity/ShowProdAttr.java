/*
 * Holds one selectable attribute: its label in attrNameCn and its values as ProdAttrVal entries;
 * ProductAtt keeps one of these.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 商品的可选规格
 */
public class ShowProdAttr extends BaseEntity {
	private String attrNameCn;
	private List<ProdAttrVal> prodAttrVals;

	public String getAttrNameCn() {
		return attrNameCn;
	}

	public void setAttrNameCn(String attrNameCn) {
		this.attrNameCn = attrNameCn;
	}

	public List<ProdAttrVal> getProdAttrVals() {
		return prodAttrVals;
	}

	public void setProdAttrVals(List<ProdAttrVal> prodAttrVals) {
		this.prodAttrVals = prodAttrVals;
	}
}
