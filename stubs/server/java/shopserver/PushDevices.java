// Part of the shop server stand-in (see ShopServer): the push registration address,
// <push host>/registDevice, that DeviceRegistrar posts a device's push id to.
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
 * Keeps each registration (jpushId, deviceType, deviceId, deviceAlias, location, from the form
 * body) and answers the envelope with result "1".
 */
public class PushDevices implements HttpHandler {

    private final List<Map<String, String>> registrations = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> registration = new LinkedHashMap<>();
        Router.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), registration);
        synchronized (this) {
            registrations.add(registration);
        }
        byte[] body = "{\"result\":{\"result\":\"1\",\"message\":\"\"},\"data\":null}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The registrations received so far, oldest first. */
    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }
}
