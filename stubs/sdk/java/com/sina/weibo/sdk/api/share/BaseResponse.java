/*
 * Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk). Maven Central serves only the later
 * io.github.sinaweibosdk:core, whose API is another one and whose code needs native libraries
 * built for Android. See stubs/sdk/README.md.
 */
package com.sina.weibo.sdk.api.share;

/** The answer to a share: errCode 0 shared, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
}
