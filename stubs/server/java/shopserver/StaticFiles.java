// Part of the shop server stand-in (see ShopServer): files under /static/, such as images.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the files of the class-path folder shopserver/static; 404 for any other path.
 */
class StaticFiles implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = path.contains("..") ? null : StaticFiles.class.getResourceAsStream(path.substring(1));
        byte[] body = null;
        if (in != null) {
            try (InputStream is = in) {
                body = is.readAllBytes();
            }
        }
        Router.send(exchange, path.endsWith(".png") ? "image/png" : "application/octet-stream", body);
    }
}
