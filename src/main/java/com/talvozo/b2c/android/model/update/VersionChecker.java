/*
 * Decides whether a newer app version exists and reports the answer through UpdateListener, using
 * cached values in the settings preferences when they are stored. checkUpdate calls the update
 * server only when no newversion value is cached. The server path stores the response in
 * latestVersion and then runs the same handleVersion comparison as the cache path. handleVersion
 * compares the installed version code with the latest one, saves the version details when the
 * server strategy is "1", and clears the cached values once the app is up to date.
 */
package com.talvozo.b2c.android.model.update;

import android.content.Context;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.VersionInfo;
import com.talvozo.b2c.android.entity.VersionInfoResponse;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

public class VersionChecker {
    private Context context;

    private String packageName;
    private String channelName;
    private int currentVersionCode;
    /**
     * Set only when a server response arrives, so it stays null on the cached path and can reach
     * onVersionChecked as null.
     */
    private VersionInfo latestVersion;

    public interface UpdateListener {
        /**
         * 请求开始
         */
        void onRequestStart();

        /**
         * 请求完成
         */
        void onRequestFinish();

        /**
         * 版本检查成功
         *
         * @param versionInfo 版本信息，如果已经是最新版本，此参数为null
         * @param update 更新策略是否为1
         */
        void onVersionChecked(VersionInfo versionInfo, boolean update);

        /**
         * 版本检查失败
         *
         * @param responseException 服务的异常信息
         */
        void onCheckFailed(ResponseException responseException);
    }

    public VersionChecker(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        this.channelName = Misc.getChannelName(context);
        this.currentVersionCode = Misc.getVersionCode(context);
    }

    public void checkUpdate(final UpdateListener listener) {
        // A non-empty cached newversion skips the network entirely; it gets a non-empty value only
        // after a strategy "1" response has been seen.
        String newversion = SharedPreferencesUtil.getSharedPreferences("settings", "newversion", "");
        if (newversion == null || "".equals(newversion)) {
            requestVersionInfo(listener);
        } else {
            String versioncode = SharedPreferencesUtil.getSharedPreferences("settings", "versioncode", "");
            handleVersion(listener, versioncode);
        }
    }

    private void handleVersion(UpdateListener listener, String versioncode) {
        //本地保存的更新策略
        String strategy = SharedPreferencesUtil.getSharedPreferences("settings", "res", "");
        currentVersionCode = Misc.getVersionCode(context);
        //比较当前版本号与最新版本号
        if(currentVersionCode < Integer.valueOf(versioncode)) {
            // A fresh server answer with strategy "1" is saved in full, so later checkUpdate calls
            // can skip the network until the app reaches that version.
            if(latestVersion != null && "1".equals(latestVersion.getStrategy())) {
                //更新策略为1：保存最新版本信息
                SharedPreferencesUtil.setSharedPreferences("settings", "newversion", latestVersion.getVersionCode());
                SharedPreferencesUtil.setSharedPreferences("settings", "releaseNotes", latestVersion.getReleaseNotes());
                SharedPreferencesUtil.setSharedPreferences("settings", "versioncode", latestVersion.getVersionCode());
                SharedPreferencesUtil.setSharedPreferences("settings", "res", latestVersion.getStrategy());
                SharedPreferencesUtil.setSharedPreferences("settings", "apkUrl", latestVersion.getUrl());
                SharedPreferencesUtil.setSharedPreferences("settings", "versionName", latestVersion.getVersionName());
                listener.onVersionChecked(latestVersion, true);
            } else if(strategy != null && "1".equals(strategy)) {
                //有升级标识
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.setReleaseNotes(SharedPreferencesUtil.getSharedPreferences("settings", "releaseNotes", ""));
                versionInfo.setUrl(SharedPreferencesUtil.getSharedPreferences("settings", "apkUrl", ""));
                versionInfo.setVersionName(SharedPreferencesUtil.getSharedPreferences("settings", "versionName", ""));
                listener.onVersionChecked(versionInfo, true);
            } else {
                listener.onVersionChecked(latestVersion, false);
            }
        } else {
            //已是最新版本，清空本地数据
            SharedPreferencesUtil.setSharedPreferences("settings", "newversion", "");
            SharedPreferencesUtil.setSharedPreferences("settings", "releaseNotes", "");
            SharedPreferencesUtil.setSharedPreferences("settings", "versionName", "");
            SharedPreferencesUtil.setSharedPreferences("settings", "res", "");
            listener.onVersionChecked(null, false);
        }
    }

    public void requestVersionInfo(final UpdateListener listener) {
        InputBean inputBean = new InputBean();
        // The installed version code, package name and channel name go to the update host as query
        // parameters.
        inputBean.putQueryParam("versionCode", currentVersionCode);
        inputBean.putQueryParam("packageName", packageName);
        inputBean.putQueryParam("channelName", channelName);
        HttpHelper.get(ServiceUrlConstants.getUpdateHost(), inputBean, VersionInfoResponse.class, new HttpResponseListener() {

            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo statusInfo) {
                VersionInfoResponse response = (VersionInfoResponse) statusInfo;
                handleResponse(response);
            }

            public void handleResponse(VersionInfoResponse response) {
                // latestVersion must be assigned before handleVersion runs, because handleVersion
                // reads it to decide whether to save the server's details.
                latestVersion = response.getData();
                handleVersion(listener, response.getData().getVersionCode());
            }

            @Override
            public void onHttpException(HttpResponseException ex) {
                // HTTP failures have their message replaced with the localized
                // http_exception_string, while business exceptions pass through unchanged.
                ex.setResultMsg(context.getString(R.string.http_exception_string));
                listener.onCheckFailed(ex);
            }

            @Override
            public void onBusinessException(BusinessException ex) {
                listener.onCheckFailed(ex);
            }

            @Override
            public void onOtherException(Throwable ex) {
                // Any other failure is wrapped in a ResponseException that carries a fixed
                // message.
                ResponseException re = new ResponseException(ex);
                re.setResultMsg("检查更新失败");
                listener.onCheckFailed(re);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });

    }
}
