/*
 * Drives the app under Robolectric against LocalShopServer. One test walks from the manifest's
 * launcher through the welcome, splash and guide pages into MainActivity and every tab. Two tests
 * feed the home page's links to the web view client and check the screens and cart changes they
 * cause, and one checks a recreated main screen. Web tabs never load by themselves here, so
 * loadPage fetches each page over HTTP and replays the client callbacks, while idle advances the
 * main looper's clock so that delayed messages run.
 */
package com.talvozo.b2c.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.presenter.activity.MainActivity;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.view.webview.WebViewErrorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: the launcher of the manifest, its welcome and splash (app.startup.page.get), the
 * guide pages, then MainActivity with its five tabs, its service, version check and festival config,
 * against the shop server stand-in. With -Dstart.png=FILE and -Drobolectric.graphicsMode=NATIVE it
 * writes a picture of the main screen to FILE (README, "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * As a JUnit Rule, the server is set up and torn down around every test method.
     */
    @Rule
    public LocalShopServer server = new LocalShopServer();

    @Test
    public void theLauncherLeadsThroughSplashAndGuideToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher in the manifest", launch);
        // The launcher class is taken from the manifest's launch intent rather than named, so the
        // test follows whichever activity the manifest marks.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity guide = Robolectric.buildActivity(launcher, launch).setup().get();
        // The window manager tells a shown activity's window that it is visible; Robolectric's
        // legacy graphics adds the window as hidden, and a drawee view in a hidden window (the
        // splash) never starts its request.
        guide.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);

        // The welcome image for 1.5 s, then the server's splash image for its display time; an
        // image that does not decode (Robolectric's legacy graphics) goes straight on.
        idle(1500);
        View welcome = guide.findViewById(R.id.iv_welcome);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The condition holds once the welcome view is gone or the pager shows, whichever route
        // the splash took.
        LocalShopServer.await(() -> welcome.getVisibility() == View.GONE || pager.getVisibility() == View.VISIBLE);
        // The splash image being in Fresco's disk cache shows that the startup request reached the
        // server and its image was fetched.
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(server.url() + "/static/splash.png")));
        idle(3000);

        // First start: the guide pages; the last one opens MainActivity after 3 s.
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Starts at 1 because page 0 is already showing; stepping through in order reaches the
        // last page, which starts the delayed move to MainActivity.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
        }
        idle(3000);
        assertTrue(guide.isFinishing());
        // Robolectric records started activities instead of launching them, so the test builds
        // MainActivity itself from this intent.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The service intent MainActivity started must resolve against the manifest;
        // resolveService returns null for an undeclared service.
        assertNotNull("DaemonService is not in the manifest",
                app.getPackageManager().resolveService(shadowOf(app).getNextStartedService(), 0));
        // The version check finds this version current; the festival config comes through its
        // own HTTP client on a thread of its own, which then has the main thread show its dialog.
        LocalShopServer.await(() -> Misc.getFestivalConfig() != null
                && app.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("newversion")
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        loadPage(main.findViewById(R.id.webview));

        // Each tab shows, then home again. The cart tab asks cart.get, whose answer (an error
        // while the server lacks it) ends its loading dialog.
        int[] tabs = {R.id.main_tab_category, R.id.main_tab_country, R.id.main_tab_cart, R.id.main_tab_my, R.id.main_tab_home};
        // Tags match tabs by index; home comes last, so the loop ends back on the first screen.
        String[] tags = {"BFragment", "CFragment", "DFragment", "EFragment", "AFragment"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // idle(0) runs what the click posted, such as the fragment transaction, without moving
            // the clock.
            idle(0);
            assertTrue(main.findViewById(tabs[i]).isSelected());
            View shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]).getView();
            assertTrue(shown.isShown());
            // The first two tabs hold web views and get their pages loaded the same way as home.
            if (i < 2) {
                loadPage(shown.findViewById(R.id.webview));
            } else if (i == 2) {
                LocalShopServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            }
        }

        // Only when start.png is set does the test draw the decor view into an ARGB_8888 bitmap of
        // the same size and save it as a PNG; PNG is lossless, so the quality of 100 has no
        // effect.
        String png = System.getProperty("start.png");
        if (png != null) {
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void theHomePageLinksOpenTheirNativeScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = ((WebViewErrorView) main.findViewById(R.id.webview)).getMainTabWebView().getRefreshableView();
        // The tab's last loaded URL is the base against which the page's relative links resolve.
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(loadPage(main.findViewById(R.id.webview)));
        List<String> opened = new ArrayList<>();
        while (links.find()) {
            // &amp; in the HTML source is turned back into & so that query strings arrive as a
            // browser would send them.
            String link = new URL(page, links.group(1).replace("&amp;", "&")).toString();
            // Every link must be taken over by the client; true means the app handles it instead
            // of the WebView.
            assertTrue(link, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            Intent next = shadowOf(main).getNextStartedActivity();
            // Each link becomes a label: the started activity's simple class name plus its product
            // id or keyword extra, or - when nothing started; for example, a product link gives
            // ProductDetailsActivity 2001.
            opened.add(next == null ? "-" : next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + (next.hasExtra("extra_product_id") ? " " + next.getStringExtra("extra_product_id") : "")
                    + (next.hasExtra("keyword") ? " " + next.getStringExtra("keyword") : ""));
        }
        // Not logged in: recharge and prizes ask for the login first; adding to the cart opens nothing.
        assertEquals(Arrays.asList("ProductDetailsActivity 2001", "ProductDetailsActivity 2002",
                "ProductDetailsActivity 2006", "ProductSortActivity 奶粉", "-", "LoginActivity", "LoginActivity", "RegisterActivity",
                "PromotionActivity"), opened);
    }

    @Test
    public void aCartLinkOfTheHomePageAddsTheNumberItGives() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = ((WebViewErrorView) main.findViewById(R.id.webview)).getMainTabWebView().getRefreshableView();
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        // Picks the first link whose href carries a skuNum parameter.
        Matcher link = Pattern.compile("href=\"([^\"]+skuNum=[^\"]+)\"").matcher(loadPage(main.findViewById(R.id.webview)));
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(page, link.group(1).replace("&amp;", "&")).toString());
        // Waits for the add-to-cart success toast before reading the server's cart.
        LocalShopServer.await(() -> main.getString(R.string.add_shop_car_success).equals(ShadowToast.getTextOfLatestToast()));
        CartSkuDTO line = LocalShopServer.cart().getCartGroupVOList().get(0).getCartSkuDTOList().get(0);
        // The first line of the first cart group must carry SKU 200101 with quantity 2, the number
        // the link gave.
        assertEquals("200101 2", line.getSkuId() + " " + line.getQty());
    }

    /**
     * Robolectric's WebView draws and fetches nothing: this fetches the page a web tab asked for
     * from the server and reports the load to the tab's client.
     */
    private static String loadPage(View page) throws IOException {
        WebView web = ((WebViewErrorView) page).getMainTabWebView().getRefreshableView();
        String url = shadowOf(web).getLastLoadedUrl();
        String html = Screens.fetch(url);
        // A page without any <a href= fails the test, with its URL as the message.
        assertTrue(url, html.contains("<a href="));
        // Reported in the order a real WebView uses: started, then finished.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return html;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aTurnedMainScreenKeepsOneTabBarThatSwitches() {
        // recreate destroys and rebuilds the activity, as a rotation does, so the check catches a
        // tab bar added twice.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.tab_switcher)).getChildCount());
        main.findViewById(R.id.main_tab_cart).performClick();
        // Runs the posted fragment transaction so that the cart fragment becomes visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("DFragment").isVisible());
    }
}
