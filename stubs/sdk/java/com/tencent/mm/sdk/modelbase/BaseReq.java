/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the request type that IWXAPI.sendReq
 * takes. See stubs/sdk/README.md.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The caller's id for this request, handed back with WeChat's answer. */
    public String transaction;
}
