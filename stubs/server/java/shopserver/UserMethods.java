// Part of the shop server stand-in (see ShopServer): users and sessions.
package shopserver;

import com.alibaba.fastjson.JSONObject;

/**
 * user.login (userName, password: a new session) and user.get (sessionId: the user).
 */
class UserMethods {

    private final Store store;

    UserMethods(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("user.login", this::login);
        router.add("user.get", request -> request.user(store));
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
}
