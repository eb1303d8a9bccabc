package com.talvozo.b2c.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Starts the shop server stand-in on a free loopback port for each test and points the app at it
 * (system property talvozo.server); stops it afterwards.
 */
public class LocalShopServer extends ExternalResource {

    private ShopServer server;

    @Override
    protected void before() throws Throwable {
        server = ShopServer.start(0);
        System.setProperty("talvozo.server", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("talvozo.server");
        stop();
    }

    /** The server's address, such as http://127.0.0.1:40123. */
    public String url() {
        return server.url();
    }

    /** The running server, to see what it holds. */
    public ShopServer server() {
        return server;
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs the main looper until done holds: requests run on background threads and post their
     * callbacks to the main thread. Fails after 10 seconds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
