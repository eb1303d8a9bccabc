/*
 * Builds a paged, signed order-list request for one order-status filter and passes the outcome to
 * a caller-supplied callback. queryOrderList maps the filter to a list of short status codes and
 * serializes that list to JSON. It adds the user and session ids from UserSession, signs and
 * composes the URL with ActionTool, and issues a GET through HttpHelper. A parsed
 * OrderListResponse goes to onOrderListLoaded; HTTP, business and other failures all go to
 * onOrderListFailed. getSupplyTypeDescription is a separate lookup over
 * OrderModel.OrderSupplyType.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.OrderListResponse;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListModel {
    /**
     * Codes placed in the request's status list; some filters send several of them at once. They
     * are public and not final, so other code can reassign them before a query builds its list.
     */
    public static Short statusUnpaid = (short) 1;
    public static Short statusPending = (short) 21;
    public static Short statusPacked = (short) 31;
    public static Short statusShipped = (short) 41;
    public static Short statusRefunding = (short) 67;
    public static Short statusRefundDone = (short) 68;
    public static Short statusRefundClosed = (short) 69;
    public static Short statusCancelled = (short) 70;
    public static Short statusReturning = (short) 79;
    public static Short statusDelivered = (short) 81;
    public static Short statusCompleted = (short) 91;
    public static Short statusReviewed = (short) 99;
    public static Short statusClosed = (short) 100;
    public static Short statusArchived = (short) 101;

    /**
     * Scans the OrderSupplyType values in declaration order, comparing each typeId with
     * sourceType. It returns the description of the first match, or an empty string when nothing
     * matches, including when sourceType is null.
     */
    public static String getSupplyTypeDescription(String sourceType) {
        String description = "";
        for (OrderModel.OrderSupplyType supplyType : OrderModel.OrderSupplyType.values()) {
            if (supplyType.getTypeId().equals(sourceType)) {
                description = supplyType.getDescription();
                break;
            }
        }

        return description;
    }

    /**
     * pageIndex is zero-based because the request sends pageIndex + 1, so pageIndex 0 asks for
     * page 1; pageSize is sent unchanged as text.
     */
    public void queryOrderList(OrderModel.OrderStatus orderStatus, int pageIndex, int pageSize, final OrderListCallback callback) {
        List<Short> statusList = new ArrayList<Short>();
        // A filter with no case here leaves statusList empty, and the request is still sent with
        // that empty list. A null orderStatus throws NullPointerException at the switch.
        switch (orderStatus) {
            case ALL:
                statusList.add(Short.valueOf((short) 0));
                break;
            case UN_PAY:
                statusList.add(statusUnpaid);
                break;
            // UN_RECEIVED is the only filter that combines several codes, here four, in one
            // request.
            case UN_RECEIVED:
                statusList.add(statusPending);
                statusList.add(statusPacked);
                statusList.add(statusShipped);
                statusList.add(statusDelivered);
                break;
            // TAKE_OVER and WAIT_COMMENT send the same single code; only the extra URL parameter
            // added below tells them apart.
            case TAKE_OVER:
                statusList.add(statusCompleted);
                break;
            case WAIT_COMMENT:
                statusList.add(statusCompleted);
                break;
        }

        // With no logged-in user, userId is sent as an empty string rather than being left out.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        String userId = "";
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }

        String url = null;
        String json = null;
        try {
            json = JsonUtils.generate(statusList);
            // All three branches sign the same base parameters. WAIT_COMMENT adds isEvaluate=0 and
            // TAKE_OVER adds from=1, and each extra goes through getActionSignParams together with
            // the rest.
            if (OrderModel.OrderStatus.WAIT_COMMENT.equals(orderStatus)) {
                //根据不同的orderStatus 生成URL地址
                Map<String, String> params = ActionTool.getActionSignParams(
                        "method", "order.list",
                        "userId", userId, "status", json,
                        "page", (pageIndex + 1) + "", "pageSize", pageSize + "",
                        "sessionId", UserSession.getInstance().getSessionId(),
                        "isEvaluate", "0");
                url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);
            } else if (OrderModel.OrderStatus.TAKE_OVER.equals(orderStatus)) {
                //根据不同的orderStatus 生成URL地址
                Map<String, String> params = ActionTool.getActionSignParams(
                        "method", "order.list",
                        "userId", userId, "status", json,
                        "page", (pageIndex + 1) + "", "pageSize", pageSize + "",
                        "sessionId", UserSession.getInstance().getSessionId(),
                        "from", "1");
                url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);
            }  else {
                //根据不同的orderStatus 生成URL地址
                Map<String, String> params = ActionTool.getActionSignParams(
                        "method", "order.list",
                        "userId", userId, "status", json,
                        "page", (pageIndex + 1) + "", "pageSize", pageSize + "",
                        "sessionId", UserSession.getInstance().getSessionId());
                url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params);
            }
            HttpHelper.get(url, null, OrderListResponse.class, new HttpResponseListener() {
                @Override
                public void onSuccess(StatusInfo result) {
                    // The cast holds because OrderListResponse.class was passed to HttpHelper.get
                    // as the type to parse the body into.
                    OrderListResponse response = (OrderListResponse) result;
                    handleOrderList(response);
                }

                public void handleOrderList(OrderListResponse response) {
                    callback.onOrderListLoaded(response);
                }

                @Override
                public void onHttpException(HttpResponseException exception) {
                    callback.onOrderListFailed(exception);
                }

                @Override
                public void onBusinessException(BusinessException exception) {
                    callback.onOrderListFailed(exception);
                }

                // onStart and onFinish do nothing, so the callback gets no start or finish notice.
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onOtherException(Throwable throwable) {
                    // Wraps any other throwable in a ResponseException so the callback handles one
                    // failure type, and sets a fixed user-facing message that asks the user to
                    // retry.
                    ResponseException exception = new ResponseException(throwable);
                    exception.setResultMsg("获取订单信息发生异常，请重试。");
                    callback.onOrderListFailed(exception);
                }
            });
        }
        catch (IOException e) {
           e.printStackTrace();
        }
    }

    public interface OrderListCallback {
        void onOrderListLoaded(OrderListResponse orderListResponse);

        void onOrderListFailed(ResponseException exception);
    }
}
