// Part of the shop server stand-in (see ShopServer): the stats address the app's analytics SDK
// (symeto.appdataanalysis) uploads to, <stats host>/symeto/logcount.php?AWS=...&AUC=...&ATP=....
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each upload, its query parameters in the order sent, and answers ["ok"], the reply on
 * which the SDK drops the record from its queue.
 */
public class Stats implements HttpHandler {

    private final List<Map<String, String>> uploads = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> upload = new LinkedHashMap<>();
        Router.parse(exchange.getRequestURI().getRawQuery(), upload);
        synchronized (this) {
            uploads.add(upload);
        }
        byte[] body = "[\"ok\"]".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The uploads received so far, oldest first. */
    public synchronized List<Map<String, String>> uploads() {
        return new ArrayList<>(uploads);
    }
}
