package com.talvozo.b2c.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.entity.LoginData;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.RequestBuilder;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Logging in against the shop server, and the session kept across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private UserBaseInfo reply;

    private String failure;

    private boolean finished;

    private UserBaseInfo call(boolean post, String url, String... pairs) throws InterruptedException {
        reply = null;
        finished = false;
        HttpResponseListener<UserBaseInfo> listener = new HttpResponseListener<UserBaseInfo>() {
            public void onStart() {
            }

            public void onSuccess(UserBaseInfo t) {
                reply = t;
            }

            public void onHttpException(HttpResponseException e) {
                failure = e.getResultMsg();
            }

            public void onBusinessException(BusinessException e) {
                failure = e.getResultCode();
            }

            public void onOtherException(Throwable e) {
                failure = e.toString();
            }

            public void onFinish() {
                finished = true;
            }
        };
        if (post) {
            HttpHelper.post(url, RequestBuilder.buildInputBean(false, pairs), UserBaseInfo.class, listener);
        } else {
            HttpHelper.get(url, null, UserBaseInfo.class, listener);
        }
        LocalShopServer.await(() -> finished);
        assertNull(failure);
        return reply;
    }

    /** A new process: the session comes back from the preferences. */
    private static UserSession restart() throws Exception {
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return UserSession.getInstance();
    }

    @Test
    public void loggedInUserIsKeptAcrossRestartsUntilLogout() throws Exception {
        UserBaseInfo login = call(true, ServiceUrlConstants.getApiHost(),
                "method", "user.login", "userName", "talvozo01", "password", "abc123456");
        UserSession.getInstance().setSessionId(JsonUtils.parse(login.getData(), LoginData.class).getSessionId());
        assertFalse(UserSession.getInstance().isLoggedIn());

        UserBaseInfo user = call(false, ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
                ActionTool.getActionSignParams("sessionId", UserSession.getInstance().getSessionId(), "method", "user.get")));
        UserSession.getInstance().saveUserInfo(JsonUtils.parse(user.getData(), UserInfo.class));

        UserSession session = restart();
        assertTrue(session.isLoggedIn());
        assertEquals("10001", session.getUserInfo().getUserId());
        assertEquals("小淘", session.getUserInfo().getNickName());
        assertEquals(631152000000L, session.getUserInfo().getBirthday());

        session.saveUserInfo(null);
        session = restart();
        assertFalse(session.isLoggedIn());
        assertNull(session.getSessionId());
    }
}
