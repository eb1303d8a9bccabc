package com.talvozo.b2c.android.wxapi;

/**
 * 微信支付结果：errCode 0 成功，-1 出错，-2 取消。
 */
public interface PayResultListener {

    public void onPayResult(int errCode);
}
