/*
 * Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk). Maven Central serves only the later
 * io.github.sinaweibosdk:core, whose API is another one and whose code needs native libraries
 * built for Android. See stubs/sdk/README.md.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** The result of a sign-in; onComplete gets the token's values. */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
