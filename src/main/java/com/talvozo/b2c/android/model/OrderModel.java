/*
 * Builds signed requests to the order API and turns each reply into calls on a caller-supplied
 * callback. Each request method follows the same path: read the current user from the UserSession
 * singleton, pass a method name and alternating key/value strings to
 * ActionTool.getActionSignParams, turn the result into a URL on the API host, then send it with
 * HttpHelper.get or post. An anonymous HttpResponseListener translates start, success, HTTP,
 * business and other failures into the caller's own interface. loadOrderDetail also picks exactly
 * one status callback from the order's supply type, status code and evaluation flag. Enums and
 * static helpers turn supply-type ids, status codes and payment codes into display text.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.BaseEntity;
import com.talvozo.b2c.android.entity.LogisticsInfo;
import com.talvozo.b2c.android.entity.LogisticsInfoResponse;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderCount;
import com.talvozo.b2c.android.entity.OrderDetailInfo;
import com.talvozo.b2c.android.entity.OrderDetailResponse;
import com.talvozo.b2c.android.entity.OrderLogisticsMsg;
import com.talvozo.b2c.android.entity.OrderProductsListResponse;
import com.talvozo.b2c.android.entity.ProductObject;
import com.talvozo.b2c.android.entity.ShipOrderDTO;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;

import java.util.List;
import java.util.Map;

/**
 * Has no instance fields, so any instance can serve any number of requests; all state comes from
 * UserSession and the arguments of each call.
 */
public class OrderModel {

	/**
	 * Pairs a short service title with a longer description for display; the constructor takes the
	 * title first and the description second, and the shown code never looks a constant up by
	 * value.
	 */
	public enum BasicServiceDesc {
		QualityProduct("100%正品","全球精选 海外直采 全程监控 正品保障"), 
		FreeShipping("满79包邮","全场购物实付满79元包邮"),
		ReturnProduct("7天退换","自收货日起 7天内可无条件退货 特殊品类及商品除外"),
		LightningDelivery("闪电发货","保税区发货 闪电物流 更快更省钱"),
		ProductArea("产地直供","缩减中间环节 ，确保低价"),
		CustomerService("无忧售后","实时更新国际物流信息，支持开箱验货");

		private String serviceName;
		private String serviceDesc;
		
		
		private BasicServiceDesc(String serviceName, String serviceDesc) {
			this.serviceName = serviceName;
			this.serviceDesc = serviceDesc;
		}

		public String getServiceName() {
			return serviceName;
		}

		public String getServiceDesc() {
			return serviceDesc;
		}
	}
	
	/**
	 * Maps the supply-type id strings sent by the server to a label and a delivery-time text;
	 * findSupplyType resolves an id to its constant, and loadOrderDetail compares against the ids
	 * of InternalSend ("1") and KoreaDirectMail ("21") to choose its status branch.
	 */
	public enum OrderSupplyType {
		/**
		 * OverseasDirectMail ("11") and OverseasSale ("50") share the same label and delivery text
		 * but are distinct ids, so lookups must go by typeId, not by description.
		 */
		OverseasDirectMail("11", "海外直邮","3-5天发货",0),			// 海外直邮
		BondedAreaSend("12", "保税区发货","1-2天内发货",0),			// 保税区发货
		InternalSend("1", "国内发货","24小时内发货",0),				// 国内发货
		KoreaDirectMail("21", "韩国直邮","3-5天发货",0),				// 韩国直邮
		ZhuoYue("31", "卓悦(第三方)","3-5天发货",0),
		OverseasSale("50", "海外直邮","3-5天发货",0),
		POP("51", "国际发货","3-5天发货",0);
		
		private String typeId;
		private String description;
		private String deliveryTime;
		/**
		 * Every constant passes 0 here, so getIconResId returns 0 for all supply types.
		 */
		private int iconResId;

		private OrderSupplyType(String typeId, String description,String deliveryTime, int iconResId) {
			this.typeId = typeId;
			this.description = description;
			this.deliveryTime=deliveryTime;
			this.iconResId = iconResId;
		}

		public String getDescription() {
			return description;
		}

		public String getDeliveryTime() {
			return deliveryTime;
		}
		public String getTypeId() {
			return typeId;
		}

		public int getIconResId() {
			return iconResId;
		}
	}
	
