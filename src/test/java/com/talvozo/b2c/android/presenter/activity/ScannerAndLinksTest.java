/*
 * Exercises ScannerActivity's handling of scanned codes, and MainActivity's routing of incoming
 * VIEW links and of the home tab's icons, under Robolectric against a per-test LocalShopServer. A
 * scanned add-item code saves its site and asks for a login for result; after a successful login
 * result it adds the item to the server's cart and offers the cart tab. Any other code gets a
 * toast, and scanning goes on. Links are checked through the manifest's intent resolution, and by
 * delivering them to MainActivity both at creation and through newIntent.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import me.dm7.barcodescanner.core.zbar.ZBarScannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The scanner (a shop's add-item code into the cart), the links from outside that MainActivity
 * routes (item/get, wap_to_app), and the home tab's scan and search icons.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerAndLinksTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * The scanner view that the tests hand decoded text to through scanForTest.
     */
    private static ZBarScannerView camera(ScannerActivity screen) {
        return (ZBarScannerView) screen.findViewById(R.id.scanner_view);
    }

    @Test
    public void aShopCodeScannedLoggedOutGoesIntoTheCartAfterTheLogin() throws Exception {
        ScannerActivity screen = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // The query carries skuid 200201, number 2 and site 77; site 77 is saved to the settings
        // preferences before any login.
        assertTrue(camera(screen).scanForTest("http://m.store.example/additem_rq?skuid=200201&number=2&site=77"));
        assertEquals("77", SharedPreferencesUtil.getSharedPreferences("settings", "site_id", ""));
        // A logged-out scan starts LoginActivity for result with request code 10, and the tests
        // read it back by that code.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10, login.requestCode);

        LocalShopServer.logIn("talvozo01", "abc123456");
        // The server session has to exist before the faked login result comes back with code 30000
        // and login_state true; only then does the scanner go on to add the stored item.
        shadowOf(screen).receiveResult(login.intent, 30000, new Intent().putExtra("login_state", true));
        LocalShopServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去购物车") != null);
        // The first line of the cart's first group must hold sku 200201 with quantity 2; joining
        // the two into one string makes a mismatch show both values.
        CartSkuDTO line = LocalShopServer.cart().getCartGroupVOList().get(0).getCartSkuDTOList().get(0);
        assertEquals("200201 2", line.getSkuId() + " " + line.getQty());

        // The cart button in the dialog finishes the scanner and starts MainActivity on tab index
        // 3, and a MainActivity built from that intent selects the cart tab.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去购物车");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        Intent cartTab = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cartTab.getComponent().getClassName());
        assertEquals(3, cartTab.getIntExtra("switch_index", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, cartTab).setup().get();
        assertTrue(main.findViewById(R.id.main_tab_cart).isSelected());
    }

    @Test
    public void anotherCodeIsRefusedAndScanningGoesOn() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        ScannerActivity screen = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // A code that is not the shop's add-item form is refused with a toast once the looper
        // runs, the screen stays open, and the view still accepts the next scan.
        assertTrue(camera(screen).scanForTest("http://example.org/hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不是商品二维码，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(camera(screen).scanForTest("http://example.org/again"));
    }

    @Test
    public void linksFromOutsideOpenTheProductOrThePromotion() {
        Application app = RuntimeEnvironment.getApplication();
        Intent product = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/item/get/2003"));
        // The manifest must route item/get links to MainActivity; otherwise resolveActivity
        // returns null and the field access fails.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(product, 0).activityInfo.name);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, product).setup();
        MainActivity main = controller.get();
        // MainActivity passes the last path segment, 2003, on as extra_product_id.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2003", details.getStringExtra("extra_product_id"));

        // A link while the app runs reaches the same MainActivity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/wap_to_app/act/dianqing.html")));
        // The wap_to_app prefix is dropped and the rest of the path is joined to the server's
        // base, so /act/dianqing.html opens on the local server.
        Intent promotion = shadowOf(main).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals(server.url() + "/act/dianqing.html", promotion.getStringExtra("promotionUrl"));
    }

    @Test
    public void theHomeTabOpensTheScannerAndTheSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each icon starts its own screen; each start is read back from the queue in the order the
        // clicks happened.
        main.findViewById(R.id.fragment_home_qrcode_icon).performClick();
        assertEquals(ScannerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fragment_home_search_icon).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
