/*
 * Receives the stages of one asynchronous request: its start, a typed result or a
 * ResponseException on failure, and its finish.
 */
package com.talvozo.b2c.android.model.callback;

import com.talvozo.b2c.android.model.internet.exception.ResponseException;

public interface RequestCallback<T> {
    void onRequestStart();
    void onRequestSuccess(T t);
    void onRequestFinish();
    void onRequestFail(ResponseException responseException);
}
