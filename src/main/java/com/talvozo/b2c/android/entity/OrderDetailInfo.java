/*
 * Holds the full details of one order: status, review flag, payment type, receiver, invoice,
 * amounts, items, progress messages and shipments. Unlike Order, it keeps money as Double and the
 * creation time as a long, and its status is an Integer rather than a Short, so values moved
 * between the two types need converting. The item list uses ProductObject, not OrderItemDTO, even
 * though it has the same field name, orderItemDTOs.
 */
package com.talvozo.b2c.android.entity;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailInfo extends BaseEntity {
	private Long id;
	/**
	 * Nullable Integer; unboxing a missing status into an int comparison throws
	 * NullPointerException.
	 */
	private Integer status;
	/**
	 * Nullable like status, so check for null before comparing.
	 */
	private Integer isEvaluate;
	private String supplyType;
	private String payType;
	/**
	 * Holds the order source as a string, like Order's orderSource field.
	 */
	private String orderSource;
	/**
	 * Primitive long that reads 0 when unset, whereas Order keeps a Date.
	 */
	private long createTime;
	private String receiveName;
	private String receiveMobilePhone;
	private String receiveAddress;
	private Long receiveProvinceId;
	private Long receiveCityId;
	private Long receiveAreaId;
	private String message;
	private Short needInvoice;
	private String invoiceTitle;
	private String invoiceDetail;
	/**
	 * Amounts are Double, so binary floating point can show rounding error; for example 0.1 + 0.2
	 * gives 0.30000000000000004, so format values before display.
	 */
	private Double price;
	private Double orderPrice;
	/**
	 * Held apart from price and orderPrice; nothing here computes one from the others.
	 */
	private Double discountPrice;
	private Double realTransferprice;
	private Double realTotalTax;
	/**
	 * Item lines as ProductObject, despite the field name shared with Order's OrderItemDTO list.
	 */
	private List<ProductObject> orderItemDTOs;
	/**
	 * Order progress entries, each a message with a string time.
	 */
	private List<OrderLogisticsMsg> orderMsgs;
	/**
	 * Shipment records, set independently of the progress messages.
	 */
	private List<ShipOrderDTO> shipOrderDTOs;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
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

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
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

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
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

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(Double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public Double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(Double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public Double getRealTransferprice() {
		return realTransferprice;
	}

	public void setRealTransferprice(Double realTransferprice) {
		this.realTransferprice = realTransferprice;
	}

	public Double getRealTotalTax() {
		return realTotalTax;
	}

	public void setRealTotalTax(Double realTotalTax) {
		this.realTotalTax = realTotalTax;
	}

	public List<ProductObject> getOrderItemDTOs() {
		return orderItemDTOs;
	}

	public void setOrderItemDTOs(List<ProductObject> orderItemDTOs) {
		this.orderItemDTOs = orderItemDTOs;
	}

	public List<OrderLogisticsMsg> getOrderMsgs() {
		return orderMsgs;
	}

	public void setOrderMsgs(List<OrderLogisticsMsg> orderMsgs) {
		this.orderMsgs = orderMsgs;
	}

	public List<ShipOrderDTO> getShipOrderDTOs() {
		return shipOrderDTOs;
	}

	public void setShipOrderDTOs(List<ShipOrderDTO> shipOrderDTOs) {
		this.shipOrderDTOs = shipOrderDTOs;
	}
}
