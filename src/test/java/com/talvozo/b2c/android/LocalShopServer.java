/*
 * A JUnit rule that, before each test, starts a ShopServer on a port the system picks, publishes
 * its address in the talvozo.server property and drops the UserSession singleton. After each test
 * it drains background requests, destroys screens still alive, clears the property and stops the
 * server. The static helpers drive the app's models with Recorder callbacks and block in await.
 * await pumps the main looper between polls, because model callbacks are posted there. The login
 * and cart helpers only work between before() and after(), while the server runs.
 */
package com.talvozo.b2c.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.LoginData;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.user.UserSession;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

/**
 * Starts the shop server stand-in on a free loopback port for each test and points the app at it
 * (system property talvozo.server); stops it afterwards. Each test starts logged out. Its static
 * helpers set up the state a test starts from through the app's own models (log in, fill the cart)
 * and wait for work that comes back from background threads.
 */
public class LocalShopServer extends ExternalResource {

    /**
     * Set in before() and nulled by stop(); url(), server() and store() dereference it, so they
     * only work while a test runs.
     */
    private ShopServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system choose a free port, so consecutive or parallel runs never
        // collide; the chosen port shows up only in url().
        server = ShopServer.start(0);
        System.setProperty("talvozo.server", server.url());
        // UserSession is a singleton that outlives a test; a new one reads the test's empty preferences.
        restartSession();
    }

    /** Forgets the UserSession singleton, as a new process does: the next one reads the preferences. */
    public static void restartSession() throws ReflectiveOperationException {
        // Throws NoSuchFieldException if UserSession has no field by this exact name.
        Field instance = UserSession.class.getDeclaredField("instance");
        // Lets the reflective write reach the field even when it is not public.
        instance.setAccessible(true);
        // The null target is how a static field is written through reflection.
        instance.set(null, null);
    }

    @Override
    protected void after() {
        // A request that a screen started and the test did not wait for comes back while the test
        // still runs: its answer, posted later, would land in the start-up of the next test.
        try {
            // Waits at most 10 seconds; a request still running after that fails the test with
            // "timed out".
            awaitRequests();
        } catch (InterruptedException e) {
            // Keeps the interrupt visible to the runner while the rest of the cleanup still runs.
            Thread.currentThread().interrupt();
        }
        // A screen left open keeps its countdown Timer ticking into the next test, whose start-up
        // would then lay the old screen out; destroying it stops the timer, as leaving it does.
        List<Activity> open = new ArrayList<>();
        // Covers every stage declared from PRE_ON_CREATE through RESTARTED, so screens already
        // destroyed are not touched again.
        for (Stage stage : EnumSet.range(Stage.PRE_ON_CREATE, Stage.RESTARTED)) {
            // Copying into a list first means the loop below does not walk collections that
            // destroying a screen changes.
            open.addAll(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage));
        }
        for (Activity activity : open) {
            try {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            } catch (RuntimeException alreadyGone) {
                // a screen that cannot be destroyed twice or half-built: nothing left to stop
            }
        }
        // Cleared before stopping, so a later test without this rule does not send requests to a
        // closed port.
        System.clearProperty("talvozo.server");
        // stop() nulls the field, so calling it again here or from a test is harmless.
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

    /** The server's data, such as the codes it has sent to mobiles. */
    public Store store() {
        return server.store();
    }

    /**
     * Logs in through UserActionModel (user.login, then user.get) and keeps the session and the
     * user in UserSession, as the login screen does.
     */
    @SuppressWarnings("unchecked")
    public static void logIn(String userName, String password) throws InterruptedException {
        Recorder<RequestCallback> login = new Recorder<>(RequestCallback.class);
        UserActionModel.login(userName, password, login.callback, null, null);
        // A failure call (onRequestFail and the like) fails the test with its code and message
        // instead of returning.
        String sessionId = login.<LoginData>await("onRequestSuccess").getSessionId();
        // The session id is stored before the user is fetched, so UserSession holds both, as after
        // a real login.
        UserSession.getInstance().setSessionId(sessionId);
        Recorder<RequestCallback> user = new Recorder<>(RequestCallback.class);
        UserActionModel.getUserInfo(sessionId, user.callback);
        UserSession.getInstance().saveUserInfo(user.<UserInfo>await("onRequestSuccess"));
    }

    /**
     * Puts qty of the SKU in the session user's cart through CarsModel, as the add-to-cart buttons
     * do; saleType "1" adds it as a store offer, as a scanned store code does.
     */
    public static void addToCart(String skuId, String qty, String saleType) throws InterruptedException {
        Recorder<CarsModel.AddToCartCallback> added = new Recorder<>(CarsModel.AddToCartCallback.class);
        // One SKU with its quantity as a string map entry, such as "sku1" → "2".
        new CarsModel().addToCart(Map.of(skuId, qty), added.callback, null, saleType);
        // Only completion is awaited; the callback's arguments are not checked.
        added.await("onCompleted");
    }

    /** The session user's cart, as CarsModel.getCartList answers it. */
    public static CartDTO cart() throws InterruptedException {
        Recorder<CarsModel.CartListCallback> loaded = new Recorder<>(CarsModel.CartListCallback.class);
        // Needs the application context, taken from Robolectric's running application.
        new CarsModel().getCartList(RuntimeEnvironment.getApplication(), null, null, loaded.callback);
        // onSuccess's first argument is the whole response; getData strips the envelope and leaves
        // the cart.
        return loaded.<GetCarsListResponse>await("onSuccess").getData();
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Waits until no request that the app started is still running. */
    public static void awaitRequests() throws InterruptedException {
        // AsyncTask runs the app's requests on this pool; the cast relies on it being a
        // ThreadPoolExecutor.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed: a task that is queued but not yet picked up has no active
        // thread.
        await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
    }

    /**
     * Runs the main looper until done holds: requests run on background threads and post their
     * callbacks to the main thread. Fails after 10 seconds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline, 10 000 ms from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // If done already holds on entry, the loop body never runs and the main looper is not
            // idled at all.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives background threads time to finish before their posted callbacks are run.
            Thread.sleep(10);
            // Runs everything queued on the main looper, delivering the callbacks that make done
            // turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
