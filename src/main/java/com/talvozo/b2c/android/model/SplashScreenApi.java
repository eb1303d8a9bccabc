/*
 * Fetches the startup splash page configuration and reports through SplashScreenListener whether
 * to show it and in which form. loadSplashScreen builds signed parameters that include the current
 * session id and issues an asynchronous GET. On success it checks the time window and the type
 * before choosing a callback, and it wraps every failure in a new ResponseException.
 * onRequestStart and onRequestFinish are forwarded from HttpHelper's onStart and onFinish.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.SplashScreenInfo;
import com.talvozo.b2c.android.entity.SplashScreenInfoData;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;

import java.util.Map;

/**
 * 首页启动页请求类
 * 
 */
public class SplashScreenApi {
    /**
     * 首页启动页接口
     * 
     * @param listener 启动页加载结果接口
     */
    public static void loadSplashScreen(final SplashScreenListener listener) {
        Map params = ActionTool.getActionSignParams("method", "app.startup.page.get", "platform", "2",
                "sessionId", UserSession.getInstance().getSessionId());
        // All parameters are carried in the URL, so the input argument is null.
        HttpHelper.get(ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params), null,
                SplashScreenInfo.class, new HttpResponseListener() {

                    @Override
                    public void onStart() {
                        listener.onRequestStart();
                    }

                    @Override
                    public void onSuccess(StatusInfo t) {
                        SplashScreenInfo splashInfo = (SplashScreenInfo) t;
                        // A null response or missing data is reported as an error, not as expired.
                        if (splashInfo != null && splashInfo.getData() != null) {
                            SplashScreenInfoData splashData = splashInfo.getData();
                            long startTime = splashData.getStartTime();
                            long endTime = splashData.getEndTime();
                            long currentTime = System.currentTimeMillis();
                            // 仅在有效期内展示启动页
                            if (currentTime >= startTime && currentTime <= endTime) {
                                String type = splashData.getType();
                                // Only "display" and "activity" lead to showing; any other type,
                                // including null, goes to onSplashError, and calling equals on the
                                // literal keeps a null type from throwing.
                                if ("display".equals(type)) {
                                    listener.onDisplaySplash(splashData);
                                } else if ("activity".equals(type)) {
                                    listener.onActivitySplash(splashData);
                                } else {
                                    listener.onSplashError(new ResponseException());
                                }
                            } else {
                                listener.onSplashExpired();
                            }
                        } else {
                            listener.onSplashError(new ResponseException());
                        }
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        // HTTP and business exceptions are wrapped in a new ResponseException here
                        // instead of being passed on directly.
                        listener.onSplashError(new ResponseException(e));
                    }

                    @Override
                    public void onBusinessException(BusinessException be) {
                        listener.onSplashError(new ResponseException(be));
                    }

                    @Override
                    public void onOtherException(Throwable tr) {
                        listener.onSplashError(new ResponseException(tr));
                    }

                    @Override
                    public void onFinish() {
                        listener.onRequestFinish();
                    }
                });
    }

    /**
     * 首页启动页加载内容接口
     * 
     */
    public interface SplashScreenListener {
        public void onRequestStart();

        public void onRequestFinish();

        /**
         * Each of the two show callbacks receives the same data object, chosen by its type and
         * only inside the valid window.
         */
        public void onDisplaySplash(SplashScreenInfoData data);

        public void onActivitySplash(SplashScreenInfoData data);

        /**
         * Called when the data is valid but the current time falls outside its window, before the
         * start as well as after the end.
         */
        public void onSplashExpired();

        public void onSplashError(ResponseException e);
    }
}
