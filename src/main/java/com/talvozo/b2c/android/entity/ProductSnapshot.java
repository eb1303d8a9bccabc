/*
 * Serializable snapshot of one product, kept as a flat set of fields: names, brand, images,
 * category ids, stock and promotion flags, and several prices. The accessors store and return
 * values unchanged, with no validation or derivation, so no field is computed from another. For
 * instance, the image address is not built here from a server URL and an image name. Prices and
 * sales use BigDecimal, which keeps decimal amounts exact, while exchange is held as a String.
 * toString prints every field.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;

/**
 * 商品信息快照
 * 
 * 
 */
public class ProductSnapshot extends BaseEntity {
    /**
     * 商品优惠信息
     */
    private String promotion;
    /**
     * 商品品牌名称
     */
    private String brandName;
    // 本地商城售价
    private BigDecimal unit_price;
    //国旗图片地址（fileServerUrl+imageName）
    private String countryImg;
    //国旗图片所属国家名称
    private String cyName;
    //商品风格图片下方的商品风格描述
    private String proStyleDescribe;
    //商品的报关类型（保税，直邮）
    private String bondedZone;
    //图片服务器地址为：
    //fileServerUrl拼接imageName
    private String imageurl;
    //汇率
    private String exchange;
    //到达时间
    private String leadingtime;
    //高亮格式化的商品名称
    private String highlightedPname;
    //商品售卖单位
    private String measureName;
    //是否有货(品牌页面如果此字段true，则商品放在前面)
    private boolean xinventory;
    //是否有促销(品牌页面如果此字段true，则商品放在前面)
    private boolean boolPromotion;
    /**
     * 所属的类别id
     */
    private String cdid;

    /**
     * 所属的B2C类别id
     */
    private String B2cCdid;

    /**
     * Like the other BigDecimal fields, msp defaults to null, so arithmetic on getMsp() needs a
     * null check first.
     */
    private BigDecimal msp;
    //汇率符号
    private String moneyRate;
    //商品名称
    private String B2cPname;
    //销量
    private BigDecimal proSales;
    /**
     * No relation to msp is enforced; each one is set on its own.
     */
    private BigDecimal maxsp;
    /**
     * Set independently of the boolPromotion flag and the promotion text; nothing in this class
     * keeps the three consistent.
     */
    private BigDecimal promotion_price;
    //国内售价
    private BigDecimal domestic_price;
    /**
     * Kept separately from cyName and countryImg; nothing in this class links the three.
     */
    private String cyid;
    /**
     * 商品ID
     */
    private String pid;
    /**
     * 币种符号
     */
    private String moneySymbols;
    private String B2csupply;
    private String imageAlt;
    /**
     * 商品库存信息
     */
    private String inventory;
    /**
     * 子品牌名
     */
    private String subBrandName;

    /**
     * 商品名称
     */
    private String pname;

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public BigDecimal getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(BigDecimal unit_price) {
        this.unit_price = unit_price;
    }

    public String getCountryImg() {
        return countryImg;
    }

    public void setCountryImg(String countryImg) {
        this.countryImg = countryImg;
    }

    public String getCyName() {
        return cyName;
    }

    public void setCyName(String cyName) {
        this.cyName = cyName;
    }

    public String getProStyleDescribe() {
        return proStyleDescribe;
    }

    public void setProStyleDescribe(String proStyleDescribe) {
        this.proStyleDescribe = proStyleDescribe;
    }

    public String getBondedZone() {
        return bondedZone;
    }

    public void setBondedZone(String bondedZone) {
        this.bondedZone = bondedZone;
    }

    public String getImageurl() {
        return imageurl;
    }

    /**
     * The value is stored as passed; no server address is prepended here.
     */
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getExchange() {
        return exchange;
    }

    /**
     * The rate is kept as text, so any arithmetic with it needs parsing first, and this class does
     * none.
     */
    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getLeadingtime() {
        return leadingtime;
    }

    public void setLeadingtime(String leadingtime) {
        this.leadingtime = leadingtime;
    }

    public String getHighlightedPname() {
        return highlightedPname;
    }

    public void setHighlightedPname(String highlightedPname) {
        this.highlightedPname = highlightedPname;
    }

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    /**
     * Boolean fields default to false, so a snapshot whose stock flag was never set reads as
     * having no stock.
     */
    public boolean isXinventory() {
        return xinventory;
    }

    public void setXinventory(boolean xinventory) {
        this.xinventory = xinventory;
    }

    /**
     * Also defaults to false, and it does not look at promotion or promotion_price.
     */
    public boolean isBoolPromotion() {
        return boolPromotion;
    }

    public void setBoolPromotion(boolean boolPromotion) {
        this.boolPromotion = boolPromotion;
    }

    public String getCdid() {
        return cdid;
    }

