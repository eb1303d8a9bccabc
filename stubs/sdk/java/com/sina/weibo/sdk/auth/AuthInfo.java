/*
 * Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk). Maven Central serves only the later
 * io.github.sinaweibosdk:core, whose API is another one and whose code needs native libraries
 * built for Android. See stubs/sdk/README.md.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's key, redirect address and the scope of a sign-in; the stand-in signs no one in. */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
