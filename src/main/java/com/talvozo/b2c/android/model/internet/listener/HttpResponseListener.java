/*
 * Callbacks for a request whose reply is parsed into a StatusInfo subclass V. Between onStart and
 * onFinish exactly one of the four outcome methods runs. Cleanup that must happen in every case,
 * such as dismissing a dialog, therefore belongs in onFinish.
 */
package com.talvozo.b2c.android.model.internet.listener;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;

/**
 * 接口请求回调，全部在主线程调用：先 onStart，再是结果回调之一，最后 onFinish。
 */
public interface HttpResponseListener<V extends StatusInfo> {

    public void onStart();

    /**
     * 应答的 result 为 "1"。
     */
    public void onSuccess(V t);

    /**
     * 连接失败或 HTTP 状态不是 2xx。
     */
    public void onHttpException(HttpResponseException e);

    /**
     * 应答的 result 不是 "1"：错误码与说明在异常里。
     */
    public void onBusinessException(BusinessException e);

    /**
     * 其他错误，如应答无法解析或 onSuccess 抛出的异常。
     */
    public void onOtherException(Throwable e);

    public void onFinish();
}
