// Part of the shop server stand-in (see ShopServer): users and sessions.
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The account side: user.login (userName, password: a new session), user.get (sessionId: the
 * user), user.logout, user.get.edit, the short-message codes (user.code.get, user.code.check;
 * kept in {@link Store#codes()}), registration (user.register.fast, user.register,
 * user.register.status), passwords (user.password.reset, user.password.modify),
 * user.realname.verify and feedback.add. Users live in the {@link Store}.
 */
class UserMethods {

    private final Store store;

    UserMethods(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("user.login", this::login);
        router.add("user.get", request -> request.user(store));
        router.add("user.logout", this::logout);
        router.add("user.get.edit", this::edit);
        router.add("user.code.get", this::sendCode);
        router.add("user.code.check", this::checkCode);
        router.add("user.register.fast", this::fastRegister);
        router.add("user.register", this::registerUser);
        router.add("user.register.status", this::registerStatus);
        router.add("user.password.reset", this::resetPassword);
        router.add("user.password.modify", this::modifyPassword);
        router.add("user.realname.verify", this::verifyRealName);
        router.add("feedback.add", this::addFeedback);
    }

    private Object login(Request request) throws ApiException {
        JSONObject user = store.checkLogin(request.required("userName"), request.required("password"));
        if (user == null) {
            throw new ApiException(ApiException.LOGIN_FAILED, "用户名或密码错误");
        }
        JSONObject data = new JSONObject(true);
        data.put("sessionId", store.openSession(user.getString("userId")));
        return data;
    }

    /** Closes the session; one that is not open (any more) is already logged out. */
    private Object logout(Request request) {
        store.closeSession(request.param("sessionId"));
        return null;
    }

    /** The kept user of the call's session. */
    private JSONObject sessionUser(Request request) throws ApiException {
        return store.findUser("userId", request.user(store).getString("userId"));
    }

    /** nm (nick name, URL-encoded by the app), gd (0 secret, 1 man, 2 woman), bd (yyyy-MM-dd or ""). */
    private Object edit(Request request) throws ApiException {
        String nickName = request.required("nm");
        int gender;
        long birthday = 0;
        try {
            gender = Integer.parseInt(request.required("gd"));
            String bd = request.param("bd");
            if (bd != null && !bd.isEmpty()) {
                birthday = new SimpleDateFormat("yyyy-MM-dd").parse(bd).getTime();
            }
        } catch (NumberFormatException | ParseException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "性别或生日有误");
        }
        if (gender < 0 || gender > 2) {
            throw new ApiException(ApiException.BAD_PARAMETER, "性别或生日有误");
        }
        synchronized (store) {
            JSONObject user = sessionUser(request);
            user.put("nickName", nickName);
            user.put("gender", gender);
            user.put("birthday", birthday);
        }
        return null;
    }

    /** A new code for mb; no message is sent, the store keeps it. */
    private Object sendCode(Request request) throws ApiException {
        String mobile = request.required("mb");
        store.codes().send(mobile);
        request.setMessage("验证码已发送至" + (mobile.length() < 11 ? mobile
                : mobile.substring(0, 3) + "****" + mobile.substring(7)));
        return null;
    }

    private Object checkCode(Request request) throws ApiException {
        if (!store.codes().check(request.required("mb"), request.required("code"))) {
            throw wrongCode();
        }
        return null;
    }

    private static ApiException wrongCode() {
        return new ApiException(ApiException.WRONG_CODE, "验证码错误或已失效");
    }

    /** mb, code, password: a new user named by its mobile; the message is that name. */
    private Object fastRegister(Request request) throws ApiException {
        String mobile = request.required("mb");
        addUser(mobile, mobile, request.required("password"), request.required("code"));
        request.setMessage(mobile);
        return null;
    }

    /** userName (URL-encoded by the app, so decoded once more here), mb, password, code. */
    private Object registerUser(Request request) throws ApiException {
        String userName = URLDecoder.decode(request.required("userName"), StandardCharsets.UTF_8);
        addUser(userName, request.required("mb"), request.required("password"), request.required("code"));
        request.setMessage("注册成功");
        return null;
    }

    private void addUser(String userName, String mobile, String password, String code) throws ApiException {
        synchronized (store) {
            if (store.findUser("userName", userName) != null || store.findUser("mobile", mobile) != null) {
                throw new ApiException(ApiException.ALREADY_REGISTERED, "该用户名或手机号已注册");
            }
            if (!store.codes().use(mobile, code)) {
                throw wrongCode();
            }
            JSONObject user = new JSONObject(true);
            user.put("userName", userName);
            user.put("password", password);
            user.put("nickName", userName);
            user.put("mobile", mobile);
            user.put("gender", 0);
            user.put("birthday", 0);
            user.put("realName", "");
            user.put("idCard", "");
            user.put("realNameValidate", false);
            store.addUser(user);
        }
    }

    /** The message tells of a registration offer running now; "" when none. */
    private Object registerStatus(Request request) {
        request.setMessage(store.seed().getString("registerOffer"));
        return null;
    }

    /** mb, password, code: the new password of the mobile's user. */
    private Object resetPassword(Request request) throws ApiException {
        String mobile = request.required("mb");
        String password = request.required("password");
        synchronized (store) {
            JSONObject user = store.findUser("mobile", mobile);
            if (user == null) {
                throw new ApiException(ApiException.NO_SUCH_USER, "该手机号未注册");
            }
            if (!store.codes().use(mobile, request.required("code"))) {
                throw wrongCode();
            }
            user.put("password", password);
        }
        return null;
    }

    /** sessionId, mb (the user's), oldPassword, password, code. */
    private Object modifyPassword(Request request) throws ApiException {
        String mobile = request.required("mb");
        String password = request.required("password");
        synchronized (store) {
            JSONObject user = sessionUser(request);
            if (!request.required("oldPassword").equals(user.getString("password"))) {
                throw new ApiException(ApiException.WRONG_PASSWORD, "原密码错误");
            }
            if (!mobile.equals(user.getString("mobile")) || !store.codes().use(mobile, request.required("code"))) {
                throw wrongCode();
            }
            user.put("password", password);
        }
        return null;
    }

    private Object verifyRealName(Request request) throws ApiException {
        String idCard = request.required("idCard");
        String realName = request.required("realName");
        synchronized (store) {
            JSONObject user = sessionUser(request);
            user.put("realName", realName);
            user.put("idCard", idCard);
            user.put("realNameValidate", true);
        }
        request.setMessage("实名认证成功");
        return null;
    }

    /**
     * content (at most 500 characters), type 7 to 10, way (the contact, may be empty), from a
     * logged-in user; kept in {@link Store#feedback()}.
     */
    private Object addFeedback(Request request) throws ApiException {
        JSONObject user = request.user(store);
        String content = request.required("content");
        String type = request.required("type");
        if (content.length() > 500 || !type.matches("7|8|9|10")) {
            throw new ApiException(ApiException.BAD_PARAMETER, "反馈内容或类型有误");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("userId", user.getString("userId"));
        feedback.put("type", type);
        feedback.put("content", content);
        feedback.put("way", request.param("way"));
        synchronized (store) {
            store.feedback().add(feedback);
        }
        return null;
    }
}
