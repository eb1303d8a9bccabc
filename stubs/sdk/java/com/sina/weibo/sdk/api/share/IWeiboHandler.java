/*
 * Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk). Maven Central serves only the later
 * io.github.sinaweibosdk:core, whose API is another one and whose code needs native libraries
 * built for Android. See stubs/sdk/README.md.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Receives the answer to a share. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
