/*
 * Fetches search suggestions for a keyword with one signed GET to search.suggestion.get and
 * reports to a SuggestionCallback. Every failure, whether a network error, a business error, any
 * other exception or a reply without data, becomes an HttpResponseException, so the callback has a
 * single error path. Start and finish are not passed on.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.SuggestionResponse;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.ActionTool;

/**
 * 搜索框输入时的搜索建议。
 */
public class SuggestionModel {

    /**
     * Every failure, and a reply without data, arrives through onNetworkError.
     */
    public interface SuggestionCallback {
        void onSuggestionLoaded(SuggestionResponse response);

        void onNetworkError(HttpResponseException exception);
    }

    public void loadSuggestions(String keyword, final SuggestionCallback callback) {
        String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
                ActionTool.getActionSignParams("method", "search.suggestion.get", "keyword", keyword));
        HttpHelper.get(url, null, SuggestionResponse.class, new HttpResponseListener<SuggestionResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SuggestionResponse response) {
                // Missing data is reported like a failure, so onSuggestionLoaded can rely on
                // getData() not being null.
                if (response.getData() == null) {
                    callback.onNetworkError(new HttpResponseException("0", "获取搜索建议失败"));
                } else {
                    callback.onSuggestionLoaded(response);
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                callback.onNetworkError(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                // Keeps the server's code and message but not the BusinessException itself.
                callback.onNetworkError(new HttpResponseException(e.getResultCode(), e.getResultMsg()));
            }

            @Override
            public void onOtherException(Throwable t) {
                // The throwable is discarded; the callback sees code "0" and the fixed message,
                // the same as for missing data.
                callback.onNetworkError(new HttpResponseException("0", "获取搜索建议失败"));
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
