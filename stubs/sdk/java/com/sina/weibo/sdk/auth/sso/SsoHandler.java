/*
 * Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk). Maven Central serves only the later
 * io.github.sinaweibosdk:core, whose API is another one and whose code needs native libraries
 * built for Android. See stubs/sdk/README.md.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Sign-in through the Weibo app. The stand-in has none: every sign-in reports cancelled. */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Sign-in through the app, or its web page where there is no app. */
    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    /** Sign-in through the app only. */
    public void authorizeClientSso(WeiboAuthListener listener) {
        listener.onCancel();
    }

    /** Takes the activity result that finishes a sign-in; the stand-in started none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
