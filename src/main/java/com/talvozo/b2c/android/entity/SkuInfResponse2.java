/*
 * Holds one SKU record as a flat set of text fields, with a getter and setter for each, and adds
 * nothing to what BaseEntity provides. Every field is a String, including the price, date and
 * identifier fields, so values are kept exactly as supplied and any parsing or formatting is left
 * to the caller. No accessor validates a value or links one field to another. Each getter returns
 * what its setter last stored, or null if that setter was never called.
 */
package com.talvozo.b2c.android.entity;

/**
 * Instances are mutable and no accessor is synchronized, so sharing one instance between threads
 * needs outside coordination.
 */
public class SkuInfResponse2 extends BaseEntity{
    /**
     * productSkuId and skuId are separate fields; setting one leaves the other unchanged, so code
     * that fills one should not expect the other to follow.
     */
    private String productSkuId;
    private String skuId;
    private String productid;
    /**
     * Both timestamps are kept as raw strings with no parsing, so an empty or unparseable value is
     * stored and returned unchanged.
     */
    private String createDate;
    private String operateTime;
    private String skuCode;
    private String skuNameEn;
    private String skuNameCn;
    private String barCodeImage;
    private String productName;
    /**
     * The three origin fields are stored independently; changing originplace does not update
     * originplaceCName or originplaceEName, so a caller that changes one must set the others
     * itself.
     */
    private String originplace;
    private String originplaceCName;
    private String originplaceEName;
    private String priceId;
    private String imgURL;
    private String imgAlt;
    /**
     * The five price fields are strings, so comparing or summing them needs numeric parsing first;
     * string comparison would order "10" before "9".
     */
    private String retailPrice;
    private String supplierprice;
    private String dealerprice;
    private String unitPrice;
    private String domesticPrice;
    private String brandId;
    private String supply;

    public String getSupply() {
        return supply;
    }

    public void setSupply(String supply) {
        this.supply = supply;
    }

    public String getProductSkuId() {
        return productSkuId;
    }

    public void setProductSkuId(String productSkuId) {
        this.productSkuId = productSkuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Accessor names copy the field spelling exactly, as in getProductid and getSupplierprice, so
     * renaming a field means renaming its accessors and every caller.
     */
    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getSkuNameEn() {
        return skuNameEn;
    }

    public void setSkuNameEn(String skuNameEn) {
        this.skuNameEn = skuNameEn;
    }

    public String getSkuNameCn() {
        return skuNameCn;
    }

    public void setSkuNameCn(String skuNameCn) {
        this.skuNameCn = skuNameCn;
    }

    public String getBarCodeImage() {
        return barCodeImage;
    }

    public void setBarCodeImage(String barCodeImage) {
        this.barCodeImage = barCodeImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOriginplace() {
        return originplace;
    }

    public void setOriginplace(String originplace) {
        this.originplace = originplace;
    }

    public String getOriginplaceCName() {
        return originplaceCName;
    }

    public void setOriginplaceCName(String originplaceCName) {
        this.originplaceCName = originplaceCName;
    }

    public String getOriginplaceEName() {
        return originplaceEName;
    }

    public void setOriginplaceEName(String originplaceEName) {
        this.originplaceEName = originplaceEName;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getImgAlt() {
        return imgAlt;
    }

    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getSupplierprice() {
        return supplierprice;
    }

    public void setSupplierprice(String supplierprice) {
        this.supplierprice = supplierprice;
    }

    public String getDealerprice() {
        return dealerprice;
    }

    public void setDealerprice(String dealerprice) {
        this.dealerprice = dealerprice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getDomesticPrice() {
        return domesticPrice;
    }

    public void setDomesticPrice(String domesticPrice) {
        this.domesticPrice = domesticPrice;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