	/**
	 * Groups server status codes under a tag string; UN_RECEIVED covers 21, 31, 41 and 81, which
	 * getOrderStatusText labels paid, awaiting customs review, awaiting shipment and awaiting
	 * receipt. ALL carries 0, a code getOrderStatusText has no label for, and TAKE_OVER and
	 * WAIT_COMMENT both carry 91.
	 */
	public enum OrderStatus{
		ALL("all", new int[]{0}),
		UN_PAY("un_pay", new int[]{1}),
		UN_RECEIVED("un_received", new int[]{21, 31, 41, 81}),
		TAKE_OVER("take_over", new int[]{91}),
		WAIT_COMMENT("wait_comment", new int[]{91}),
		CANCELLING("cancelling", new int[] {33});
		
		private String tag;
		/**
		 * getStatus returns this array itself, not a copy, and each constant exists once, so a
		 * caller that writes into the returned array changes it for every later caller.
		 */
		private int[] status = null;
		
		private OrderStatus(String tag, int[] status){
			this.tag = tag;
			this.status = status;
		}
		
		public String getTag(){
			return this.tag;
		}
		
		public int[] getStatus(){
			return status;
		}
	}
	
	/**
	 * Inherits onRequestStart and onRequestFinish from RequestCallback, which loadOrderDetail
	 * calls around the request. On a successful reply with data the order is onDetailLoaded, then
	 * onItemsLoaded, onMessagesLoaded and onShipOrdersLoaded, each only for a non-empty list, then
	 * at most one status callback. The Internal variants are used only for supply types "1" and
	 * "21".
	 */
	public interface OrderDetailCallback extends RequestCallback<Order> {
		void onDetailLoaded(OrderDetailInfo info);
		void onCancelled();
		void onRejected();
		void onError(ResponseException e);
		void onWaitingPayment();
		void onPaid();
		void onWaitingShipment();
        void onMessagesLoaded(List<OrderLogisticsMsg> msgList);
		void onWaitingReceipt();
		void onShipOrdersLoaded(List<ShipOrderDTO> shipOrderDTOList);
        void onInternalWaitingPayment();
        void onItemsLoaded(List<ProductObject> items);
		void onWaitingEvaluate();
        void onFollowUpEvaluated();
		void onEvaluated();
		void onInternalEvaluated();
        void onInternalFollowUpEvaluated();
		void onInternalWaitingEvaluate();
		void onOtherStatus();

    }
	/**
	 * The order must not be null, because its id is read before any request is sent; the UI is
	 * driven entirely through the callback, never through a return value.
	 */
	public void loadOrderDetail(final Order order, final OrderDetailCallback callback) {
		// When no user is stored, uid and op stay empty strings and the request is still sent,
		// leaving the server to reject or answer it.
		UserInfo uInfo = UserSession.getInstance().getUserInfo();
		String uid = "";
		String op = "";
		if (uInfo != null) {
			uid = uInfo.getUserId();
			op = uInfo.getUserName();
		}

		// Arguments alternate key then value; appending "" turns the order id into its text form,
		// and a null id would become the text "null".
		Map<String, String> signParams = ActionTool.getActionSignParams(
				"method", "order.detail.get", "orderId", order.getId() + "",
				"userId", uid, "op", op, "sessionId", UserSession.getInstance().getSessionId());
		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
				signParams);

