/*
 * Loads the two lists of the search page, each with one signed GET whose address carries the
 * method name and any parameters, so no InputBean is passed. The two loaders report differently.
 * loadHotSearch forwards only outcomes and turns every failure into an HttpResponseException.
 * loadRecommendProducts also forwards the start and end of the request and hands errors on as
 * ResponseException. In both, a reply whose data is null counts as a failure.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.ProductSnapshot;
import com.talvozo.b2c.android.entity.RecommendProductResponse;
import com.talvozo.b2c.android.entity.SearchHotResponse;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.ActionTool;

import java.util.List;

/**
 * 搜索页数据：热门搜索词和推荐商品。
 */
public class SearchHotModel {

    /**
     * Where recommended products are shown; the type code tells the server which list to send.
     */
    public enum RecommendProductType {
        /**
         * The code is sent as the type parameter of product.recommend.get.
         */
        SEARCH_RESULT("1");

        private String type;

        private RecommendProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Every failure, and a reply without data, arrives through onHotSearchError.
     */
    public interface HotSearchListener {
        void onHotSearchLoaded(SearchHotResponse response);

        void onHotSearchError(HttpResponseException exception);
    }

    /**
     * onRequestStart and onRequestEnd follow the request's onStart and onFinish; showProducts gets
     * the data list only when it is not null.
     */
    public interface RecommendProductListener {
        void onRequestStart();

        void onRequestEnd();

        void showProducts(List<ProductSnapshot> products);

        void onError(ResponseException exception);
    }

    /**
     * 热门搜索词。
     */
    public void loadHotSearch(final HotSearchListener listener) {
        String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
                ActionTool.getActionSignParams("method", "search.hot.get"));
        HttpHelper.get(url, null, SearchHotResponse.class, new HttpResponseListener<SearchHotResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SearchHotResponse response) {
                // A reply that succeeded but carries no data is reported with code "0" and a fixed
                // message, so onHotSearchLoaded can rely on getData() not being null.
                if (response.getData() == null) {
                    listener.onHotSearchError(new HttpResponseException("0", "获取热门搜索失败"));
                } else {
                    listener.onHotSearchLoaded(response);
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onHotSearchError(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                // Rewraps the business failure so the listener keeps one error type; the server's
                // code and message are kept, but the exception itself is not.
                listener.onHotSearchError(new HttpResponseException(e.getResultCode(), e.getResultMsg()));
            }

            @Override
            public void onOtherException(Throwable t) {
                // The cause is dropped; the listener only sees code "0" and the fixed message.
                listener.onHotSearchError(new HttpResponseException("0", "获取热门搜索失败"));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 推荐商品。
     */
    public void loadRecommendProducts(final RecommendProductListener listener, RecommendProductType type) {
        String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
                ActionTool.getActionSignParams("method", "product.recommend.get", "type", type.getType()));
        HttpHelper.get(url, null, RecommendProductResponse.class, new HttpResponseListener<RecommendProductResponse>() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(RecommendProductResponse response) {
                // Same null-data rule as for the hot search, but reported as a ResponseException.
                if (response.getData() == null) {
                    listener.onError(new ResponseException("0", "获取推荐商品失败"));
                } else {
                    listener.showProducts(response.getData());
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onError(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onError(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                // Unlike the hot search, the cause is kept and only the message is replaced.
                ResponseException exception = new ResponseException(t);
                exception.setResultMsg("获取推荐商品失败");
                listener.onError(exception);
            }

            @Override
            public void onFinish() {
                // Runs from onFinish, not from the outcome callbacks, so whatever onRequestStart
                // began is ended here after success and failure alike.
                listener.onRequestEnd();
            }
        });
    }
}
