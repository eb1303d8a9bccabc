/*
 * Describes one sku line in the cart: identity and names, quantity and stock, prices and tax,
 * promotion rules, logistics details and source ids. Every accessor only reads or writes its
 * field. Wrapper fields can be null when a value is absent, while primitive fields fall back to
 * false or 0.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车中的商品 SKU
 */
public class CartSkuDTO extends BaseEntity {
	/**
	 * Long wrapper, null until set; unboxing it to long, for example in an == comparison, throws
	 * NullPointerException when it is missing.
	 */
	private Long skuId;
	/**
	 * pid is a Long here but a String in CategoryInfo, so moving between list and cart data needs
	 * a parse or a toString.
	 */
	private Long pid;
	/**
	 * The accessors are getpName and setpName, keeping the field's lowercase first letter after
	 * get and set.
	 */
	private String pName;
	private String skuName;
	private String skuNameEn;
	private String imgUrl;
	private String productType;
	private String saleType;
	private String natgas;
	/**
	 * Integer wrapper, so a line whose quantity was never set holds null rather than 0; check for
	 * null before doing arithmetic.
	 */
	private Integer qty;
	/**
	 * -1 表示不限库存
	 */
	private Integer stockQty;
	/**
	 * Held apart from stockQty; nothing in this class relates the two, and the -1 meaning is
	 * documented only for stockQty.
	 */
	private Integer stockNum;
	/**
	 * 0 表示已售罄
	 */
	private Integer isSoldOut;
	/**
	 * Primitive boolean, so an absent value reads as not selected; the accessors are getIsSelect
	 * and setIsSelect.
	 */
	private boolean isSelect;
	/**
	 * Gift status is held as an Integer rather than a boolean and may be null.
	 */
	private Integer isGift;
	/**
	 * All BigDecimal amounts are stored as given: subTotalPrice is not recomputed from price and
	 * qty here, so changing qty locally leaves it as it was until a new value is set.
	 */
	private BigDecimal price;
	private BigDecimal domesticPrice;
	private BigDecimal subTotalPrice;
	/**
	 * straightDownPrice and fullcutPrice are separate discount amounts that this class never
	 * combines with price or subTotalPrice.
	 */
	private BigDecimal straightDownPrice;
	private BigDecimal fullcutPrice;
	private BigDecimal tax;
	private BigDecimal volume;
	private BigDecimal weight;
	/**
	 * Primitive int, so 0 stands both for a rule id of 0 and for a missing one; mainRuleTerm
	 * behaves the same way.
	 */
	private int mainRuleId;
	private String mainRuleName;
	private int mainRuleTerm;
	/**
	 * Both list fields are null until set, so loops over them need a null check as well as
	 * handling for an empty list.
	 */
	private List<RuleListEntity> ruleList;
	private List<OrderPromoteRelationDTO> promoteRelationDTOs;
	private String accessMode;
	private Long brandId;
	private Long businessId;
	private Long categoryId;
	private String createBy;
	private String customsCode;
	private String exchangeRange;
	/**
	 * Primitive boolean with the getter isFreePostage; an absent value reads as false.
	 */
	private boolean freePostage;
	private String goodsId;
	private String hsCode;
	private Long lastTime;
	/**
	 * Spelled mearchantid, with getMearchantid and setMearchantid, while CartSkuDTO2Commit uses
	 * merchantid, so a copy that matches field or getter names leaves the commit object's
	 * merchantid null.
	 */
	private String mearchantid;
	private String orderType;
	private Long originPlaceId;
	private String originPlaceName;
	private String supplierId;
	private String supplierName;
	private String tcCountry;
	private String unit;
	/**
	 * 编辑状态下是否勾选删除，只在本地使用
	 */
	private boolean checkedToDelete;

	public Long getSkuId() {
		return skuId;
	}

