// Part of the shop server stand-in (see ShopServer): the version check of the app's update address.
package shopserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

/**
 * GET /app/download/b2client/findNewVersion (packageName; the app also sends its versionCode and
 * channelName, and compares the codes itself): the newest version of the package, {versionCode, versionName, url, releaseNotes, strategy}; strategy "1"
 * makes the update a forced one. Seeded from the key "appVersions".
 */
class AppVersions {

    static final String PATH = "/app/download/b2client/findNewVersion";

    /** Unknown package: no version to compare with. */
    static final String UNKNOWN_PACKAGE = "31";

    private final List<JSONObject> versions = new ArrayList<>();

    AppVersions(Store store) {
        for (Object version : store.seed().getJSONArray("appVersions")) {
            versions.add((JSONObject) version);
        }
    }

    void register(HttpServer http) {
        http.createContext(PATH, new Router(this::newest));
    }

    private Object newest(Request request) throws ApiException {
        String packageName = request.required("packageName");
        JSONObject newest = null;
        for (JSONObject version : versions) {
            if (version.getString("packageName").equals(packageName)
                    && (newest == null || version.getIntValue("versionCode") > newest.getIntValue("versionCode"))) {
                newest = version;
            }
        }
        if (newest == null) {
            throw new ApiException(UNKNOWN_PACKAGE, "没有这个应用的版本 " + packageName);
        }
        JSONObject reply = (JSONObject) newest.clone();
        reply.remove("packageName");
        reply.put("url", request.absolute(reply.getString("url")));
        return reply;
    }
}
