/*
 * Holds one order as used in order lists and in the result of committing an order: ids, status
 * codes, receiver address, invoice choice, amounts, timestamps and its items. Money fields use
 * BigDecimal and times use java.util.Date, unlike OrderDetailInfo, which uses Double and a long.
 * Most fields are wrapper types, so any of them may be null when absent. Items come in two list
 * shapes, OrderItemDTO and ProductOfOrder, which are set independently of each other.
 */
package com.talvozo.b2c.android.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 订单
 */
public class Order extends BaseEntity {
	/**
	 * 话费充值订单的订单来源
	 */
	public static final String ORDER_SOURCE_WIRE_H = "wire_h";

	private Long id;
	private Long userId;
	private String createBy;
	/**
	 * Status code as a Short; being a wrapper it can be null, so unboxing it for a switch or a
	 * comparison with a primitive throws NullPointerException.
	 */
	private Short status;
	/**
	 * 0 未评价，1 已评价可追加，2 已追加
	 */
	private Integer isEvaluate;
	private String supplyType;
	/**
	 * A value equal to ORDER_SOURCE_WIRE_H marks a phone top-up order. Compare with equals,
	 * because two equal strings need not be the same instance.
	 */
	private String orderSource;
	private String merchantName;
	private Integer accounttype;
	private Long payId;
	private Short orderPlatform;
	private Short orderType;
	private Long addressId;
	/**
	 * The receiving address is split into province, city and area ids, plus the free text kept in
	 * receiveAddress.
	 */
	private Long receiveProvinceId;
	private Long receiveCityId;
	private Long receiveAreaId;
	private String receiveAddress;
	private String receiveName;
	private String receiveMobilePhone;
	private String message;
	/**
	 * Invoice flag as a Short, set alongside invoiceTitle and invoiceDetail, which hold the
	 * invoice text.
	 */
	private Short needInvoice;
	private String invoiceTitle;
	private String invoiceDetail;
	/**
	 * Amounts are kept as BigDecimal so sums stay exact; price, orderPrice, totalTax and
	 * realTransferprice are separate stored values, and nothing here derives one from another.
	 */
	private BigDecimal price;
	private BigDecimal orderPrice;
	private BigDecimal totalTax;
	private BigDecimal realTransferprice;
	/**
	 * Stored rather than computed from orderItemDTOs, so it can differ from the sum of their
	 * skuQty values.
	 */
	private Integer totalQty;
	/**
	 * Creation and last edit times are mutable Date objects returned by reference, so a caller
	 * that changes one alters this order.
	 */
	private Date createTime;
	private Date lastEditTime;
	/**
	 * Item lines as OrderItemDTO, each with a product id, SKU name, type, quantity and price.
	 */
	private List<OrderItemDTO> orderItemDTOs;
	/**
	 * A second view of the items as ProductOfOrder; it is set separately from orderItemDTOs and
	 * may be null while the other list is filled.
	 */
	private List<ProductOfOrder> productList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Integer getIsEvaluate() {
		return isEvaluate;
	}

	public void setIsEvaluate(Integer isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public String getSupplyType() {
		return supplyType;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public Integer getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(Integer accounttype) {
		this.accounttype = accounttype;
	}

	public Long getPayId() {
		return payId;
	}

	public void setPayId(Long payId) {
		this.payId = payId;
	}

	public Short getOrderPlatform() {
		return orderPlatform;
	}

	public void setOrderPlatform(Short orderPlatform) {
		this.orderPlatform = orderPlatform;
	}

	public Short getOrderType() {
		return orderType;
	}

	public void setOrderType(Short orderType) {
		this.orderType = orderType;
	}

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	public Long getReceiveProvinceId() {
		return receiveProvinceId;
	}

	public void setReceiveProvinceId(Long receiveProvinceId) {
		this.receiveProvinceId = receiveProvinceId;
	}

	public Long getReceiveCityId() {
		return receiveCityId;
	}

	public void setReceiveCityId(Long receiveCityId) {
		this.receiveCityId = receiveCityId;
	}

	public Long getReceiveAreaId() {
		return receiveAreaId;
	}

	public void setReceiveAreaId(Long receiveAreaId) {
		this.receiveAreaId = receiveAreaId;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getReceiveMobilePhone() {
		return receiveMobilePhone;
	}

	public void setReceiveMobilePhone(String receiveMobilePhone) {
		this.receiveMobilePhone = receiveMobilePhone;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Short getNeedInvoice() {
		return needInvoice;
	}

	public void setNeedInvoice(Short needInvoice) {
		this.needInvoice = needInvoice;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getInvoiceDetail() {
		return invoiceDetail;
	}

	public void setInvoiceDetail(String invoiceDetail) {
		this.invoiceDetail = invoiceDetail;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(BigDecimal orderPrice) {
		this.orderPrice = orderPrice;
	}

	public BigDecimal getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(BigDecimal totalTax) {
		this.totalTax = totalTax;
	}

	public BigDecimal getRealTransferprice() {
		return realTransferprice;
	}

	public void setRealTransferprice(BigDecimal realTransferprice) {
		this.realTransferprice = realTransferprice;
	}

	public Integer getTotalQty() {
		return totalQty;
	}

	public void setTotalQty(Integer totalQty) {
		this.totalQty = totalQty;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastEditTime() {
		return lastEditTime;
	}

	public void setLastEditTime(Date lastEditTime) {
		this.lastEditTime = lastEditTime;
	}

	public List<OrderItemDTO> getOrderItemDTOs() {
		return orderItemDTOs;
	}

	public void setOrderItemDTOs(List<OrderItemDTO> orderItemDTOs) {
		this.orderItemDTOs = orderItemDTOs;
	}

	public List<ProductOfOrder> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductOfOrder> productList) {
		this.productList = productList;
	}
}