	public void setSkuId(Long skuId) {
		this.skuId = skuId;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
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

	public String getSkuNameEn() {
		return skuNameEn;
	}

	public void setSkuNameEn(String skuNameEn) {
		this.skuNameEn = skuNameEn;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getNatgas() {
		return natgas;
	}

	public void setNatgas(String natgas) {
		this.natgas = natgas;
	}

	public Integer getQty() {
		return qty;
	}

	public void setQty(Integer qty) {
		this.qty = qty;
	}

	public Integer getStockQty() {
		return stockQty;
	}

	public void setStockQty(Integer stockQty) {
		this.stockQty = stockQty;
	}

	public Integer getStockNum() {
		return stockNum;
	}

	public void setStockNum(Integer stockNum) {
		this.stockNum = stockNum;
	}

	public Integer getIsSoldOut() {
		return isSoldOut;
	}

	public void setIsSoldOut(Integer isSoldOut) {
		this.isSoldOut = isSoldOut;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public Integer getIsGift() {
		return isGift;
	}

	public void setIsGift(Integer isGift) {
		this.isGift = isGift;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getDomesticPrice() {
		return domesticPrice;
	}

	public void setDomesticPrice(BigDecimal domesticPrice) {
		this.domesticPrice = domesticPrice;
	}

	public BigDecimal getSubTotalPrice() {
		return subTotalPrice;
	}

	public void setSubTotalPrice(BigDecimal subTotalPrice) {
		this.subTotalPrice = subTotalPrice;
	}

	public BigDecimal getStraightDownPrice() {
		return straightDownPrice;
	}

	public void setStraightDownPrice(BigDecimal straightDownPrice) {
		this.straightDownPrice = straightDownPrice;
	}

	public BigDecimal getFullcutPrice() {
		return fullcutPrice;
	}

	public void setFullcutPrice(BigDecimal fullcutPrice) {
		this.fullcutPrice = fullcutPrice;
	}

	public BigDecimal getTax() {
		return tax;
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	public BigDecimal getVolume() {
		return volume;
	}

	public void setVolume(BigDecimal volume) {
		this.volume = volume;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public int getMainRuleId() {
		return mainRuleId;
	}

	public void setMainRuleId(int mainRuleId) {
		this.mainRuleId = mainRuleId;
	}

	public String getMainRuleName() {
		return mainRuleName;
	}

	public void setMainRuleName(String mainRuleName) {
		this.mainRuleName = mainRuleName;
	}

	public int getMainRuleTerm() {
		return mainRuleTerm;
	}

	public void setMainRuleTerm(int mainRuleTerm) {
		this.mainRuleTerm = mainRuleTerm;
	}

	public List<RuleListEntity> getRuleList() {
		return ruleList;
	}

	public void setRuleList(List<RuleListEntity> ruleList) {
		this.ruleList = ruleList;
	}

	public List<OrderPromoteRelationDTO> getPromoteRelationDTOs() {
		return promoteRelationDTOs;
	}

	public void setPromoteRelationDTOs(List<OrderPromoteRelationDTO> promoteRelationDTOs) {
		this.promoteRelationDTOs = promoteRelationDTOs;
	}

	public String getAccessMode() {
		return accessMode;
	}

	public void setAccessMode(String accessMode) {
		this.accessMode = accessMode;
	}

	public Long getBrandId() {
		return brandId;
	}

	public void setBrandId(Long brandId) {
		this.brandId = brandId;
	}

	public Long getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Long businessId) {
		this.businessId = businessId;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCustomsCode() {
		return customsCode;
	}

	public void setCustomsCode(String customsCode) {
		this.customsCode = customsCode;
	}

	public String getExchangeRange() {
		return exchangeRange;
	}

	public void setExchangeRange(String exchangeRange) {
		this.exchangeRange = exchangeRange;
	}

	public boolean isFreePostage() {
		return freePostage;
	}

	public void setFreePostage(boolean freePostage) {
		this.freePostage = freePostage;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getHsCode() {
		return hsCode;
	}

	public void setHsCode(String hsCode) {
		this.hsCode = hsCode;
	}

	public Long getLastTime() {
		return lastTime;
	}

	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}

	public String getMearchantid() {
		return mearchantid;
	}

	public void setMearchantid(String mearchantid) {
		this.mearchantid = mearchantid;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public Long getOriginPlaceId() {
		return originPlaceId;
	}

	public void setOriginPlaceId(Long originPlaceId) {
		this.originPlaceId = originPlaceId;
	}

	public String getOriginPlaceName() {
		return originPlaceName;
	}

	public void setOriginPlaceName(String originPlaceName) {
		this.originPlaceName = originPlaceName;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getTcCountry() {
		return tcCountry;
	}

	public void setTcCountry(String tcCountry) {
		this.tcCountry = tcCountry;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Has no counterpart in CartSkuDTO2Commit, so the delete mark is dropped whenever a sku is
	 * copied for commit; the matching setter is named setIsCheckedToDelete.
	 */
	public boolean isCheckedToDelete() {
		return checkedToDelete;
	}

	public void setIsCheckedToDelete(boolean checkedToDelete) {
		this.checkedToDelete = checkedToDelete;
	}
}
