/*
 * Loads product reviews and an order's existing reviews from the API. Each method builds a signed
 * GET URL with ActionTool for one API method, sends it through HttpHelper and turns HttpHelper's
 * listener callbacks into the caller's own listener or callback. Failures of every kind reach the
 * caller as a ResponseException, and other throwables get a readable message first. loadComments
 * reports only the result, while getOrderComments also forwards the request's start and finish.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.OrderComments;
import com.talvozo.b2c.android.entity.ProductCommentsInfo;
import com.talvozo.b2c.android.entity.ProductCommentsResponse;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;

/**
 * 评价：商品的评价列表（可按好评、中评、差评筛选）和订单已有的评价。
 */
public class CommentModel {

    /**
     * Filter of the comment list; the type code is what the server filters by.
     */
    public enum CommentType {
        ALL("0"),
        GOOD("1"),
        OK("2"),
        BAD("3");

        /**
         * The code sent as the "type" parameter, for example "3" for BAD.
         */
        private String type;

        private CommentType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * loadComments calls only these two methods and never reports the request's start or finish.
     */
    public interface CommentListener {
        void onCommentsLoaded(ProductCommentsInfo info);

        void onCommentsFailed(ResponseException exception);
    }

    /**
     * 加载商品评价。pageIndex 从 0 开始，服务端页码从 1 开始。
     */
    public void loadComments(String pid, int pageIndex, int pageSize, CommentType type, final CommentListener listener) {
        // The page is shifted by one, so pageIndex 0 is sent as "page" "1". Numbers are sent as
        // strings, so pageSize 20 becomes "20". type must not be null, because its code is read
        // here.
        String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
                ActionTool.getActionSignParams("method", "comments.product.get", "pid", pid,
                        "type", type.getType(), "page", (pageIndex + 1) + "", "pageSize", pageSize + ""));
        HttpHelper.get(url, null, ProductCommentsResponse.class, new HttpResponseListener<ProductCommentsResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ProductCommentsResponse response) {
                // A reply without data counts as a failure with code "0", so onCommentsLoaded
                // never receives null.
                if (response.getData() == null) {
                    listener.onCommentsFailed(new ResponseException("0", "获取评价失败，请重试"));
                } else {
                    listener.onCommentsLoaded(response.getData());
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onCommentsFailed(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onCommentsFailed(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                // Any other throwable is wrapped, and the user-facing message replaces whatever
                // message it carried.
                ResponseException exception = new ResponseException(t);
                exception.setResultMsg("获取评价失败，请重试");
                listener.onCommentsFailed(exception);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 订单中各商品已有的评价，成功时回调 OrderComments。
     */
    public void getOrderComments(String orderId, final RequestCallback<Object> callback) {
        // userInfo is null when no user is stored in the session, and then an empty userId is
        // sent. The session id is read directly in either case.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
                ActionTool.getActionSignParams("method", "comments.order.get", "orderId", orderId,
                        "userId", userInfo == null ? "" : userInfo.getUserId(),
                        "sessionId", UserSession.getInstance().getSessionId()));
        // The parsed OrderComments reaches the caller unchanged as the Object of RequestCallback,
        // so the caller has to cast it.
        HttpHelper.get(url, null, OrderComments.class, new HttpResponseListener<OrderComments>() {
            @Override
            public void onStart() {
                // Start and finish are forwarded, unlike in loadComments, so the caller can
                // bracket the request, for example with a progress view.
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(OrderComments comments) {
                callback.onRequestSuccess(comments);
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
            public void onOtherException(Throwable t) {
                ResponseException exception = new ResponseException(t);
                exception.setResultMsg("获取评价失败，请重试");
                callback.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                callback.onRequestFinish();
            }
        });
    }
}
