/*
 * Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk). Maven Central serves only the later
 * io.github.sinaweibosdk:core, whose API is another one and whose code needs native libraries
 * built for Android. See stubs/sdk/README.md.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Makes the share API. The stand-in has no Weibo app to post through: it sees whether the Weibo
 * package is installed, and every share and every answer it reads reports cancelled.
 */
public class WeiboShareSDK {
    /** The package of the Weibo app. */
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** BaseResponse.errCode of a cancelled share. */
    private static final int CANCELLED = 1;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWeiboShareAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            // Any installed Weibo app counts as supporting the API here, while the real SDK also
            // checks the API level of the installed app.
            return isWeiboAppInstalled();
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = CANCELLED;
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                String token, WeiboAuthListener listener) {
            listener.onCancel();
            return false;
        }
    }
}
