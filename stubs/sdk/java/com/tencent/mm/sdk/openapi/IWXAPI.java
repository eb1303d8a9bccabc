/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the API object. See stubs/sdk/README.md.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level of the installed WeChat app, 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands the request to the WeChat app; false when it could not be handed on. */
    boolean sendReq(BaseReq req);

    /**
     * Hands the payment answer that the intent carries to the handler: the errCode in the
     * extra PAY_ERR_CODE, and when there is none (no WeChat app answered), -2, cancelled.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** The intent extra with a payment answer's errCode; only a test puts it there. */
    String PAY_ERR_CODE = "standin_pay_err_code";
}
