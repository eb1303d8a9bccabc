/*
 * Drives ServerTimeFetcher and SplashScreenApi against the local shop server and records, in
 * order, which callbacks ran and whether each ran on the main looper. Each listener appends its
 * name to events and, where a value arrives, appends the value to results. The tests wait until
 * finish appears and then compare the whole sequence, so an extra, missing or reordered callback,
 * or one delivered off the main thread, fails the test. JUnit builds a new instance for each test,
 * so both lists start empty.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.entity.SplashScreenInfoData;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests made by the app's own model code, through HttpHelper and its tasks, to the local shop
 * server and back.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRequestTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * Holds callback names in arrival order. A name gets the suffix " off main thread" when its
     * callback ran elsewhere, which makes the exact-list asserts fail.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Holds payloads in arrival order: the parsed time, the failure exception or the splash data.
     * Each test reads index 0.
     */
    private final List<Object> results = new ArrayList<>();

    /** Records a callback and whether it ran on the main thread. */
    private void event(String name) {
        // Loopers are compared rather than threads; on a thread without a looper myLooper is null,
        // so such a thread also counts as off the main thread.
        events.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main thread"));
    }

    private ServerTimeFetcher.ServerTimeCallback timeCallback() {
        return new ServerTimeFetcher.ServerTimeCallback() {
            public void onRequestStart() {
                event("start");
            }

            public void onTimeReceived(long time) {
                event("time");
                results.add(time);
            }

            public void onRequestFail(ResponseException exception) {
                event("fail");
                results.add(exception);
            }

            public void onRequestFinish() {
                event("finish");
            }
        };
    }

    @Test
    public void serverTimeArrivesParsedOnTheMainThread() throws Exception {
        // The time is taken before the call so the server time can be bounded on both sides: it
        // must lie between this value and the moment after finish.
        long before = System.currentTimeMillis();
        ServerTimeFetcher.fetchServerTime(timeCallback());
        LocalShopServer.await(() -> events.contains("finish"));

        assertEquals(List.of("start", "time", "finish"), events);
        long time = (Long) results.get(0);
        assertTrue(before <= time && time <= System.currentTimeMillis());
    }

    @Test
    public void serverDownReachesTheHttpErrorPath() throws Exception {
        // With the server stopped the connection fails. The failure must still arrive between
        // start and finish, as an HttpResponseException.
        server.stop();
        ServerTimeFetcher.fetchServerTime(timeCallback());
        LocalShopServer.await(() -> events.contains("finish"));

        assertEquals(List.of("start", "fail", "finish"), events);
        assertTrue(results.get(0) instanceof HttpResponseException);
    }

    @Test
    public void splashPageOfThePlatformIsDisplayed() throws Exception {
        SplashScreenApi.loadSplashScreen(new SplashScreenApi.SplashScreenListener() {
            public void onRequestStart() {
                event("start");
            }

            public void onRequestFinish() {
                event("finish");
            }

            public void onDisplaySplash(SplashScreenInfoData data) {
                event("display");
                results.add(data);
            }

            public void onActivitySplash(SplashScreenInfoData data) {
                event("activity");
            }

            public void onSplashExpired() {
                event("expired");
            }

            public void onSplashError(ResponseException e) {
                event("error " + e.getResultMsg());
            }
        });
        // The wait is for finish rather than display, so the order check below also proves that
        // display came before finish and that neither expired nor error fired.
        LocalShopServer.await(() -> events.contains("finish"));

        assertEquals(List.of("start", "display", "finish"), events);
        SplashScreenInfoData data = (SplashScreenInfoData) results.get(0);
        // The image address is expected to begin with this run's server.url(), so the splash image
        // points at the local server.
        assertEquals(server.url() + "/static/splash.png", data.getImgUrl());
        assertEquals(3000, data.getDisplayDuration());
    }
}
