/*
 * Records every call made to a proxy of a listener interface, so a test can wait for a named
 * callback. Each call lands in invoke, which stores its name and arguments at matching indexes
 * under the recorder's lock. await polls through LocalShopServer.await, which also pumps the main
 * looper, until the wanted name or any failure-like name shows up. Only the first call of each
 * name is ever answered.
 */
package com.talvozo.b2c.android;

import static org.junit.Assert.fail;

import com.talvozo.b2c.android.model.internet.exception.ResponseException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A callback of any listener interface that records each call (name and arguments) for a test
 * to wait for; a call whose name tells of a failure (onFailed, onRequestFail, onError ...) ends
 * any wait.
 */
public final class Recorder<T> implements InvocationHandler {

    /**
     * The proxy to hand to the code under test in place of a real listener.
     */
    public final T callback;

    public final List<String> calls = new ArrayList<>();

    /**
     * Parallel to calls: index i holds the arguments of calls.get(i).
     */
    private final List<Object[]> arguments = new ArrayList<>();

    public Recorder(Class<T> type) {
        // T must be an interface, or newProxyInstance throws IllegalArgumentException.
        callback = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        // Object's own methods are answered, not recorded: equals by identity, hashCode by
        // identity hash, toString as "Recorder".
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Recorder";
        }
        calls.add(method.getName());
        // A no-argument method gets null args; storing an empty array lets await test its length.
        arguments.add(args == null ? new Object[0] : args);
        return null;
    }

    private static boolean failure(String name) {
        // Case-insensitive substring match: "onRequestFail", "onHttpException" and "onError"
        // count, "onFinish" and "onSuccess" do not.
        return name.matches("(?i).*(fail|error|exception).*");
    }

    private synchronized int index(String name) {
        return calls.indexOf(name);
    }

    /**
     * Returns the earliest failure call, or -1 if there is none.
     */
    private synchronized int failureIndex() {
        for (int i = 0; i < calls.size(); i++) {
            if (failure(calls.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the call and answers its first argument; fails on a failure call instead. */
    @SuppressWarnings("unchecked")
    public <V> V await(String name) throws InterruptedException {
        LocalShopServer.await(() -> index(name) >= 0 || failureIndex() >= 0);
        // When both calls arrived, the wanted one wins; this branch runs only when a failure came
        // without it.
        if (index(name) < 0) {
            // A ResponseException is reported as code and message, as in "onFailed: 3 缺少参数 uid";
            // any other argument is reported through its toString.
            Object cause = arguments.get(failureIndex())[0];
            fail(calls.get(failureIndex()) + ": " + (cause instanceof ResponseException
                    ? ((ResponseException) cause).getResultCode() + " " + ((ResponseException) cause).getResultMsg() : cause));
        }
        Object[] args = arguments.get(index(name));
        // A no-argument call yields null. The unchecked cast only fails where the caller uses V as
        // the wrong type.
        return args.length == 0 ? null : (V) args[0];
    }

    /** Waits for a failure call and answers its first argument. */
    @SuppressWarnings("unchecked")
    public <V> V awaitFailure() throws InterruptedException {
        LocalShopServer.await(() -> failureIndex() >= 0);
        // No name check here: the first failure-like call answers, whatever its name.
        return (V) arguments.get(failureIndex())[0];
    }
}
