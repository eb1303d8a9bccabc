/*
 * Follows the same call order as HttpResponseListener, for replies without the result wrapper.
 * There is no business-error callback, so every failure arrives as an HTTP or other exception.
 */
package com.talvozo.b2c.android.model.internet.listener;

import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;

/**
 * 不带 result 外层的应答回调：应答体直接解析为 V。回调全部在主线程，先 onStart，最后 onFinish。
 */
public interface HttpSampleResponseListener<V> {

    public void onStart();

    public void onSuccess(V t);

    public void onHttpException(HttpResponseException e);

    public void onOtherException(Throwable e);

    public void onFinish();
}
