// Part of the shop server stand-in (see ShopServer): the festival promotion config address.
package shopserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

/**
 * GET /app/confsys/getConfInfo (deviceId): the festival that has not ended yet and starts first,
 * {url, icon, startTime, endTime} (times in ms), or null data when none is configured; the app
 * shows its dialog while the festival runs. Seeded from the key "festivals".
 */
class Festivals {

    static final String PATH = "/app/confsys/getConfInfo";

    private final List<JSONObject> festivals = new ArrayList<>();

    Festivals(Store store) {
        for (Object festival : store.seed().getJSONArray("festivals")) {
            festivals.add((JSONObject) festival);
        }
    }

    void register(HttpServer http) {
        http.createContext(PATH, new Router(this::current));
    }

    private Object current(Request request) throws ApiException {
        request.required("deviceId");
        long now = System.currentTimeMillis();
        JSONObject next = null;
        for (JSONObject festival : festivals) {
            if (festival.getLongValue("endTime") >= now
                    && (next == null || festival.getLongValue("startTime") < next.getLongValue("startTime"))) {
                next = festival;
            }
        }
        if (next == null) {
            return null;
        }
        JSONObject reply = (JSONObject) next.clone();
        reply.put("url", request.absolute(reply.getString("url")));
        reply.put("icon", request.absolute(reply.getString("icon")));
        return reply;
    }
}
