/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk). Maven Central serves the renamed
 * com.tencent.mm.opensdk:wechat-sdk-android 6.8.34, but its classes do not load on a JVM under
 * Robolectric (VerifyError: class files without stack map frames). This stand-in has no WeChat
 * app to talk to: it sees whether the WeChat package is installed and hands no request on, so
 * nothing is shared or paid. See stubs/sdk/README.md.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** The package of the WeChat app. */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            // This is a fixed 0 even when WeChat is installed, unlike the real SDK, which gives
            // the API level that the installed WeChat app supports.
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(PAY_ERR_CODE, -2);
            handler.onResp(resp);
            return true;
        }
    }
}