		// A GET with OrderDetailResponse as the parse target; onStart and onFinish below bracket
		// the request for the caller through onRequestStart and onRequestFinish.
		HttpHelper.get(url, null, OrderDetailResponse.class,
				new HttpResponseListener<OrderDetailResponse>() {

					@Override
					public void onStart() {
						callback.onRequestStart();
					}

					@Override
					public void onSuccess(OrderDetailResponse orderDetailResponse) {
								// A reply that parses but carries no data is reported through
								// onError with the same retry message as an unexpected failure, so
								// neither onDetailLoaded nor any status callback is called for it.
								OrderDetailInfo item = orderDetailResponse.getData();
                                if (item == null){
                                    ResponseException responseException = new ResponseException();
                                    responseException.setResultMsg("获取订单信息发生异常，请稍后重试。");
                                    callback.onError(responseException);
                                }else{
                                    callback.onDetailLoaded(item);
                                    List<ProductObject> itemList = item.getOrderItemDTOs();
                                    // Empty and null lists are both skipped, so the list callbacks
                                    // only ever receive at least one element.
                                    if (itemList != null && itemList.size() > 0) {
                                        callback.onItemsLoaded(itemList);
                                    }
                                    List<OrderLogisticsMsg> msgList = item.getOrderMsgs();
                                    if (msgList != null && msgList.size() > 0) {
                                        callback.onMessagesLoaded(msgList);
                                    }

                                    List<ShipOrderDTO> shipOrderDTOList = item.getShipOrderDTOs();
                                    if (shipOrderDTOList != null && shipOrderDTOList.size() > 0) {
                                        callback.onShipOrdersLoaded(shipOrderDTOList);
                                    }
                                    // 根据订单的状态更新UI；
                                    String supplyType = item.getSupplyType();
                                    // Calling equals on the constant's id keeps a null supplyType
                                    // from throwing; null or any other id falls to the else
                                    // branch. For example supplyType "21" with status 91 and
                                    // isEvaluate 1 calls onInternalEvaluated, while "12" with the
                                    // same values calls onEvaluated. In this branch statuses 81,
                                    // 41 and 21 produce no status callback at all.
                                    if (OrderSupplyType.InternalSend.getTypeId().equals(supplyType)
                                            || OrderSupplyType.KoreaDirectMail.getTypeId().equals(supplyType)) {
                                        // 国内发货、韩国直邮
                                        if (item.getStatus() == 1) {
                                            // 待付款
                                            callback.onInternalWaitingPayment();
                                        } else if (item.getStatus() == 81) {
                                            // 待收货：无回调
                                        } else if (item.getStatus() == 91 && item.getIsEvaluate() == 0) {
                                            // 待评价
                                            callback.onInternalWaitingEvaluate();
                                        } else if (item.getStatus() == 91
                                                && item.getIsEvaluate() == 1) {
                                            // 已经评价
                                            callback.onInternalEvaluated();
                                        } else if (item.getStatus()==91
                                                && item.getIsEvaluate()==2) {
                                            // 追评完成状态
                                            callback.onInternalFollowUpEvaluated();
                                        } else if (item.getStatus() == 41 || item.getStatus() == 21) {
                                            // 待发货、已支付：无回调
                                        } else if (item.getStatus() == 99) {
                                            // Cancelled (99) and rejected (93) have no Internal
                                            // variant, so both branches call the same two
                                            // callbacks for them.
                                            callback.onCancelled();
                                        } else if (item.getStatus() == 93) {
                                            callback.onRejected();
                                        } else {
                                            // Any status not matched above ends here, including 91
                                            // with an isEvaluate other than 0, 1 or 2.
                                            callback.onOtherStatus();
                                        }
                                    } else {
                                        // Reached for every supply type other than "1" and "21",
                                        // including null and ids findSupplyType does not know;
                                        // here 81, 41 and 21 each get their own callback.
                                        if (item.getStatus() == 1) {
                                            // 待付款
                                            callback.onWaitingPayment();
                                        } else if (item.getStatus() == 81) {
                                            // 待收货
                                            callback.onWaitingReceipt();
                                        } else if (item.getStatus() == 91
                                                && item.getIsEvaluate() == 0) {
                                            // 待评价
                                            callback.onWaitingEvaluate();
                                        } else if (item.getStatus() == 91
                                                && item.getIsEvaluate() == 1) {
                                            // 已经评价
                                            callback.onEvaluated();
                                        } else if (item.getStatus()==91
                                                && item.getIsEvaluate()==2) {
                                            // 追评完成状态
                                            callback.onFollowUpEvaluated();
                                        } else if (item.getStatus() == 41) {
                                            // Status 41 is the code getOrderStatusText labels as
                                            // awaiting shipment.
                                            callback.onWaitingShipment();
                                        } else if (item.getStatus() == 21) {
                                            // Status 21 is the code getOrderStatusText labels as
                                            // paid.
                                            callback.onPaid();
                                        } else if (item.getStatus() == 99) {
                                            callback.onCancelled();
                                        } else if (item.getStatus() == 93) {
                                            callback.onRejected();
                                        } else {
                                            // Codes such as 31 or 33 end here, as does 91 with an
                                            // isEvaluate other than 0, 1 or 2; for example status
                                            // 33 calls onOtherStatus.
                                            callback.onOtherStatus();
                                        }
                                    }
                                }

					}

					// The business exception is passed on unchanged, so the server's own message
					// reaches the caller rather than the generic retry text.
					@Override
					public void onBusinessException(BusinessException e) {
						callback.onError(e);
					}

					// HTTP failures are passed on unchanged as well; only unexpected throwables
					// get wrapped below.
					@Override
					public void onHttpException(HttpResponseException e) {
						callback.onError(e);
					}

					// Any other throwable is wrapped so the caller always receives a
					// ResponseException; the original is passed to the constructor and the message
					// is replaced with a generic retry text.
					@Override
					public void onOtherException(Throwable e) {
						ResponseException responseException = new ResponseException(
								e);
						responseException.setResultMsg("获取订单信息发生异常，请稍后重试。");
						callback.onError(responseException);
					}

					@Override
					public void onFinish() {
						callback.onRequestFinish();
					}
				});
	}

	/**
	 * Has no start or finish hooks, which is why loadOrderProducts leaves onStart and onFinish
	 * empty.
	 */
	public interface ProductListCallback {
		void onProductsLoaded(List<ProductObject> proList);
		void onProductsError(ResponseException e);
	}
	

	/**
	 * Builds the same user and session parameters as loadOrderDetail but asks for the product list
	 * of one order by its id string.
	 */
	public void loadOrderProducts(String orderID, final ProductListCallback callback) {
		UserInfo uInfo = UserSession.getInstance().getUserInfo();
		String uid = "";
		String op = "";
		if (uInfo != null) {
			uid = uInfo.getUserId();
			op = uInfo.getUserName();
		}

		Map<String, String> signParams = ActionTool.getActionSignParams(
				"method", "order.product.get", "orderId", orderID + "", "userId",
				uid, "op", op, "sessionId", UserSession.getInstance().getSessionId());
		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
				signParams);

		HttpHelper.get(url, null, OrderProductsListResponse.class,
				new HttpResponseListener<OrderProductsListResponse>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(OrderProductsListResponse proResponse) {
							// The data is passed on as it comes, without the null and empty checks
							// loadOrderDetail applies, so the callback has to handle those cases
							// itself.
							callback.onProductsLoaded(proResponse.getData());

					}

					@Override
					public void onBusinessException(BusinessException e) {
						callback.onProductsError(e);
					}

					@Override
					public void onHttpException(HttpResponseException e) {
						callback.onProductsError(e);
					}

					@Override
					public void onOtherException(Throwable e) {
						ResponseException responseException = new ResponseException(
								e);
						responseException.setResultMsg("获取信息发生异常，请稍后重试。");
						callback.onProductsError(responseException);
					}

					@Override
					public void onFinish() {

					}
				});
	}
	
	/**
	 * Used both by cancelOrder and by cancelPayment, so a caller cannot tell from the callback
	 * alone which of the two requests answered.
	 */
	public interface CancelCallback {
		void onCancelSuccess(StatusInfo status);
		void onCancelError(ResponseException e);
		void onRequestStart();
		void onRequestFinish();
	}
	
	/**
	 * 取消订单
	 * @param orderId
	 */
	public void cancelOrder(final String orderId, final CancelCallback callback){
		// Same user fallback as loadOrderDetail: without a stored user the request goes out with
		// empty userId and op.
		UserInfo uInfo = UserSession.getInstance().getUserInfo();
		String uid = "";
		String op = "";
		if (uInfo != null) {
			uid = uInfo.getUserId();
			op = uInfo.getUserName();
		}
		Map<String, String> params = ActionTool.getActionSignParams(
				"method", "order.cancel", "orderId", orderId + "",
				"userId", uid, "op", op, "sessionId", UserSession.getInstance().getSessionId());
		
		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);
		
		// Sent as a POST; any reply the HTTP layer does not report as an error reaches
		// onCancelSuccess, and this method does not inspect the StatusInfo itself.
		HttpHelper.post(url, null, StatusInfo.class, new HttpResponseListener<StatusInfo>() {

			@Override
			public void onStart() {
				callback.onRequestStart();
			}

			@Override
			public void onSuccess(StatusInfo response) {
				callback.onCancelSuccess(response);
			}

			@Override
			public void onHttpException(HttpResponseException e) {
				callback.onCancelError(e);
			}

			@Override
			public void onBusinessException(BusinessException e) {
				callback.onCancelError(e);
			}

			@Override
			public void onOtherException(Throwable e) {
				ResponseException responseException = new ResponseException(e);
				// The generic text replaces the throwable's own message, which stays reachable
				// only through the wrapped cause.
				responseException.setResultMsg("取消订单发生异常，请稍后重试。");
				callback.onCancelError(responseException);
			}

			@Override
			public void onFinish() {
				callback.onRequestFinish();
			}
		});
	}
	
	/**
	 * onReceiptSuccess also hands back the order id, so one callback serving several orders can
	 * tell which receipt was confirmed.
	 */
	public interface ReceiptCallback {
		void onReceiptSuccess(StatusInfo status,String orderId);
		void onReceiptError(ResponseException e);
		void onRequestStart();
		void onRequestFinish();
	}

	public void confirmReceipt(final String orderId, final ReceiptCallback callback){
		UserInfo uInfo = UserSession.getInstance().getUserInfo();
		String uid = "";
		String op = "";
		if (uInfo != null) {
			uid = uInfo.getUserId();
			op = uInfo.getUserName();
		}
		Map<String, String> params = ActionTool.getActionSignParams(
				"method", "order.receipt", "orderId", orderId + "",
				"userId", uid, "op", op, "sessionId", UserSession.getInstance().getSessionId());

		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);

		HttpHelper.post(url, null, StatusInfo.class, new HttpResponseListener<StatusInfo>() {

			@Override
			public void onStart() {
				callback.onRequestStart();
			}

			@Override
			public void onSuccess(StatusInfo response) {
				// orderId is the method argument captured by the anonymous listener, which is why
				// the parameter is declared final.
				callback.onReceiptSuccess(response, orderId);
			}

			@Override
			public void onHttpException(HttpResponseException e) {
				callback.onReceiptError(e);
			}

			@Override
			public void onBusinessException(BusinessException e) {
				callback.onReceiptError(e);
			}

			@Override
			public void onOtherException(Throwable e) {
				ResponseException responseException = new ResponseException(e);
				responseException.setResultMsg("确认收货发生异常，请稍后重试。");
				callback.onReceiptError(responseException);
			}

			@Override
			public void onFinish() {
				callback.onRequestFinish();
			}
		});
	}
	/**
	 * 确认多包裹收货
     */
	public void confirmShipReceipt(final String shipId, final RequestCallback<BaseEntity> callback){
		// Confirms receipt of one shipment by its ship id rather than a whole order, so an order
		// with several shipments needs one call per shipment.
		UserInfo uInfo = UserSession.getInstance().getUserInfo();
		String uid = "";
		String op = "";
		if (uInfo != null) {
			uid = uInfo.getUserId();
			op = uInfo.getUserName();
		}
		Map<String, String> params = ActionTool.getActionSignParams(
				"method", "order.shipreceipt", "shipId", shipId + "",
				"userId", uid, "op", op, "sessionId", UserSession.getInstance().getSessionId());

		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);

		// Unlike confirmReceipt this goes out as a GET, and it reports through the generic
		// RequestCallback methods.
		HttpHelper.get(url, null, StatusInfo.class, new HttpResponseListener<StatusInfo>() {

			@Override
			public void onStart() {
				callback.onRequestStart();
			}

			@Override
			public void onSuccess(StatusInfo response) {
				// The StatusInfo reply is dropped and null is passed, so callers learn only that
				// the request succeeded, not what the server returned.
				callback.onRequestSuccess(null);
			}

			@Override
			public void onHttpException(HttpResponseException e) {
				callback.onRequestFail(e);
			}

			@Override
			public void onBusinessException(BusinessException e) {
				callback.onRequestFail(e);
			}

			@Override
			public void onOtherException(Throwable e) {
				ResponseException responseException = new ResponseException(e);
				responseException.setResultMsg("确认收货发生异常，请稍后重试。");
				callback.onRequestFail(responseException);
			}

			@Override
			public void onFinish() {
				callback.onRequestFinish();
			}
		});
	}
	
	/**
	 * 加载各种订单状态的数量
	 */
	public void loadOrderCount(final HttpResponseListener<OrderCount> listener){
		// getUserInfo is read only after isLoggedIn returns true, so this relies on a logged-in
		// session always holding user info; without a login userId is empty. No op parameter is
		// sent for this request.
		Map<String, String> params = ActionTool.getActionSignParams("method", "order.qty",
				"userId", UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserInfo().getUserId() : "", 
				"sessionId", UserSession.getInstance().getSessionId());

		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);

		// Only onStart and onSuccess reach the listener; the four other hooks are empty here, so
		// after onStart a failed request produces no further call to the listener.
		HttpHelper.get(url, null, OrderCount.class, new HttpResponseListener<OrderCount>() {
			
			@Override
			public void onStart() {
				listener.onStart();
			}
			
			@Override
			public void onSuccess(OrderCount response) {
				listener.onSuccess(response);
			}
			
			@Override
			public void onHttpException(HttpResponseException e) {

			}

			@Override
			public void onBusinessException(BusinessException e) {

			}

			@Override
			public void onOtherException(Throwable e) {

			}
			
			@Override
			public void onFinish() {

			}
		});
	}


	/**
	 * Has no start or finish hooks; loadLogistics reports only a loaded list or an error.
	 */
	public interface LogisticsCallback{
		void onLogisticsError(ResponseException e);
		void onLogisticsLoaded(List<LogisticsInfo> list);
	}
	
	/**
	 * 根据订单号查询物流信息
	 * @param orderNo 订单号
	 * @param callback
	 */
	public void loadLogistics(String orderNo, final LogisticsCallback callback){
		// Sends only the order number, with no userId, op or sessionId, and passes orderNo as
		// given rather than through string concatenation.
		Map<String, String> params = ActionTool.getActionSignParams("method", "logistics.get",
												"orderNo", orderNo);
		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);
		HttpHelper.get(url, null, LogisticsInfoResponse.class, new HttpResponseListener<LogisticsInfoResponse>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(LogisticsInfoResponse response) {
				// The list from getData_m is handed over as it comes, without a null or empty
				// check.
				callback.onLogisticsLoaded(response.getData_m());
			}

			@Override
			public void onHttpException(HttpResponseException e) {
				callback.onLogisticsError(e);
			}

			@Override
			public void onBusinessException(BusinessException e) {
				callback.onLogisticsError(e);
			}

			@Override
			public void onOtherException(Throwable e) {
				ResponseException responseException = new ResponseException(e);
				responseException.setResultMsg("获取物流信息发生异常，请稍后重试。");
				callback.onLogisticsError(responseException);
			}

			@Override
			public void onFinish() {
				
			}
		});
	}
	
	/**
	 * Unlike the callback-style methods, this hands the raw listener to the caller, so the caller
	 * receives the same six hooks HttpHelper reports.
	 */
	public void deleteOrder(String orderId, final HttpResponseListener<StatusInfo> listener){
		String orderOwner = "";
		String op = "";
		// Id and name are read only when isLoggedIn is true; otherwise both stay empty strings and
		// the request is still sent.
		if(UserSession.getInstance().isLoggedIn()){
			orderOwner = UserSession.getInstance().getUserInfo().getUserId();
			op = UserSession.getInstance().getUserInfo().getUserName();
		}
		Map<String, String> params = ActionTool.getActionSignParams("method", "order.delete",
												"userId", orderOwner, "op", op,
												"orderId", orderId, "sessionId", UserSession.getInstance().getSessionId());
		
		String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);
		
		// Start, success, HTTP errors, business errors, other errors and finish are forwarded to
		// the listener.
		HttpHelper.get(url, null, StatusInfo.class, new HttpResponseListener<StatusInfo>() {
			
			@Override
			public void onStart() {
				listener.onStart();
			}
			
			@Override
			public void onSuccess(StatusInfo response) {
				listener.onSuccess(response);
			}
			
			@Override
			public void onHttpException(HttpResponseException e) {
				listener.onHttpException(e);
			}
			
			@Override
			public void onBusinessException(BusinessException e) {
				listener.onBusinessException(e);
			}
			
			@Override
			public void onOtherException(Throwable e) {
				listener.onOtherException(e);
			}
			
			@Override
			public void onFinish() {
				listener.onFinish();
			}
		});
	}

    /**
     * 取消订单（附取消原因）
     *
     * @param orderId
     *            订单id
     * @param reason1
     *            取消原因1
     * @param reason2
     *            取消原因2
     * @param callback
     */
    public void cancelPayment(final String orderId, final String reason1, final String reason2, final CancelCallback callback){
        // Same user fallback as cancelOrder, with the two reason strings added to the signed
        // parameters after sessionId.
        UserInfo uInfo = UserSession.getInstance().getUserInfo();
        String uid = "";
        String op = "";
        if (uInfo != null) {
            uid = uInfo.getUserId();
            op = uInfo.getUserName();
        }

        // orderId, reason1 and reason2 are passed as given; unlike cancelOrder, no "" is appended
        // to orderId.
        Map<String, String> params = ActionTool.getActionSignParams(
                "method", "order.cancelPay", "orderId", orderId,
                "userId", uid, "op", op, "sessionId", UserSession.getInstance().getSessionId(),"reason1",reason1,"reason2",reason2);

        String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);

        // Sent as a POST, like cancelOrder, and success and failure go to the same CancelCallback
        // methods.
        HttpHelper.post(url, null, StatusInfo.class, new HttpResponseListener<StatusInfo>() {

            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo statusInfo) {
                callback.onCancelSuccess(statusInfo);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                callback.onCancelError(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                callback.onCancelError(e);
            }

            @Override
            public void onOtherException(Throwable e) {
                // The message matches the one cancelOrder sets, so the text alone does not show
                // which cancel request failed.
                ResponseException responseException = new ResponseException(e);
                responseException.setResultMsg("取消订单发生异常，请稍后重试。");
                callback.onCancelError(responseException);
            }

            @Override
            public void onFinish() {
                callback.onRequestFinish();
            }
        });
    }



    /**
     * Scans the constants in declaration order and returns the first whose typeId equals the
     * argument; the ids are distinct, so the order does not change the result. For example "50"
     * gives OverseasSale, while "2", an unknown id or null gives null, since equals on a non-null
     * id is false for null.
     */
    public static OrderSupplyType findSupplyType(String supplyType) {
        OrderSupplyType type = null;
        for (OrderSupplyType t : OrderSupplyType.values()) {
            if (t.getTypeId().equals(supplyType)) {
                type = t;
                break;
            }
        }
        return type;
    }

    /**
     * Returns an empty string for any code not listed, including 0, the code OrderStatus.ALL
     * carries. Several codes share one label: 67 through 70 all give 待退款, 79 and 98 both give 已退款,
     * and 99 and 100 both give 已取消; for example 68 returns 待退款.
     */
    public static String getOrderStatusText(int orderStatus) {
        String text = "";
        if(orderStatus==1){
            text = "待支付";
        }else if(orderStatus==21){
            text = "已支付";
        }else if(orderStatus==31){
            text = "待海关审核";
        }else if(orderStatus==33){
            text = "取消中";
        }else if(orderStatus==41){
            text = "待发货";
        }else if(orderStatus==67){
            text = "待退款";
        }else if(orderStatus==68){
            text = "待退款";
        }else if(orderStatus==69){
            text = "待退款";
        }else if(orderStatus==70){
            text = "待退款";
        }else if(orderStatus==79){
            text = "已退款";
        }else if(orderStatus==81){
            text = "待收货";
        }else if(orderStatus==91){
            text = "已收货";
        }else if(orderStatus==93){
            text = "拒收";
        }else if(orderStatus==98){
            text = "已退款";
        }else if(orderStatus==99){
            text = "已取消";
        }else if(orderStatus==100){
            text = "已取消";
        }else if(orderStatus==101){
            text = "结束";
        }
        return text;
    }

    /**
     * Compares the code against fixed strings from "01" to "16" and then "2", and returns the
     * label of the first match. "02" and "2" are different keys with different labels, and any
     * other value, null included, gets the default online-payment label; calling equals on the
     * constant keeps null from throwing.
     */
    public static String getPaymentChannelName(String code) {
        return "01".equals(code) ? "中国银联" : "02".equals(code) ? "支付宝"
                : "03".equals(code) ? "盛付通" : "04".equals(code) ? "建设银行"
                : "05".equals(code) ? "中国银行" : "06".equals(code) ? "易付宝"
                : "07".equals(code) ? "农业银行" : "08".equals(code) ? "京东网银在线"
                : "09".equals(code) ? "国际支付宝" : "10".equals(code) ? "甬易支付"
                : "11".equals(code) ? "富友支付" : "12".equals(code) ? "连连支付"
                : "13".equals(code) ? "财付通" : "14".equals(code) ? "快钱"
                : "15".equals(code) ? "网易宝" : "16".equals(code) ? "微支付"
                : "2".equals(code) ? "货到付款" : "在线支付";
    }
}
