/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the API object. See stubs/sdk/README.md.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level of the installed WeChat app, 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands the request to the WeChat app; false when it could not be handed on. */
    boolean sendReq(BaseReq req);
}
