// Part of the shop server stand-in (see ShopServer): files made while it runs, such as product
// description pages and uploaded pictures, served under /static/ beside the seed's own files.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Files kept in memory by path; 404 for any other path.
 */
class MemoryFiles implements HttpHandler {

    private final Map<String, byte[]> bodies = new HashMap<>();

    private final Map<String, String> types = new HashMap<>();

    synchronized void put(String path, byte[] body, String type) {
        bodies.put(path, body);
        types.put(path, type);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        synchronized (this) {
            body = bodies.get(path);
            type = types.get(path);
        }
        Router.send(exchange, type, body);
    }
}
