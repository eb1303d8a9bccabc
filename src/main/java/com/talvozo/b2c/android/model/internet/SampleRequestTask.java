/*
 * Runs a request whose body is parsed straight into cls, with no Result wrapper and no check of a
 * result code, so business failures are not reported separately. It reuses JsonRequestTask.call
 * for the network part and takes the same execute arguments: address, InputBean and OkHttpClient.
 */
package com.talvozo.b2c.android.model.internet;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.OkHttpClient;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpSampleResponseListener;

/**
 * 不带 result 外层的请求任务：应答体用 fastjson 直接解析为 cls。回调在主线程：onStart 最先，onFinish 最后。
 */
class SampleRequestTask<V> extends AsyncTask<Object, Void, Object> {

    private final Class<V> cls;

    private final HttpSampleResponseListener<V> listener;

    SampleRequestTask(Class<V> cls, HttpSampleResponseListener<V> listener) {
        this.cls = cls;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            String body = JsonRequestTask.call((String) params[0], (InputBean) params[1], (OkHttpClient) params[2]);
            // The parsed reply is wrapped in an array so that a success, even a null one, can be
            // told apart from a returned exception.
            return new Object[]{JSON.parseObject(body, cls)};
        } catch (Throwable e) {
            return e;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        try {
            if (result instanceof HttpResponseException) {
                listener.onHttpException((HttpResponseException) result);
            } else if (result instanceof Throwable) {
                listener.onOtherException((Throwable) result);
            } else {
                try {
                    // An exception thrown by onSuccess is passed to onOtherException; onFinish
                    // still runs.
                    listener.onSuccess((V) ((Object[]) result)[0]);
                } catch (RuntimeException e) {
                    listener.onOtherException(e);
                }
            }
        } finally {
            listener.onFinish();
        }
    }
}
