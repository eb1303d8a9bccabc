/*
 * Runs one API request off the main thread and delivers the outcome to an HttpResponseListener on
 * the main thread. execute must be given the address, the InputBean and the OkHttpClient, in that
 * order. call sends them and returns the body, and doInBackground parses it into cls, checks the
 * Result code, and returns either the reply or a Throwable. onPostExecute then picks one outcome
 * callback by the type of that object and always ends with onFinish.
 */
package com.talvozo.b2c.android.model.internet;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.talvozo.b2c.android.entity.Result;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.CopUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求任务：execute(url, InputBean, OkHttpClient)。请求在后台线程发出，应答用 fastjson 解析为 cls；
 * 回调在主线程：onStart 最先，onFinish 最后。
 */
class JsonRequestTask<V extends StatusInfo> extends AsyncTask<Object, Void, Object> {

    /**
     * Content type of the empty body sent when a POST has no parameter with a non-null value.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private final Class<V> cls;

    private final HttpResponseListener<V> listener;

    JsonRequestTask(Class<V> cls, HttpResponseListener<V> listener) {
        this.cls = cls;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    /**
     * Returns the parsed reply, or the exception that ends the request.
     */
    @Override
    protected Object doInBackground(Object... params) {
        try {
            // params are cast by position, so any other order or type ends in a
            // ClassCastException, which is caught below and reported through onOtherException.
            String body = call((String) params[0], (InputBean) params[1], (OkHttpClient) params[2]);
            V reply = JSON.parseObject(body, cls);
            // A body that parses to null or has no Result becomes an IllegalStateException, which
            // reaches onOtherException.
            Result result = reply == null ? null : reply.getResult();
            if (result == null) {
                return new IllegalStateException("reply without result: " + body);
            }
            // Only result code "1" counts as success; any other code, e.g. "0", becomes a
            // BusinessException with the server's code and message.
            if (!"1".equals(result.getResult())) {
                return new BusinessException(result.getResult(), result.getMessage());
            }
            return reply;
        } catch (Throwable e) {
            return e;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        try {
            // HttpResponseException and BusinessException are tested before the general Throwable
            // branch, so each reaches its own callback.
            if (result instanceof HttpResponseException) {
                listener.onHttpException((HttpResponseException) result);
            } else if (result instanceof BusinessException) {
                listener.onBusinessException((BusinessException) result);
            } else if (result instanceof Throwable) {
                listener.onOtherException((Throwable) result);
            } else {
                try {
                    // An exception thrown by the listener's onSuccess is passed to its
                    // onOtherException, so one request can report both.
                    listener.onSuccess((V) result);
                } catch (RuntimeException e) {
                    listener.onOtherException(e);
                }
            }
        } finally {
            // finally makes onFinish run after every outcome, even when a callback throws.
            listener.onFinish();
        }
    }

    /**
     * Sends the request and returns the reply body. GET puts the parameters in the query, POST
     * sends them as a form. A connection failure or a status other than 2xx throws
     * HttpResponseException.
     */
    static String call(String url, InputBean args, OkHttpClient client) throws HttpResponseException {
        // args must not be null.
        Map<String, Object> params = args.getQueryParams();
        Request.Builder builder = new Request.Builder();
        try {
            if (args.getRequestMethod() == InputBean.RequestMethod.POST) {
                builder.url(url);
                FormEncodingBuilder form = new FormEncodingBuilder();
                boolean empty = true;
                // Parameters with null values are left out of the form; if none remain, the empty
                // body below is sent.
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        form.add(param.getKey(), String.valueOf(param.getValue()));
                        empty = false;
                    }
                }
                builder.post(empty ? RequestBody.create(FORM, new byte[0]) : form.build());
            } else {
                Map<String, String> query = new LinkedHashMap<String, String>();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // Unlike POST, GET keeps keys with null values and hands them to
                    // CopUtils.buildGetUrl as null.
                    query.put(param.getKey(), param.getValue() == null ? null : String.valueOf(param.getValue()));
                }
                builder.url(CopUtils.buildGetUrl(query, url));
            }
            // Requests are forced to the network unless the bean is marked cacheable, which an
            // InputBean is not by default.
            if (!args.isCacheable()) {
                builder.cacheControl(CacheControl.FORCE_NETWORK);
            }
            Response response = client.newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                // The body is closed before throwing so the connection is released; a status such
                // as 404 becomes the code "404".
                response.body().close();
                throw new HttpResponseException(String.valueOf(response.code()), response.message());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new HttpResponseException(e);
        } catch (IllegalArgumentException e) {
            // An address OkHttp cannot parse.
            throw new HttpResponseException(e);
        }
    }
}
