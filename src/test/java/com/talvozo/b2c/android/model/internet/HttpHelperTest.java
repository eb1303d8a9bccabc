/*
 * Calls HttpHelper.get and HttpHelper.post directly with InputBean parameters and a listener that
 * logs each callback as a short line. Each test waits for finish and compares the full sequence of
 * lines. The tests cover a success, a business error carried inside a normal JSON reply, an HTTP
 * status error and a reply that is not the JSON envelope. Together they show which listener method
 * each kind of failure reaches, and that start and finish wrap every request.
 */
package com.talvozo.b2c.android.model.internet;

import static org.junit.Assert.assertEquals;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.entity.SplashScreenInfo;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The request tasks' paths: parameters in the query or the form, and each kind of failure.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * Holds lines such as "http 404" or "business 4 <message>". This format is what the asserts
     * compare, so changing a listener line changes every expected list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The method is generic over the response type, so one recorder serves each request's bean
     * class. Success logs only the class's simple name.
     */
    private <V extends StatusInfo> HttpResponseListener<V> recorder() {
        return new HttpResponseListener<V>() {
            public void onStart() {
                events.add("start");
            }

            public void onSuccess(V t) {
                events.add("success " + t.getClass().getSimpleName());
            }

            public void onHttpException(HttpResponseException e) {
                events.add("http " + e.getResultCode());
            }

            public void onBusinessException(BusinessException e) {
                events.add("business " + e.getResultCode() + " " + e.getResultMsg());
            }

            public void onOtherException(Throwable e) {
                events.add("other");
            }

            public void onFinish() {
                events.add("finish");
            }
        };
    }

    private void awaitFinish() throws InterruptedException {
        LocalShopServer.await(() -> events.contains("finish"));
    }

    @Test
    public void getJoinsTheBeanToTheQueryTheUrlHas() throws Exception {
        InputBean bean = new InputBean();
        // The method parameter is already in the URL's query, so this checks that get adds the
        // bean's parameter to that query instead of losing either one.
        bean.putQueryParam("platform", 2);
        HttpHelper.get(ServiceUrlConstants.getApiHost() + "?method=app.startup.page.get", bean,
                SplashScreenInfo.class, recorder());
        awaitFinish();
        assertEquals(List.of("start", "success SplashScreenInfo", "finish"), events);
    }

    @Test
    public void postSendsAFormAndAnErrorResultIsABusinessException() throws Exception {
        InputBean bean = new InputBean();
        // For post, the putQueryParam values, including method, are sent as a form, since this URL
        // has no query.
        bean.putQueryParam("method", "user.login");
        bean.putQueryParam("userName", "talvozo01");
        bean.putQueryParam("password", "wrong-password");
        HttpHelper.post(ServiceUrlConstants.getApiHost(), bean, UserBaseInfo.class, recorder());
        awaitFinish();
        // The refused login comes back inside a normal reply, so it reaches onBusinessException
        // with code 4 and the server's message, not the HTTP path.
        assertEquals(List.of("start", "business 4 用户名或密码错误", "finish"), events);
    }

    @Test
    public void failuresOtherThanBusinessOnes() throws Exception {
        // A path the server does not serve answers with status 404, which reaches onHttpException.
        HttpHelper.get(server.url() + "/nowhere", null, StatusInfo.class, recorder());
        awaitFinish();
        // Removing the first finish lets awaitFinish wait for the second request's finish. That is
        // why the expected list below holds only one finish.
        events.remove("finish");
        // A reply that is not the JSON envelope.
        HttpHelper.get(server.url() + "/static/splash.png", null, StatusInfo.class, recorder());
        awaitFinish();
        // The first request ends with "http 404" and its finish removed. The second ends in
        // onOtherException, the path for a body that cannot be read as the envelope.
        assertEquals(List.of("start", "http 404", "start", "other", "finish"), events);
    }
}
