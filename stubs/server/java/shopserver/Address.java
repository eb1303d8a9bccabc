// Part of the shop server stand-in (see ShopServer): an address outside /router.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One address of its own (such as the version check) that answers one method, with its query
 * parameters, in the envelope of /router: {"result":{"result":"1","message":""},"data":...}.
 */
class Address implements HttpHandler {

    private final Router.Method method;

    Address(Router.Method method) {
        this.method = method;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JSONObject result = new JSONObject(true);
        Object data = null;
        try {
            data = method.handle(new Request(params, exchange.getRequestHeaders().getFirst("Host")));
            result.put("result", "1");
            result.put("message", "");
        } catch (ApiException e) {
            result.put("result", e.code());
            result.put("message", e.getMessage());
        }
        JSONObject reply = new JSONObject(true);
        reply.put("result", result);
        reply.put("data", data);
        byte[] body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
