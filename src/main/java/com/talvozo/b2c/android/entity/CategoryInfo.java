/*
 * Holds one product entry in a category or search list, with prices, ids and flags all kept as the
 * strings received.
 */
package com.talvozo.b2c.android.entity;

/**
 * 分类/搜索结果中的商品
 */
public class CategoryInfo extends BaseEntity {
	/**
	 * pid is a String here but a Long in CartSkuDTO, so moving from list to cart needs
	 * Long.parseLong, which throws NumberFormatException on a null or non-numeric id.
	 */
	private String pid;
	/**
	 * 国家名称
	 */
	private String cyid;
	private String b2cPname;
	/**
	 * 高亮格式化的商品名称（HTML）
	 */
	private String highlightedPname;
	private String b2csupply;
	private String countryImg;
	private String imageurl;
	private String proStyleDescribe;
	/**
	 * "10" 表示有促销
	 */
	private String promotion;
	/**
	 * Both prices are strings, so sorting or adding them means parsing with new BigDecimal(...),
	 * which throws on null, empty or non-numeric text.
	 */
	private String unit_price;
	private String domestic_price;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCyid() {
		return cyid;
	}

	public void setCyid(String cyid) {
		this.cyid = cyid;
	}

	public String getB2cPname() {
		return b2cPname;
	}

	public void setB2cPname(String b2cPname) {
		this.b2cPname = b2cPname;
	}

	public String getHighlightedPname() {
		return highlightedPname;
	}

	public void setHighlightedPname(String highlightedPname) {
		this.highlightedPname = highlightedPname;
	}

	public String getB2csupply() {
		return b2csupply;
	}

	public void setB2csupply(String b2csupply) {
		this.b2csupply = b2csupply;
	}

	public String getCountryImg() {
		return countryImg;
	}

	public void setCountryImg(String countryImg) {
		this.countryImg = countryImg;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getProStyleDescribe() {
		return proStyleDescribe;
	}

	public void setProStyleDescribe(String proStyleDescribe) {
		this.proStyleDescribe = proStyleDescribe;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	/**
	 * The accessors keep the field's underscore, as in getUnit_price and getDomestic_price.
	 */
	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getDomestic_price() {
		return domestic_price;
	}

	public void setDomestic_price(String domestic_price) {
		this.domestic_price = domestic_price;
	}
}