    public void setCdid(String cdid) {
        this.cdid = cdid;
    }

    public String getB2cCdid() {
        return B2cCdid;
    }

    /**
     * Assigns without "this." because the parameter b2cCdid differs from the field B2cCdid only in
     * case, and Java names are case-sensitive. Giving the parameter the field's exact name would
     * turn this line into a self-assignment.
     */
    public void setB2cCdid(String b2cCdid) {
        B2cCdid = b2cCdid;
    }

    public BigDecimal getMsp() {
        return msp;
    }

    public void setMsp(BigDecimal msp) {
        this.msp = msp;
    }

    public String getMoneyRate() {
        return moneyRate;
    }

    public void setMoneyRate(String moneyRate) {
        this.moneyRate = moneyRate;
    }

    public String getB2cPname() {
        return B2cPname;
    }

    public void setB2cPname(String b2cPname) {
        // Relies on the same case difference, between B2cPname and b2cPname.
        B2cPname = b2cPname;
    }

    public BigDecimal getProSales() {
        return proSales;
    }

    /**
     * The sales figure is a BigDecimal, not an integer, and no rounding or sign check is applied.
     */
    public void setProSales(BigDecimal proSales) {
        this.proSales = proSales;
    }

    public BigDecimal getMaxsp() {
        return maxsp;
    }

    public void setMaxsp(BigDecimal maxsp) {
        this.maxsp = maxsp;
    }

    public BigDecimal getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(BigDecimal promotion_price) {
        this.promotion_price = promotion_price;
    }

    public BigDecimal getDomestic_price() {
        return domestic_price;
    }

    /**
     * Stored beside unit_price with no conversion; exchange and moneyRate are not applied here.
     */
    public void setDomestic_price(BigDecimal domestic_price) {
        this.domestic_price = domestic_price;
    }

    public String getCyid() {
        return cyid;
    }

    public void setCyid(String cyid) {
        this.cyid = cyid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMoneySymbols() {
        return moneySymbols;
    }

    public void setMoneySymbols(String moneySymbols) {
        this.moneySymbols = moneySymbols;
    }

    public String getB2csupply() {
        return B2csupply;
    }

    public void setB2csupply(String b2csupply) {
        // Same case-only naming as setB2cCdid.
        B2csupply = b2csupply;
    }

    public String getImageAlt() {
        return imageAlt;
    }

    public void setImageAlt(String imageAlt) {
        this.imageAlt = imageAlt;
    }

    public String getInventory() {
        return inventory;
    }

    /**
     * The stock text is stored independently of the xinventory flag; nothing here derives one from
     * the other.
     */
    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getSubBrandName() {
        return subBrandName;
    }

    public void setSubBrandName(String subBrandName) {
        this.subBrandName = subBrandName;
    }

    public String getPname() {
        return pname;
    }

    /**
     * Independent of highlightedPname and B2cPname; setting one leaves the others as they were.
     */
    public void setPname(String pname) {
        this.pname = pname;
    }

    /**
     * String fields are wrapped in single quotes while BigDecimal and boolean fields are not, so
     * nulls print differently. For example, with pname and msp both null, the output contains
     * pname='null' and msp=null.
     */
    @Override
    public String toString() {
        return "ProductSnapshot{" +
                "promotion='" + promotion + '\'' +
                ", brandName='" + brandName + '\'' +
                ", unit_price=" + unit_price +
                ", countryImg='" + countryImg + '\'' +
                ", cyName='" + cyName + '\'' +
                ", proStyleDescribe='" + proStyleDescribe + '\'' +
                ", bondedZone='" + bondedZone + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", exchange='" + exchange + '\'' +
                ", leadingtime='" + leadingtime + '\'' +
                ", highlightedPname='" + highlightedPname + '\'' +
                ", measureName='" + measureName + '\'' +
                ", xinventory=" + xinventory +
                ", boolPromotion=" + boolPromotion +
                ", cdid='" + cdid + '\'' +
                ", B2cCdid='" + B2cCdid + '\'' +
                ", msp=" + msp +
                ", moneyRate='" + moneyRate + '\'' +
                ", B2cPname='" + B2cPname + '\'' +
                ", proSales=" + proSales +
                ", maxsp=" + maxsp +
                ", promotion_price=" + promotion_price +
                ", domestic_price=" + domestic_price +
                ", cyid='" + cyid + '\'' +
                ", pid='" + pid + '\'' +
                ", moneySymbols='" + moneySymbols + '\'' +
                ", B2csupply='" + B2csupply + '\'' +
                ", imageAlt='" + imageAlt + '\'' +
                ", inventory='" + inventory + '\'' +
                ", subBrandName='" + subBrandName + '\'' +
                ", pname='" + pname + '\'' +
                '}';
    }
}
