/*
 * Drives PromotionActivity and MainActivity under Robolectric against a local shop server that the
 * LocalShopServer rule supplies for each test, and asserts on views, started intents, toasts and
 * dialogs. The shadow WebView records what it loads and returns the registered chrome client, web
 * view client and JavaScript bridge, so each test calls these directly in place of a running page.
 * Expected addresses are built from the rule's base URL, so they match whatever address the server
 * got. Tests that wait on background work poll with LocalShopServer.await, then idle the main
 * looper so that UI updates posted to it run before the asserts.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.open;
import static com.talvozo.b2c.android.Screens.started;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.FestivalConfig;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.view.ShareDialog;
import com.talvozo.b2c.android.view.webview.MyJavaScriptInterface;
import com.talvozo.b2c.android.view.webview.WebViewErrorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The promotion page (its JS bridge, share, prize mode and back key) and MainActivity's festival
 * dialog that opens it and its back-twice exit.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionScreensTest {

    /**
     * JUnit applies the rule around every test method, so each test gets its own server, and url()
     * reads that server's base address.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * Unwraps the promotion screen's error-view container down to the inner WebView that loads the
     * page; the cast fails if promotion_webview is not a WebViewErrorView.
     */
    private static WebView page(Activity screen) {
        return ((WebViewErrorView) screen.findViewById(R.id.promotion_webview)).getMainTabWebView().getRefreshableView();
    }

    /**
     * Joins the server's base with a path; for example, /act/dianqing.html becomes that base
     * followed by the path, which is the same string the screen is expected to load.
     */
    private String url(String path) {
        return server.url() + path;
    }

    @Test
    public void thePageIsShownWithItsTitleAndItsBridgeLeadsHome() throws Exception {
        PromotionActivity screen = open(PromotionActivity.class, new Intent().putExtra("promotionUrl", url("/act/dianqing.html")));
        WebView page = page(screen);
        assertEquals(url("/act/dianqing.html"), shadowOf(page).getLastLoadedUrl());
        // The title arrives only through the chrome client, so it is fed in by hand; on a plain
        // page the reported title is shown as it is and the top-right link stays hidden.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "店庆活动");
        assertEquals("店庆活动", text(screen, R.id.web_title));
        assertEquals(View.GONE, screen.findViewById(R.id.top_right_text).getVisibility());

        ((MyJavaScriptInterface) shadowOf(page).getJavascriptInterface("talvozo_b2c")).goToHome();
        // Calling goToHome on the bridge must start MainActivity on tab index 0 and finish the
        // promotion screen.
        Intent home = started(screen);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("switch_index", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePageSharesTheAddressItsScriptGivesAndTheShareIsCancelled() throws Exception {
        // The QQ package is registered with the shadow package manager before the screen opens, so
        // the later QQ click runs with that app present.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        PromotionActivity screen = open(PromotionActivity.class, new Intent().putExtra("promotionUrl", url("/act/dianqing.html")));
        MyJavaScriptInterface bridge = (MyJavaScriptInterface) shadowOf(page(screen)).getJavascriptInterface("talvozo_b2c");
        // Scripts call the bridge on a thread of their own.
        Thread script = new Thread(() -> bridge.share(url("/act/share.html")));
        script.start();
        script.join();
        // join waits until the bridge call has returned, but anything it posted to the main thread
        // runs only when the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.promotion_trans_layout).getVisibility());
        // The shared address and the dialog sit in private fields that are read by reflection;
        // renaming url or shareHelper makes getDeclaredField throw NoSuchFieldException.
        Field shared = ShareDialog.class.getDeclaredField("url");
        shared.setAccessible(true);
        Field dialog = PromotionActivity.class.getDeclaredField("shareHelper");
        dialog.setAccessible(true);
        ShareDialog share = (ShareDialog) dialog.get(screen);
        assertEquals(url("/act/share.html"), shared.get(share));
        // The QQ click must end the share: a cancelled toast appears, the dialog closes, and the
        // translucent cover shown with the dialog is hidden again.
        share.getContentView().findViewById(R.id.share_qq).performClick();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.promotion_trans_layout).getVisibility());
    }

    @Test
    public void thePrizePageOpensTheRecordsAndAClaimFromItsLinks() throws Exception {
        // The login comes before the screen opens, so the screen starts with a session on the
        // server.
        LocalShopServer.logIn("talvozo01", "abc123456");
        PromotionActivity screen = open(PromotionActivity.class, new Intent().putExtra("promotionUrl", url("/act/prize.html")).putExtra("prize", true));
        WebView page = page(screen);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "幸运大转盘");
        // In prize mode the screen's own title replaces the one the page reports.
        assertEquals("抽奖", text(screen, R.id.web_title));

        screen.findViewById(R.id.top_right_text).performClick();
        assertEquals(PrizeListActivity.class.getName(), started(screen).getComponent().getClassName());

        // The web view client intercepts a link with type=1 and recordId=501 and turns it into a
        // ReceivePrizeActivity start whose prizeRecordId is the string 501; the userId in the link
        // is not checked.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url("/act/prize.html?type=1&recordId=501&userId=10001"));
        Intent claim = started(screen);
        assertEquals(ReceivePrizeActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("501", claim.getStringExtra("prizeRecordId"));
    }

    @Test
    public void backLeavesThePageOrAsksItsScript() throws Exception {
        PromotionActivity fromSplash = open(PromotionActivity.class, new Intent().putExtra("promotionUrl", url("/act/dianqing.html"))
                .putExtra("need_back_to_main_activity", true));
        // With need_back_to_main_activity set, back restarts MainActivity and finishes the page,
        // without asking the page's script.
        fromSplash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), started(fromSplash).getComponent().getClassName());
        assertTrue(fromSplash.isFinishing());

        PromotionActivity recharge = open(PromotionActivity.class, new Intent().putExtra("promotionUrl", url("/act/dx_Recharge.html")));
        // On the recharge page the back button goes to the page, which loads appKeyBackClick as a
        // javascript: URL, and the screen stays open.
        recharge.findViewById(R.id.top_back_btn).performClick();
        assertEquals("javascript:appKeyBackClick()", shadowOf(page(recharge)).getLastLoadedUrl());
        assertFalse(recharge.isFinishing());
        // The recharge's payment reports its success.
        shadowOf(recharge).callOnActivityResult(1001, 2001, null);
        // Request code 1001 with result code 2001 is what closes the recharge page.
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void theFestivalDialogOpensItsPromotionOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs the activity through resume; the festival config and its dialog come from the
        // server in the background, so the test waits until the config exists and a dialog is
        // showing.
        LocalShopServer.await(() -> Misc.getFestivalConfig() != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog festival = ShadowDialog.getLatestDialog();
        // Tapping the image starts PromotionActivity with the festival's address and dismisses the
        // dialog.
        festival.findViewById(R.id.festival_pw_image).performClick();

        Intent promotion = started(main);
        assertEquals(PromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals(url("/act/dianqing.html"), promotion.getStringExtra("promotionUrl"));
        assertFalse(festival.isShowing());

        // The next start fetches the same festival again (its icon comes back) and shows nothing.
        FestivalConfig kept = Misc.getFestivalConfig();
        String icon = kept.getIcon();
        // Blanking the stored icon makes the saved config differ from what the server sends, so
        // the next start's fetch can be seen to finish when the icon returns.
        kept.setIcon("");
        Misc.setFestivalConfig(kept);
        // After the reset the latest dialog is null, unless the next start shows a new one.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        LocalShopServer.await(() -> icon.equals(Misc.getFestivalConfig().getIcon()));
        // The await only proves the fetch has finished; the sleep and the idle give any dialog it
        // would post time to appear before the test asserts that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and only shows the press-again toast; a second back inside
        // the window finishes MainActivity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
