// Part of the shop server stand-in (see ShopServer).
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One /router call: its parameters (query and form body together) and the host it was sent to.
 */
public class Request {

    private final Map<String, String> params;

    private final String host;

    private String message = "";

    Request(Map<String, String> params, String host) {
        this.params = params;
        this.host = host;
    }

    /** The parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter; a missing or empty one refuses the call. */
    public String required(String name) throws ApiException {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "缺少参数 " + name);
        }
        return value;
    }

    /**
     * The message of a successful reply, "" unless the method sets one (the app shows some).
     */
    public void setMessage(String message) {
        this.message = message;
    }

    String message() {
        return message;
    }

    /**
     * The user of the call's sessionId; an unknown or missing session refuses the call.
     */
    public JSONObject user(Store store) throws ApiException {
        JSONObject user = store.userOfSession(params.get("sessionId"));
        if (user == null) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /**
     * An address on this server for a path, such as http://127.0.0.1:8088/static/a.png.
     */
    public String absolute(String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : "http://" + host + path;
    }
}
