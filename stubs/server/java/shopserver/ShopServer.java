// Stand-in for the shop's API server, which is not to be had: a small HTTP server on the JDK's
// com.sun.net.httpserver that keeps its data in memory, seeded from seed.json. It answers the
// app's "<api host>/router" calls and the other addresses the app uses, for runs and tests on
// this machine (point the app at it with -Dtalvozo.server=http://127.0.0.1:PORT).
package shopserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the shop server. Method handlers are grouped per area; {@link #registerAll} is the one
 * place where every area and every other path is registered.
 */
public class ShopServer {

    private final Store store;

    private final HttpServer http;

    private final ExecutorService executor;

    private final Received stats = new Received("[\"ok\"]");

    private final Received pushDevices = new Received("{\"result\":{\"result\":\"1\",\"message\":\"\"},\"data\":null}");

    private ShopServer(Store store, HttpServer http, ExecutorService executor) {
        this.store = store;
        this.http = http;
        this.executor = executor;
    }

    /**
     * Starts a server on the loopback address; port 0 takes a free port.
     */
    public static ShopServer start(int port) throws IOException {
        Store store = Store.fromSeed();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        ShopServer server = new ShopServer(store, http, executor);
        server.registerAll();
        http.start();
        return server;
    }

    private void registerAll() {
        Router router = new Router();
        new CoreMethods(store).register(router);
        new UserMethods(store).register(router);
        new AddressMethods(store).register(router);
        new PrizeMethods(store).register(router);
        MemoryFiles files = new MemoryFiles();
        Shop shop = new Shop(store.seed(), new Catalog(store.seed(), files), files);
        new CatalogMethods(shop.catalog).register(router);
        new CartMethods(store, shop).register(router);
        new OrderMethods(store, shop).register(router);
        new ServiceMethods(store, shop).register(router);
        http.createContext("/router", router);
        http.createContext("/static/", new StaticFiles());
        http.createContext("/static/desc/", files);
        http.createContext("/static/upload/", files);
        http.createContext("/symeto/logcount.php", stats);
        http.createContext("/app/pushsys/registDevice", pushDevices);
        new AppVersions(store).register(http);
        new Festivals(store).register(http);
        new WebPages(store).register(http);
    }

    /**
     * The address to give the app, such as http://127.0.0.1:8088.
     */
    public String url() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public Store store() {
        return store;
    }

    /** What the stats address has received. */
    public Received stats() {
        return stats;
    }

    /** What the push registration address has received. */
    public Received pushDevices() {
        return pushDevices;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Usage: ShopServer [port], 8088 by default.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        ShopServer server = start(port);
        System.out.println("shop server at " + server.url() + " (run the app with -Dtalvozo.server=" + server.url() + ")");
    }
}
