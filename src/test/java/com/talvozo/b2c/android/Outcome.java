package com.talvozo.b2c.android;

import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;

/**
 * Records what a request hands its RequestCallback: the value or the failure.
 */
public class Outcome<T> implements RequestCallback<T> {

    public T value;

    public ResponseException failure;

    private boolean finished;

    public void onRequestStart() {
    }

    public void onRequestSuccess(T t) {
        value = t;
    }

    public void onRequestFinish() {
        finished = true;
    }

    public void onRequestFail(ResponseException e) {
        failure = e;
    }

    /** Waits for onRequestFinish. */
    public Outcome<T> await() throws InterruptedException {
        LocalShopServer.await(() -> finished);
        return this;
    }
}
