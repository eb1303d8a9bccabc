// Part of the shop server stand-in (see ShopServer): methods the app's core calls.
package shopserver;

import com.alibaba.fastjson.JSONObject;

/**
 * server.time.get and app.startup.page.get.
 */
class CoreMethods {

    private final Store store;

    CoreMethods(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("server.time.get", request -> System.currentTimeMillis());
        router.add("app.startup.page.get", this::startupPage);
    }

    /**
     * The platform's start-up page: type, imgUrl, jumpLink, displayDuration, startTime, endTime.
     */
    private Object startupPage(Request request) throws ApiException {
        JSONObject page = store.startupPage(request.required("platform"), System.currentTimeMillis());
        if (page != null) {
            page.put("imgUrl", request.absolute(page.getString("imgUrl")));
            page.put("jumpLink", request.absolute(page.getString("jumpLink")));
        }
        return page;
    }
}
