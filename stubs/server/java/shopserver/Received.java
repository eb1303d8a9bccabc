// Part of the shop server stand-in (see ShopServer): an address the app only reports to, which
// keeps what it receives: the stats upload address of the analytics SDK (symeto.appdataanalysis),
// <stats host>/symeto/logcount.php?AWS=...&AUC=...&ATP=..., and the push registration address,
// <push host>/registDevice, that DeviceRegistrar posts a device's push id to.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each request's parameters (query and form body, in the order sent) and answers the reply
 * the sender waits for: ["ok"] for a stats upload (on it the SDK drops the record from its queue),
 * the envelope with result "1" for a push registration.
 */
public class Received implements HttpHandler {

    private final byte[] reply;

    private final List<Map<String, String>> received = new ArrayList<>();

    Received(String reply) {
        this.reply = reply.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Router.parse(exchange.getRequestURI().getRawQuery(), params);
        Router.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        synchronized (this) {
            received.add(params);
        }
        Router.send(exchange, "application/json;charset=UTF-8", reply);
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }
}
