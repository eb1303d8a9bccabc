/*
 * Sends the user account requests and adapts the generic HttpResponseListener to the caller's
 * callback. Apart from the bean form of requestUserAction, each request names its server method in
 * signed parameters built by actionUrl, so the whole request sits in the address and no InputBean
 * is passed. Three reply shapes are used. postForResult hands on the reply's Result, sendForData
 * parses the reply's data into a given class, and requestUserAction passes the raw UserBaseInfo to
 * a UserBussListener tagged with a UserAction. Calls made for the logged-in user read the session
 * id from UserSession at the moment of the call.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.LoginData;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.JsonUtils;

import java.io.IOException;

/**
 * 用户相关操作：登录、注册、验证码、密码、实名认证、退出，以及按地址或参数发出的通用用户请求。
 * All methods are static and every callback arrives on the main thread.
 */
public class UserActionModel {

    /**
     * Tells a UserBussListener which request answered, so one listener can serve several.
     */
    public enum UserAction {
        ACTION_COMMON,
        ACTION_GET_USERINFO,
        ACTION_MODIFY_USER_INFO,
        ACTION_COUPON_NO_USE
    }

    /**
     * Sends a ready signed address with GET. The listener gets the reply as UserBaseInfo, whose
     * getData() holds the JSON text of the reply data.
     */
    public static void requestUserAction(String url, final UserBussListener listener, final UserAction action) {
        HttpHelper.get(url, null, UserBaseInfo.class, userBussListener(listener, action));
    }

    /**
     * Posts the parameters of bean to the API host; otherwise as requestUserAction(url, ..).
     */
    public static void requestUserAction(final UserBussListener listener, final UserAction action, InputBean bean) {
        // Posts to the bare API host, so the method name and any sign must already be in bean, for
        // instance from RequestBuilder.buildInputBean.
        HttpHelper.post(ServiceUrlConstants.getApiHost(), bean, UserBaseInfo.class, userBussListener(listener, action));
    }

    /**
     * Maps each request callback one to one onto the UserBussListener and adds the action to the
     * outcome callbacks; a business failure arrives as onFaile.
     */
    private static HttpResponseListener<UserBaseInfo> userBussListener(final UserBussListener listener, final UserAction action) {
        return new HttpResponseListener<UserBaseInfo>() {
            @Override
            public void onStart() {
                listener.onStartTask();
            }

            @Override
            public void onSuccess(UserBaseInfo info) {
                // info is passed unparsed; the listener reads getData() itself.
                listener.onSuccess(action, info);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onHttpException(action, e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                // Business failures, where the server answered with a result code other than
                // success, reach onFaile rather than onHttpException.
                listener.onFaile(action, e);
            }

            @Override
            public void onOtherException(Throwable t) {
                listener.onOtherException(action, t);
            }

            @Override
            public void onFinish() {
                listener.onFinishTask();
            }
        };
    }

    /**
     * 登录。成功时回调 LoginData（含 sessionId）；会话本身由调用方保存。
     */
    public static void login(String userName, String password, final RequestCallback<Object> callback, String ip, String uuid) {
        // The reply's data is parsed into LoginData; ip and uuid are sent with the credentials as
        // further signed parameters.
        String url = actionUrl("method", "user.login", "userName", userName, "password", password,
                "ip", ip, "uuid", uuid);
        sendForData(true, url, LoginData.class, callback, "登录失败，请稍后重试。");
    }

    /**
     * 获取用户信息（user.get），成功时回调 UserInfo。
     */
    public static void getUserInfo(String sessionId, final RequestCallback<Object> callback) {
        String url = actionUrl("method", "user.get", "sessionId", sessionId);
        // Sent with GET, unlike login; the session id is the one passed in, not the one held by
        // UserSession.
        sendForData(false, url, UserInfo.class, callback, "获取用户信息失败，请稍后重试。");
    }

    /**
     * 退出登录：服务端注销当前会话。
     */
    public static void logout(final RequestCallback<Object> callback) {
        // Reads the session id at call time; nothing here clears the local session.
        String url = actionUrl("method", "user.logout", "sessionId", UserSession.getInstance().getSessionId());
        postForResult(url, callback, "退出登录失败，请稍后重试。");
    }

    /**
     * 快速注册。成功时 Result.message 为新账号的登录名。
     */
    public static void fastRegister(String phone, String code, String password, final RequestCallback<Object> callback, String ip, String uuid) {
        // The phone number goes in the mb parameter, as in every request here that takes a mobile
        // number.
        String url = actionUrl("method", "user.register.fast", "mb", phone, "code", code, "password", password,
                "ip", ip, "uuid", uuid);
        postForResult(url, callback, "注册失败，请稍后重试。");
    }

    /**
     * 注册活动信息：result.message 不为空时表示有注册活动。
     */
    public static void getRegisterStatus(final RequestCallback<StatusInfo> callback) {
        String url = actionUrl("method", "user.register.status");
        // Hands the whole StatusInfo on, not just its Result as postForResult does, and uses GET.
        HttpHelper.get(url, null, StatusInfo.class, new HttpResponseListener<StatusInfo>() {
            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo info) {
                callback.onRequestSuccess(info);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                callback.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                callback.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                // Other errors get the fixed message, with the cause kept.
                callback.onRequestFail(fail(t, "获取注册信息失败"));
            }

            @Override
            public void onFinish() {
                callback.onRequestFinish();
            }
        });
    }

