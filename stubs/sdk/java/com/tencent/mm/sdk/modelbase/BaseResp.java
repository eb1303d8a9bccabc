/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): an answer that IWXAPI.handleIntent hands
 * to the IWXAPIEventHandler. See stubs/sdk/README.md.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -1 error, -2 cancelled by the user. */
    public int errCode;

    public abstract int getType();
}
