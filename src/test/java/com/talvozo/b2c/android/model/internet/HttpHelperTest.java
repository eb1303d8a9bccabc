package com.talvozo.b2c.android.model.internet;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.model.ServerTimeFetcher;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The request tasks' failures other than the server's refusals (which the screen tests meet): an
 * HTTP error status, a reply that is not the envelope, and a server that is down, as a model
 * (ServerTimeFetcher, which the returns screen asks) hands it on to its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private final List<String> events = new ArrayList<>();

    /** Records a callback, marked when it did not run on the main thread. */
    private void event(String name) {
        events.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main thread"));
    }

    private <V extends StatusInfo> HttpResponseListener<V> recorder() {
        return new HttpResponseListener<V>() {
            public void onStart() {
                event("start");
            }

            public void onSuccess(V t) {
                event("success " + t.getClass().getSimpleName());
            }

            public void onHttpException(HttpResponseException e) {
                event("http " + e.getResultCode());
            }

            public void onBusinessException(BusinessException e) {
                event("business " + e.getResultCode() + " " + e.getResultMsg());
            }

            public void onOtherException(Throwable e) {
                event("other");
            }

            public void onFinish() {
                event("finish");
            }
        };
    }

    private void awaitFinish() throws InterruptedException {
        LocalShopServer.await(() -> events.contains("finish"));
    }

    @Test
    public void failuresOtherThanBusinessOnes() throws Exception {
        HttpHelper.get(server.url() + "/nowhere", null, StatusInfo.class, recorder());
        awaitFinish();
        events.remove("finish");
        // A reply that is not the JSON envelope.
        HttpHelper.get(server.url() + "/static/splash.png", null, StatusInfo.class, recorder());
        awaitFinish();
        assertEquals(List.of("start", "http 404", "start", "other", "finish"), events);
    }

    @Test
    public void serverDownReachesTheModelsFailureCallback() throws Exception {
        server.stop();
        ServerTimeFetcher.fetchServerTime(new ServerTimeFetcher.ServerTimeCallback() {
            public void onRequestStart() {
                event("start");
            }

            public void onTimeReceived(long time) {
                event("time");
            }

            public void onRequestFail(ResponseException exception) {
                event(exception instanceof HttpResponseException ? "http" : "fail");
            }

            public void onRequestFinish() {
                event("finish");
            }
        });
        awaitFinish();
        assertEquals(List.of("start", "http", "finish"), events);
    }
}