    /**
     * 普通注册；name 由调用方做过 URL 编码。
     */
    public static void register(String name, String phone, String password, String email, String code, final RequestCallback<Object> callback) {
        String url = actionUrl("method", "user.register", "userName", name, "mb", phone, "password", password,
                "email", email, "code", code);
        postForResult(url, callback, "注册失败，请稍后重试。");
    }

    /**
     * 快速注册的短信验证码，与注册、找回密码的相同。
     */
    public static void getFastRegisterCode(String phone, final RequestCallback<Object> callback) {
        // Delegates, so fast registration and registration share one code request and one failure
        // message.
        getVerifyCode(phone, callback);
    }

    /**
     * 注册、找回密码的短信验证码。
     */
    public static void getVerifyCode(String phone, final RequestCallback<Object> callback) {
        String url = actionUrl("method", "user.code.get", "mb", phone);
        postForResult(url, callback, "获取验证码失败，请稍后重试。");
    }

    /**
     * 已登录用户修改密码前的短信验证码。
     */
    public static void sendVerifyCode(String userId, String mobile, final RequestCallback<Object> callback) {
        // Differs from getVerifyCode only by adding uid and the current session id.
        String url = actionUrl("method", "user.code.get", "mb", mobile, "uid", userId,
                "sessionId", UserSession.getInstance().getSessionId());
        postForResult(url, callback, "获取验证码失败，请稍后重试。");
    }

    /**
     * 校验短信验证码。
     */
    public static void validateVerifyCode(String mobile, String code, final RequestCallback<Object> callback) {
        // Posts only the phone and the code; no session is sent.
        String url = actionUrl("method", "user.code.check", "mb", mobile, "code", code);
        postForResult(url, callback, "验证码校验失败，请稍后重试。");
    }

    /**
     * 找回密码：凭验证码设置新密码。
     */
    public static void resetPassword(String phone, String password, String code, final RequestCallback<Object> callback) {
        // No session and no old password are sent, only the phone, the new password and the code.
        String url = actionUrl("method", "user.password.reset", "mb", phone, "password", password, "code", code);
        postForResult(url, callback, "重置密码失败，请稍后重试。");
    }

    /**
     * 修改登录密码。
     */
    public static void modifyLoginPwd(String userId, String mobile, String oldPassword, String newPassword, String code,
                                      final RequestCallback<Object> callback) {
        // The new password is sent as password and the old one as oldPassword.
        String url = actionUrl("method", "user.password.modify", "uid", userId, "mb", mobile,
                "oldPassword", oldPassword, "password", newPassword, "code", code,
                "sessionId", UserSession.getInstance().getSessionId());
        postForResult(url, callback, "修改密码失败，请稍后重试。");
    }

    /**
     * 实名认证。
     */
    public static void verifyRealName(String idCard, String realName, final RequestCallback<Object> callback) {
        // With no UserInfo in the session the request still goes out, with an empty uid.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        String uid = userInfo == null ? "" : userInfo.getUserId();
        String url = actionUrl("method", "user.realname.verify", "uid", uid, "idCard", idCard, "realName", realName,
                "sessionId", UserSession.getInstance().getSessionId());
        postForResult(url, callback, "实名认证失败，请稍后重试。");
    }

    /**
     * pairs alternate name and value, e.g. ("method", "user.get", "sessionId", id); they become
     * the signed parameters joined to the API host.
     */
    private static String actionUrl(String... pairs) {
        return ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), ActionTool.getActionSignParams(pairs));
    }

    /**
     * Wraps an unexpected throwable, keeping it as the cause and setting the message meant for the
     * user.
     */
    private static ResponseException fail(Throwable t, String message) {
        ResponseException exception = new ResponseException(t);
        exception.setResultMsg(message);
        return exception;
    }

    /**
     * Posts the signed address; success hands the reply's Result (its message is shown to the user).
     */
    private static void postForResult(String url, final RequestCallback<Object> callback, final String failMessage) {
        // The parameters are already in the address, so no InputBean is passed.
        HttpHelper.post(url, null, StatusInfo.class, new HttpResponseListener<StatusInfo>() {
            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(StatusInfo info) {
                // Only the Result reaches the callback; for fastRegister its message is the new
                // login name.
                callback.onRequestSuccess(info.getResult());
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                callback.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                callback.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                // Any other error gets the fixed per-call message.
                callback.onRequestFail(fail(t, failMessage));
            }

            @Override
            public void onFinish() {
                callback.onRequestFinish();
            }
        });
    }

    /**
     * Sends the signed address (POST or GET); success hands the reply's data parsed as cls.
     */
    private static void sendForData(boolean post, String url, final Class<?> cls, final RequestCallback<Object> callback,
                                    final String failMessage) {
        HttpResponseListener<UserBaseInfo> listener = new HttpResponseListener<UserBaseInfo>() {
            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(UserBaseInfo info) {
                Object data;
                try {
                    // info.getData() is JSON text and is parsed here, not by the request task; cls
                    // is chosen by the caller, LoginData or UserInfo.
                    data = JsonUtils.parse(info.getData(), cls);
                } catch (IOException e) {
                    callback.onRequestFail(fail(e, failMessage));
                    return;
                }
                callback.onRequestSuccess(data);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                callback.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                callback.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                callback.onRequestFail(fail(t, failMessage));
            }

            @Override
            public void onFinish() {
                callback.onRequestFinish();
            }
        };
        // login posts and getUserInfo uses GET; the listener is the same for both.
        if (post) {
            HttpHelper.post(url, null, UserBaseInfo.class, listener);
        } else {
            HttpHelper.get(url, null, UserBaseInfo.class, listener);
        }
    }
}
