/*
 * Holds the base data of one product, which ProductDetail keeps in its product field: its names,
 * brand, origin, description, a link, one selectable attribute and the list of SKUs. All members
 * are plain getters and setters with no checks, so each reference field stays null until a setter
 * fills it.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品基本信息
 */
public class ProductAtt extends BaseEntity {
	private String productId;
	private String b2cProductName;
	private String brandId;
	private String buyAttrNameCn;
	/**
	 * An int, so a missing value reads as 0 rather than null, and callers cannot tell an absent
	 * value from a real 0.
	 */
	private int supply;
	/**
	 * BigDecimal keeps the value exact in decimal, but it may be null, so check for null before
	 * any arithmetic or comparison.
	 */
	private BigDecimal tariff;
	private String b2cDescription;
	private String originplaceName;
	private String originplaceImage;
	private String productAttrUrl;
	/**
	 * The one selectable attribute for this product; ShowProdAttr pairs its label with the list of
	 * values.
	 */
	private ShowProdAttr showProdAttr;
	/**
	 * One SkuShowAttr per purchasable variant, each with its own stock count and prices;
	 * CarsModel.checkBuyNum and buyNow each take one of these.
	 */
	private List<SkuShowAttr> skuShowList;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getB2cProductName() {
		return b2cProductName;
	}

	public void setB2cProductName(String b2cProductName) {
		this.b2cProductName = b2cProductName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBuyAttrNameCn() {
		return buyAttrNameCn;
	}

	public void setBuyAttrNameCn(String buyAttrNameCn) {
		this.buyAttrNameCn = buyAttrNameCn;
	}

	public int getSupply() {
		return supply;
	}

	public void setSupply(int supply) {
		this.supply = supply;
	}

	public BigDecimal getTariff() {
		return tariff;
	}

	public void setTariff(BigDecimal tariff) {
		this.tariff = tariff;
	}

	public String getB2cDescription() {
		return b2cDescription;
	}

	public void setB2cDescription(String b2cDescription) {
		this.b2cDescription = b2cDescription;
	}

	public String getOriginplaceName() {
		return originplaceName;
	}

	public void setOriginplaceName(String originplaceName) {
		this.originplaceName = originplaceName;
	}

	public String getOriginplaceImage() {
		return originplaceImage;
	}

	public void setOriginplaceImage(String originplaceImage) {
		this.originplaceImage = originplaceImage;
	}

	public String getProductAttrUrl() {
		return productAttrUrl;
	}

	public void setProductAttrUrl(String productAttrUrl) {
		this.productAttrUrl = productAttrUrl;
	}

	public ShowProdAttr getShowProdAttr() {
		return showProdAttr;
	}

	public void setShowProdAttr(ShowProdAttr showProdAttr) {
		this.showProdAttr = showProdAttr;
	}

	public List<SkuShowAttr> getSkuShowList() {
		return skuShowList;
	}

	public void setSkuShowList(List<SkuShowAttr> skuShowList) {
		this.skuShowList = skuShowList;
	}
}
