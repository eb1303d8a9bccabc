/*
 * Exercises the product details screen, and the image viewer and comments screen it leads to, each
 * built with Robolectric against the local shop server rule. Most tests go through open, which
 * builds the activity with a product id extra and waits for the share button to become visible.
 * They then click views and check popups, toasts, dialogs and the intent of the next started
 * activity. skuPopup and value drive the SKU popup, and comments reads a comment list back as
 * text, so that tabs and paging can be compared by content. Tests that touch the cart or a
 * purchase log in first, and one of them logs in midway to follow the login round trip.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.fetch;
import static com.talvozo.b2c.android.Screens.find;
import static com.talvozo.b2c.android.Screens.next;
import static com.talvozo.b2c.android.Screens.text;
import static com.talvozo.b2c.android.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.imageload.bean.MatrixImageView;
import com.talvozo.b2c.android.view.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The product page (ProductDetailsActivity and its pages) against the shop server: the SKU popup,
 * adding to the cart, buying at once, promotions and their countdown, pictures and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * Package-private so that other tests can open a product page too. The share button turning
     * visible is the signal that the details have loaded, and every later lookup depends on it.
     */
    static ProductDetailsActivity open(Intent intent) throws InterruptedException {
        ProductDetailsActivity screen = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        View share = screen.findViewById(R.id.product_details_share);
        LocalShopServer.await(() -> share.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Opens the SKU popup with the page's add-to-cart button; answers its content. */
    private static View skuPopup(ProductDetailsActivity screen) {
        // The add-to-cart button opens the popup. Idling the looper lets it be shown before the
        // latest popup is read from the shadow application.
        screen.findViewById(R.id.product_details_add_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Clicks the n-th picture of the popup's attribute values. */
    private static void value(View popup, int n) {
        ((ViewGroup) ((ViewGroup) popup.findViewById(R.id.llyt_product_showAttr)).getChildAt(0)).getChildAt(n).performClick();
    }

    /**
     * Product 2001 has two attribute values. Index 1 has zero stock and must refuse the add. Index
     * 0 is then chosen, its quantity raised once from 1 to 2, and the item added.
     */
    @Test
    public void theSkuChosenInThePopupGoesIntoTheCartAndTheBadge() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2001"));
        View popup = skuPopup(screen);

        // The gift box is sold out: chosen with nothing to buy.
        value(popup, 1);
        assertEquals("库存 0 件", text(popup, R.id.product_attr_stock));
        popup.findViewById(R.id.product_attr_img_add_shopping_cart).performClick();
        assertEquals("该商品暂时无货", ShadowToast.getTextOfLatestToast());

        value(popup, 0);
        assertEquals("已选：单瓶装/750ml", text(popup, R.id.product_attr_selected));
        // One press of the plus button makes the quantity 2, which the cart badge shows after the
        // add.
        popup.findViewById(R.id.my_edit_text_add).performClick();
        popup.findViewById(R.id.product_attr_img_add_shopping_cart).performClick();
        // The add goes through the server, so the success toast is awaited before the badge is
        // read.
        LocalShopServer.await(() -> screen.getString(R.string.add_shop_car_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.product_details_cart_count));
        // The page shows the choice.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.product_details_selected_attr_txt).startsWith("单瓶装   750ml   2"));
        screen.findViewById(R.id.product_details_cart_layout).performClick();
        // The cart layout opens the main screen on index 3; the default of -1 makes a missing
        // extra fail the test.
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("switch_index", -1));
    }

    /**
     * A page covered by another product page must not react when the front page opens its popup.
     * Each live page holds one show_sku_attrs receiver, and it is removed when that page is
     * destroyed.
     */
    @Test
    public void onlyThePageInFrontOpensItsPopup() throws Exception {
        // Built through a controller rather than open, so that its lifecycle can be stepped by
        // hand.
        ActivityController<ProductDetailsActivity> under = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("extra_product_id", "2001")).setup();
        View share = under.get().findViewById(R.id.product_details_share);
        LocalShopServer.await(() -> share.getVisibility() == View.VISIBLE);
        // Back from another screen once, then covered by another product page.
        under.pause().stop().restart().start().resume().pause().stop();
        // The under page ends stopped but not destroyed, so its receiver is still registered while
        // the second page opens its popup.
        skuPopup(open(new Intent().putExtra("extra_product_id", "2004")));
        // transLayout is read directly from the activity field; GONE means the covered page did
        // not respond to the front page's popup.
        assertEquals(View.GONE, under.get().transLayout.getVisibility());
        // One receiver a page, gone with its page.
        Intent show = new Intent("show_sku_attrs");
        // Two receivers match, one for each page that is still alive.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(show).size());
        under.destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(show).size());
    }

    /**
     * Without a login, the one-key buy starts the login screen for a result with code 11 and
     * isFromDetail set, and it closes the popup.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void buyingAtOnceAsksForTheLoginThenGoesToTheOrderWithTheSku() throws Exception {
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2004"));
        View popup = skuPopup(screen);
        value(popup, 0);
        popup.findViewById(R.id.product_attr_img_onekey_buy).performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        // The same start also lands in the plain started-activity queue; taking it off here keeps
        // next() below from seeing the login.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(11, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("isFromDetail", false));
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(shown.isShowing());

        // The login answers 11: the popup opens again and the purchase goes on.
        LocalShopServer.logIn("talvozo01", "abc123456");
        // The login answers with result code 11, not RESULT_OK, and the screen reopens the same
        // popup on it.
        shadowOf(screen).receiveResult(login.intent, 11, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isShowing());
        popup.findViewById(R.id.product_attr_img_onekey_buy).performClick();
        Intent order = next(screen, ProductOrderActivity.class);
        CartDTO cart = (CartDTO) order.getSerializableExtra("CartDto");
        // The quantity 1 and the SKU price as a string, joined so one assertion checks both.
        assertEquals("1 219.00", cart.getQty() + " " + cart.getCartGroupVOList().get(0).getCartSkuDTOList().get(0).getPrice());
        // productList is a list of CartSkuDTO read from a Serializable extra; this cast is the
        // unchecked one suppressed above.
        assertEquals(Long.valueOf(200401), ((List<CartSkuDTO>) order.getSerializableExtra("productList")).get(0).getSkuId());
    }

    /**
     * The end time is now plus 7,230,000 ms, which is 2 h 0 min 30 s. The countdown then reads 0
     * days and 02:00, with seconds from 00 to 39 depending on how long loading took.
     */
    @Test
    public void aFlashSaleCountsDownAndThePriceDownFollowsTheChosenSku() throws Exception {
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7230000));
        // pageType 1 with an endDate gives the flash-sale countdown; the label above the count
        // shows which mode was taken.
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2001")
                .putExtra("pageType", "1").putExtra("endDate", end));
        View page = screen.getWindow().getDecorView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_details_flash_buy_layout).getVisibility());
        assertEquals("距闪购结束", text(page, R.id.flash_buy_text));
        // The count is filled in after loading, so the test waits until it is no longer empty.
        LocalShopServer.await(() -> !text(page, R.id.product_details_flash_buy_count).isEmpty());
        // The text that was read is also the failure message, so a mismatch shows what appeared.
        assertTrue(text(page, R.id.product_details_flash_buy_count), text(page, R.id.product_details_flash_buy_count)
                .matches("0天 02:00:[0-3]\\d"));

        View promotion = page.findViewById(R.id.llyt_product_promotion);
        assertEquals(View.VISIBLE, promotion.getVisibility());
        assertTrue(find(promotion, "限时直降20元") != null);
        // The promotion row has its own countdown in a different format, with a unit character
        // after days, hours, minutes and seconds.
        assertTrue(text(promotion, R.id.promotion_lv_item_count_down).matches("\\d+天\\d\\d时\\d\\d分\\d\\d秒"));

        // The gift box runs no promotion.
        value(skuPopup(screen), 1);
        // The promotion block follows the chosen SKU and hides for a SKU without a promotion.
        assertEquals(View.GONE, promotion.getVisibility());
    }

    /**
     * pageType 2 selects the other countdown label. A fixed, far end date gives a count of many
     * days, and product 2006 has no promotion, so its block stays hidden.
     */
    @Test
    public void aFlashProductWithoutAPriceDownCountsDownToo() throws Exception {
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2006")
                .putExtra("pageType", "2").putExtra("endDate", "2030-12-31 23:59:59"));
        View page = screen.getWindow().getDecorView();
        assertEquals("距特卖结束", text(page, R.id.flash_buy_text));
        LocalShopServer.await(() -> text(page, R.id.product_details_flash_buy_count).matches("\\d+天 \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, page.findViewById(R.id.llyt_product_promotion).getVisibility());
    }

    /** The comments a comment list shows, by their text. */
    static List<String> comments(ListView list) {
        // Pull-to-refresh adds header views, which wraps the adapter, so it is unwrapped to count
        // data rows only.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through getView with no convert view, so rows that are off
            // screen are read as well.
            View row = adapter.getView(i, null, list);
            for (String text : texts(row)) {
                // Keeps texts that contain a run of four or more CJK characters, as comment bodies
                // do, and drops the purchase-date line, which also matches; shorter labels and
                // numbers are left out.
                if (text.matches(".*[\\u4e00-\\u9fa5]{4,}.*") && !text.startsWith("购买日期")) {
                    shown.add(text);
                }
            }
        }
        return shown;
    }

    @Test
    public void aPictureOpensTheViewerAndTheCommentPreviewOpensTheFilteredComments() throws Exception {
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2001"));
        ViewPager gallery = (ViewPager) screen.findViewById(R.id.view_pager_product_image);
        // Clicks the image on the first gallery page; the viewer receives one URL and the
        // product's supply type.
        gallery.getChildAt(0).findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getStringArrayExtra("image_urls").length);
        assertEquals(OrderModel.OrderSupplyType.BondedAreaSend, viewer.getSerializableExtra("supply_type"));

        // The comment preview link moves the pager to page 2 and selects the comment tab.
        screen.findViewById(R.id.look_all_comments).performClick();
        assertEquals(2, screen.viewPager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.product_details_tab_comment).isSelected());
        View page = screen.getSupportFragmentManager().getFragments().get(2).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_comment_list)).getRefreshableView();
        LocalShopServer.await(() -> comments(list).size() == 4);
        // Tab labels with their counts, followed by the good-rating share: 2 good comments of 4 is
        // 50%.
        assertEquals("全部(4) 好评(2) 中评(1) 差评(1) (50%)", text(page, R.id.comments_sort_text_1) + " "
                + text(page, R.id.comments_sort_text_2) + " " + text(page, R.id.comments_sort_text_3) + " "
                + text(page, R.id.comments_sort_text_4) + " " + text(page, R.id.comment_haoping_text));
        // A tab chosen while the one before still loads: only its own comments show.
        page.findViewById(R.id.comments_sort_2).performClick();
        page.findViewById(R.id.comments_sort_4).performClick();
        // Waits for every reply and drains the looper, so a late reply for tab 2 would already
        // have been applied before the list is read.
        LocalShopServer.awaitRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("瓶塞有些松动"), comments(list));
        assertTrue(page.findViewById(R.id.comments_sort_4).isSelected());
    }

    @Test
    public void theShareCarriesTheProductAndItsPictureFromTheServer() throws Exception {
        // Only a package name is needed for the shadow package manager to list the package as
        // installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2001"));
        screen.findViewById(R.id.product_details_share).performClick();
        // The share dialog is a PopupWindow subclass, so it is read as the latest popup window.
        ShareDialog share = (ShareDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // title is a private field, so it is read through reflection.
        Field title = ShareDialog.class.getDeclaredField("title");
        title.setAccessible(true);
        assertEquals("南岸酒庄赤霞珠红葡萄酒 ¥399.00", title.get(share));

        // The thumbnail file in the image cache folder, under the name the share writes.
        File thumbnail = new File(ImageUtil.getCacheImgPath(), "acmeshop_share.jpg");
        share.getContentView().findViewById(R.id.share_wechat).performClick();
        byte[] picture;
        // Fetches the same picture straight from the server to compare it byte for byte.
        try (InputStream in = new URL(server.url() + "/static/p-wine.png").openStream()) {
            picture = in.readAllBytes();
        }
        // Waits on the file length first, since the file may still be partly written, and only
        // then compares the content.
        LocalShopServer.await(() -> thumbnail.length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(thumbnail.toPath()));
    }

    /**
     * NATIVE graphics mode makes Robolectric decode bitmaps for real, which the drawable checks
     * below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theViewerShowsWhichPictureOfHowMany() throws Exception {
        // Three URLs with a start index of 1; the indicator counts from 1, so it reads 2/3.
        Intent intent = new Intent().putExtra("image_urls", new String[] {"/static/p-wine.png", "/static/p-beer.png",
                "/static/p-milk.png"}).putExtra("image_index", 1);
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        assertEquals("2/3", text(viewer.getWindow().getDecorView(), R.id.indicator));
        // Decoded with the real graphics, the picture shows in the zooming view and in the one below.
        MatrixImageView shown = (MatrixImageView) viewer.findViewById(R.id.image_detail_image);
        LocalShopServer.await(() -> shown.getTouchImageView().getDrawable() != null);
        // mFetchedImage is a private field of the drawee controller; a non-null value means the
        // image in the view below was fetched too.
        assertTrue(ReflectionHelpers.getField(((SimpleDraweeView) shown.getChildAt(0)).getController(), "mFetchedImage") != null);
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", text(viewer.getWindow().getDecorView(), R.id.indicator));
    }

    @Test
    public void theDescriptionPageShowsTheProductTextThenThePurchaseNotes() throws Exception {
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2001"));
        // Switching to the description tab makes the fragment at index 1 the description page.
        screen.findViewById(R.id.product_details_tab_desc).performClick();
        View page = screen.getSupportFragmentManager().getFragments().get(1).getView();
        WebView description = (WebView) page.findViewById(R.id.web_view_1);
        // The description is loaded as data with a base URL rather than by URL, so the shadow's
        // last loadDataWithBaseURL call holds its text.
        LocalShopServer.await(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("橡木桶陈酿十二个月"));

        // Bonded-area goods cross the border: their own notes.
        page.findViewById(R.id.rl_sort_focus).performClick();
        WebView notes = (WebView) page.findViewById(R.id.web_view_2);
        assertEquals(View.VISIBLE, notes.getVisibility());
        // The notes view loads a page from the server by URL.
        assertEquals(server.url() + "/cross_purchase_notes.jsp", shadowOf(notes).getLastLoadedUrl());
    }

    @Test
    public void theParametersPopupShowsTheProductsParameters() throws Exception {
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2001"));
        screen.findViewById(R.id.product_details_product_params).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The parameters popup renders its table as HTML data in a WebView.
        WebView params = (WebView) popup.getContentView().findViewById(R.id.web_view_2);
        String shown = shadowOf(params).getLastLoadDataWithBaseURL().data;
        // The HTML is the failure message, so a mismatch shows what was loaded.
        assertTrue(shown, shown.contains("<th>品牌</th><td>南岸酒庄</td>") && shown.contains("单瓶装、礼盒装"));
    }

    @Test
    public void theCommentsScreenCountsEachKindAndListsTheChosenOne() throws Exception {
        Intent intent = new Intent().putExtra("extra_product_id", "2001");
        // The standalone comments screen for the same product.
        ProductCommentsActivity screen = Robolectric.buildActivity(ProductCommentsActivity.class, intent).setup().get();
        View page = screen.getWindow().getDecorView();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_comment_list)).getRefreshableView();
        LocalShopServer.await(() -> comments(list).size() == 4);
        // The bad-rating share: 1 of 4 is 25%.
        assertEquals("全部(4) 好评(2) 差评(1) (25%)", text(page, R.id.comments_sort_text_1) + " "
                + text(page, R.id.comments_sort_text_2) + " " + text(page, R.id.comments_sort_text_4) + " "
                + text(page, R.id.comment_chaping_text));

        screen.findViewById(R.id.comments_sort_2).performClick();
        LocalShopServer.await(() -> comments(list).size() == 2);
        // The two good comments in the order the server returns them.
        assertEquals(List.of("酒香浓郁，值得回购", "物流很快"), comments(list));
        screen.findViewById(R.id.comments_sort_3).performClick();
        LocalShopServer.await(() -> comments(list).size() == 1);
        assertEquals(List.of("口感一般"), comments(list));
    }

    @Test
    public void aPullUpAtTheEndOfTheCommentsLoadsTheNextPage() throws Exception {
        // Product 2005 has more than one page of comments: the first page shows ten, and the next
        // page adds one.
        Intent intent = new Intent().putExtra("extra_product_id", "2005");
        ProductCommentsActivity screen = Robolectric.buildActivity(ProductCommentsActivity.class, intent).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_comment_list);
        ListView list = pull.getRefreshableView();
        LocalShopServer.await(() -> comments(list).size() == 10);
        // Scrolls until the last row is visible, because the pull-up only starts from the end of
        // the list.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(100);
        }
        // At the end of the list, a finger drawn up from its bottom, then lifted.
        long t = SystemClock.uptimeMillis();
        // Touch down one pixel above the bottom edge, move up in 20 px steps to far above the top,
        // then lift. This drag is long enough for the pull-to-refresh view to start its pull-up
        // load.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, pull.getHeight() - 1, 0));
        for (int y = pull.getHeight() - 21; y >= -1000; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, -1000, 0));
        // The eleventh comment shows once the second page is appended.
        LocalShopServer.await(() -> comments(list).size() == 11);
        assertEquals("奶香很淡，宝宝爱喝", comments(list).get(10));
    }

    @Test
    public void bondedGoodsShowTheirTaxAndTheStoreOpensItsPage() throws Exception {
        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2001"));
        View page = screen.getWindow().getDecorView();
        // 11.9% of 399.00.
        assertEquals("(税费：¥47.48)", text(page, R.id.txt_product_tariff));
        // Clicking the tax line opens a popup.
        page.findViewById(R.id.txt_product_tariff).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        assertEquals("南岸酒庄旗舰店", text(page, R.id.details_store_name));
        page.findViewById(R.id.details_enter_store).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), store.getComponent().getClassName());
        // The store link is the server URL followed by the path of store 301.
        assertEquals(server.url() + "/store/301", store.getStringExtra("promotionUrl"));
        // fetch loads the store page from the server, and that page must link back to this
        // product.
        assertTrue(fetch(store.getStringExtra("promotionUrl")).contains("href=\"/item/get/2001\""));

        // Goods mailed from abroad carry no tax line and no store.
        View other = open(new Intent().putExtra("extra_product_id", "2003")).getWindow().getDecorView();
        // Product 2003 hides both the tax line and the store block.
        assertEquals(View.GONE, other.findViewById(R.id.txt_product_tariff).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.details_store_layout).getVisibility());
    }

    /**
     * A cart already holds SKU 200201 before the store offer of product 2004 (saletype 1) is
     * bought at once. The screen then asks to clear the cart, and the cart ends with the offer
     * alone.
     */
    @Test
    public void aStoreOfferBoughtAtOnceFirstEmptiesACartOfOtherGoods() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        LocalShopServer.addToCart("200201", "1", null);

        ProductDetailsActivity screen = open(new Intent().putExtra("extra_product_id", "2004").putExtra("saletype", "1"));
        View popup = skuPopup(screen);
        popup.findViewById(R.id.product_attr_img_onekey_buy).performClick();
        // Waits for a dialog that is showing and contains the clear button's text.
        LocalShopServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空") != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空");
        // After the clear button, the order screen must be the next activity started.
        next(screen, ProductOrderActivity.class);
        // The cart holds the offer alone.
        List<CartGroupVO> groups = LocalShopServer.cart().getCartGroupVOList();
        // The cart is read straight from the server and must hold a single group.
        assertEquals(1, groups.size());
        assertEquals(Long.valueOf(200401), groups.get(0).getCartSkuDTOList().get(0).getSkuId());
    }
}
