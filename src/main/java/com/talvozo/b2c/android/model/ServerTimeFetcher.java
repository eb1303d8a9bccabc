/*
 * Fetches the server's current time from the API host's "server.time.get" method and forwards each
 * request event to a ServerTimeCallback. All parameters travel in the URL query, and the InputBean
 * stays empty. Unlike the image upload, no signature is added.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.ServerTimeEntity;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.CopUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器时间拉取器
 */
public class ServerTimeFetcher {
    /**
     * Each method mirrors HttpHelper listener events. onRequestStart and onRequestFinish map
     * onStart and onFinish, onTimeReceived maps onSuccess, and onRequestFail receives all three
     * failure events.
     */
    public interface ServerTimeCallback {
        public void onRequestStart();

        public void onTimeReceived(long time);

        public void onRequestFail(ResponseException exception);

        public void onRequestFinish();
    }

    /**
     * This method is static and keeps no state, so each call sends its own request. The callback
     * must be non-null, since every event calls it.
     */
    public static void fetchServerTime(final ServerTimeCallback callback) {
        InputBean mInputBean = new InputBean();
        Map<String, String> maps = new HashMap<>();
        maps.put("appKey", "YOUR_APP_KEY");
        maps.put("v", "1.0");
        maps.put("method", "server.time.get");
        String serverTimeUrl = CopUtils.buildGetUrl(maps, ServiceUrlConstants.getApiHost());
        HttpHelper.get(serverTimeUrl, mInputBean, ServerTimeEntity.class, new HttpResponseListener() {
            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo statusInfo) {
                // The cast relies on HttpHelper parsing the body into the ServerTimeEntity.class
                // passed above.
                handleEntity((ServerTimeEntity) statusInfo);
            }

            public void handleEntity(ServerTimeEntity s) {
                ServerTimeEntity serverTimeEntity = (ServerTimeEntity) s;
                // getData() is forwarded unchanged as the time value; no unit conversion or offset
                // is applied here.
                callback.onTimeReceived(serverTimeEntity.getData());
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
                // Any other Throwable is wrapped in a ResponseException built from it, so every
                // failure reaches the callback as the same type.
                ResponseException responseException = new ResponseException(e);
                callback.onRequestFail(responseException);
            }

            @Override
            public void onFinish() {
                callback.onRequestFinish();
            }
        });
    }
}
