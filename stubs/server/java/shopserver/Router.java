// Part of the shop server stand-in (see ShopServer): the /router endpoint, and the addresses of
// their own (version check, festival config) that answer one method in the same envelope.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Dispatches on the "method" parameter (from the query or the form body) and wraps each answer
 * in the envelope the app reads: {"result":{"result":"1","message":""},"data":...}. A refused
 * call answers its own code instead of "1". A router made with one method answers every call
 * with it (an address of its own, such as the version check).
 */
public class Router implements HttpHandler {

    /** Answers one method: the reply's data (null for none). */
    public interface Method {
        Object handle(Request request) throws ApiException;
    }

    /**
     * Parameters the app URL-encodes itself before sending them, so they arrive encoded twice.
     */
    private static final Set<String> ENCODED_TWICE = new HashSet<>(Arrays.asList(
            "dt", "ct", "aderess", "keyword", "brandName", "nm", "order", "skus", "promotes"));

    /** An answer that the app reads under another key than "data" (logistics.get: data_m). */
    public static class Keyed {
        final String key;

        final Object value;

        public Keyed(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    private final Map<String, Method> methods = new HashMap<>();

    /** The one method of an address of its own; null for /router. */
    private final Method only;

    Router() {
        this(null);
    }

    Router(Method only) {
        this.only = only;
    }

    public void add(String name, Method method) {
        methods.put(name, method);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        JSONObject result = new JSONObject(true);
        Object data = null;
        try {
            Method method = only != null ? only : methods.get(params.get("method"));
            if (method == null) {
                throw new ApiException(ApiException.UNKNOWN_METHOD, "未知的接口 " + params.get("method"));
            }
            Request request = new Request(params, exchange.getRequestHeaders().getFirst("Host"));
            data = method.handle(request);
            result.put("result", "1");
            result.put("message", request.message());
        } catch (ApiException e) {
            result.put("result", e.code());
            result.put("message", e.getMessage());
        }
        JSONObject reply = new JSONObject(true);
        reply.put("result", result);
        if (data instanceof Keyed) {
            reply.put(((Keyed) data).key, ((Keyed) data).value);
        } else {
            reply.put("data", data);
        }
        send(exchange, "application/json;charset=UTF-8",
                JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers 200 with the body, or 404 when there is none. */
    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of a query or form body to params (Received reads its own so). */
    static void parse(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(name, ENCODED_TWICE.contains(name) ? decode(value) : value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
