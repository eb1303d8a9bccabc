/*
 * Holds one category listing response: the matched products, the category tree and one list of
 * options per filter, typed BrandInfo, CyidInfo, PriceInfo, SupplyInfo and RepetoryInfo.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 分类列表数据：商品、类目和筛选条件
 */
public class CategoryListInfo extends BaseEntity {
	/**
	 * Primitive int, so it reads 0 when absent; nothing here ties it to items.size().
	 */
	private int hits;
	private List<CategoryInfo> items;
	/**
	 * Holds root CdInfo nodes; each can nest children, so showing the whole tree needs a recursive
	 * walk.
	 */
	private List<CdInfo> catalogs;
	/**
	 * Each filter list stays null until set, so a screen that builds filter options must cope with
	 * null as well as with an empty list.
	 */
	private List<BrandInfo> listBrandValue;
	private List<CyidInfo> listCyidValue;
	private List<PriceInfo> listPriceValue;
	private List<SupplyInfo> listB2csupplyValue;
	private List<RepetoryInfo> listInventoryValue;

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public List<CategoryInfo> getItems() {
		return items;
	}

	public void setItems(List<CategoryInfo> items) {
		this.items = items;
	}

	public List<CdInfo> getCatalogs() {
		return catalogs;
	}

	public void setCatalogs(List<CdInfo> catalogs) {
		this.catalogs = catalogs;
	}

	public List<BrandInfo> getListBrandValue() {
		return listBrandValue;
	}

	public void setListBrandValue(List<BrandInfo> listBrandValue) {
		this.listBrandValue = listBrandValue;
	}

	public List<CyidInfo> getListCyidValue() {
		return listCyidValue;
	}

	public void setListCyidValue(List<CyidInfo> listCyidValue) {
		this.listCyidValue = listCyidValue;
	}

	public List<PriceInfo> getListPriceValue() {
		return listPriceValue;
	}

	public void setListPriceValue(List<PriceInfo> listPriceValue) {
		this.listPriceValue = listPriceValue;
	}

	public List<SupplyInfo> getListB2csupplyValue() {
		return listB2csupplyValue;
	}

	public void setListB2csupplyValue(List<SupplyInfo> listB2csupplyValue) {
		this.listB2csupplyValue = listB2csupplyValue;
	}

	public List<RepetoryInfo> getListInventoryValue() {
		return listInventoryValue;
	}

	public void setListInventoryValue(List<RepetoryInfo> listInventoryValue) {
		this.listInventoryValue = listInventoryValue;
	}
}
