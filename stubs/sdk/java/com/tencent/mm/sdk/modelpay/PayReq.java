/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a payment request with the fields the
 * shop server signs. See stubs/sdk/README.md.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
