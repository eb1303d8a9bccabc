/*
 * Drives the cart tab of MainActivity under Robolectric against LocalShopServer. Each test logs in
 * and fills the cart through the server, opens the tab with openCart, then clicks rows, check
 * boxes and the bottom bar and reads the labels. openCart also sets the main field, which the
 * tests use afterwards for strings, started intents and preferences, so it has to run first. Rows
 * are looked up again through row() after each change rather than kept. Dialogs come from
 * ShadowDialog.getLatestDialog and the Screens helpers.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab;

import static com.talvozo.b2c.android.Screens.awaitLoaded;
import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.confirm;
import static com.talvozo.b2c.android.Screens.next;
import static com.talvozo.b2c.android.Screens.rowCount;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Screens;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.presenter.activity.LoginActivity;
import com.talvozo.b2c.android.presenter.activity.MainActivity;
import com.talvozo.b2c.android.presenter.activity.PayScreensTest;
import com.talvozo.b2c.android.presenter.activity.ProductOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The cart tab of the main screen against the shop server: the list and its totals, the quantity
 * stepper and number dialog, selection, the price-down rule, deletion and checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * Set by openCart and then used for resources, started intents and preferences.
     */
    private MainActivity main;

    /** The main screen on its cart tab, once the cart has loaded. */
    private View openCart() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_cart).performClick();
        // Idling lets the tab switch commit its fragment before the lookup by tag "DFragment".
        shadowOf(Looper.getMainLooper()).idle();
        View cart = main.getSupportFragmentManager().findFragmentByTag("DFragment").getView();
        // The view is taken first, then awaitLoaded holds until the cart has loaded, so the labels
        // read afterwards show server data.
        awaitLoaded();
        return cart;
    }

    private static ListView list(View cart) {
        // The pull-to-refresh view wraps a plain ListView, and the rows live in that inner list.
        return ((PullToRefreshListView) cart.findViewById(R.id.cars_fragment_listView)).getRefreshableView();
    }

    private static View row(View cart, int position) {
        return Screens.row(list(cart), position);
    }

    @Test
    public void theListShowsTheCartAndTheStepperAndDialogChangeTheQuantity() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        LocalShopServer.addToCart("200201", "1", null);
        View cart = openCart();
        // One piece of sku 200201 at 69.00 gives a count of 1 and a total of ¥69.00.
        assertEquals("去结算(1) ¥69.00", text(cart, R.id.cars_fragment_btn_sum) + " " + text(cart, R.id.cars_fragment_txt_all_amount));

        click(row(cart, 0).findViewById(R.id.my_edit_text_add));
        // The plus button raises the quantity to 2: 2 × 69.00 = 138.00.
        assertEquals("去结算(2) ¥138.00", text(cart, R.id.cars_fragment_btn_sum) + " " + text(cart, R.id.cars_fragment_txt_all_amount));

        // The number dialog: more than the stock of 200 is refused, 5 is sent.
        row(cart, 0).findViewById(R.id.my_edit_text_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_number_input)).setText("300");
        click(dialog.findViewById(R.id.edit_number_ok));
        // 300 exceeds the stock of 200, so a toast refuses it and the quantity stays at 2.
        assertEquals(main.getString(R.string.more_than_max_num), ShadowToast.getTextOfLatestToast());
        // The test keeps the dialog object from the first opening, so this relies on the same
        // dialog being shown again.
        row(cart, 0).findViewById(R.id.my_edit_text_num).performClick();
        ((EditText) dialog.findViewById(R.id.edit_number_input)).setText("5");
        click(dialog.findViewById(R.id.edit_number_ok));
        // 5 × 69.00 = 345.00.
        assertEquals("去结算(5) ¥345.00", text(cart, R.id.cars_fragment_btn_sum) + " " + text(cart, R.id.cars_fragment_txt_all_amount));

        row(cart, 0).findViewById(R.id.item_cars_list_name).performClick();
        // The product name opens the details of product 2002, the product of sku 200201.
        assertEquals("2002", shadowOf(main).getNextStartedActivity().getStringExtra("extra_product_id"));
    }

    @Test
    public void choosingNoRuleRepricesTheLine() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        LocalShopServer.addToCart("200101", "1", null);
        View cart = openCart();
        View line = row(cart, 0);
        // The line starts with its price-down rule applied: 379.00 instead of 399.00.
        assertEquals("¥379.00", text(line, R.id.item_cars_list_price));
        LinearLayout rules = line.findViewById(R.id.promotion_list_layout);
        // The rule, a divider, then "no rule".
        click(rules.getChildAt(2));
        assertEquals("¥399.00", text(row(cart, 0), R.id.item_cars_list_price));
    }

    @Test
    public void theEditModeDeletesTheMarkedLines() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        LocalShopServer.addToCart("200201", "1", null);
        LocalShopServer.addToCart("200901", "2", null);
        View cart = openCart();
        // The top-right button switches to edit mode, where the bottom bar deletes instead of
        // checking out.
        click(cart.findViewById(R.id.layout_top_right_button));
        click(cart.findViewById(R.id.cars_fragment_btn_delete));
        // With nothing marked, delete only shows a toast.
        assertEquals(main.getString(R.string.cart_select_on_at_least), ShadowToast.getTextOfLatestToast());

        click(row(cart, 1).findViewById(R.id.item_cars_list_check));
        click(cart.findViewById(R.id.cars_fragment_btn_delete));
        confirm();
        assertEquals(1, rowCount(list(cart)));
        // The stored cart count follows the deletion down to the one line left. The -1 default
        // would show if it had never been written.
        assertEquals(1, main.getSharedPreferences("shopping_cart", 0).getInt("cart_count", -1));
    }

    @Test
    public void checkoutOpensTheOrderFormWithTheSelectedLines() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        LocalShopServer.addToCart("200201", "1", null);
        LocalShopServer.addToCart("200901", "2", null);
        View cart = openCart();
        // A line ticked off leaves the total until all are selected again.
        click(row(cart, 0).findViewById(R.id.item_cars_list_check));
        // Unticking the one-piece line leaves the two pieces of the other line.
        assertEquals("去结算(2)", text(cart, R.id.cars_fragment_btn_sum));
        click(cart.findViewById(R.id.cars_fragment_all_check));
        // Selecting all counts both lines again: 1 + 2 = 3.
        assertEquals("去结算(3)", text(cart, R.id.cars_fragment_btn_sum));

        // Unticking the first line again sends only sku 200901 to the order form.
        click(row(cart, 0).findViewById(R.id.item_cars_list_check));
        click(cart.findViewById(R.id.cars_fragment_btn_sum));
        Intent form = next(main, ProductOrderActivity.class);
        List<CartSkuDTO> lines = (List<CartSkuDTO>) form.getSerializableExtra("productList");
        assertEquals("200901 1", lines.get(0).getSkuId() + " " + lines.size());
        // The sum is that line alone: 2 × 79.00 = 158.00.
        assertEquals("158.00", ((CartDTO) form.getSerializableExtra("CartDto")).getSumPrice().toString());
    }

    @Test
    public void aLineOfUnlimitedStockGoesToCheckout() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // Sku 201201 has unlimited stock, and checkout must still accept it.
        LocalShopServer.addToCart("201201", "1", null);
        View cart = openCart();
        click(cart.findViewById(R.id.cars_fragment_btn_sum));
        List<CartSkuDTO> lines = (List<CartSkuDTO>) next(main, ProductOrderActivity.class).getSerializableExtra("productList");
        assertEquals("201201 1", lines.get(0).getSkuId() + " " + lines.size());
    }

    private static String limitShown() {
        // The dialog is dismissed so that the next checkout's dialog becomes the latest. Stripping
        // every non-digit leaves only the limit's number.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).getText().toString().replaceAll("\\D", "");
    }

    @Test
    public void checkoutKeepsToTheCustomsLimits() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // Bonded goods above 2000.00 in one order (6 x 399.00 less the rule), then the third
        // party's above 1000.00 with more than one piece (13 x 79.00).
        LocalShopServer.addToCart("200101", "6", null);
        LocalShopServer.addToCart("200901", "13", null);
        View cart = openCart();
        // The tax strip: 11.9% of the wine's 2274.00 and of the masks' 1027.00, and its explanation.
        assertEquals("¥392.82", text(cart, R.id.cars_fragment_free_amount));
        cart.findViewById(R.id.ll_free).performClick();
        assertEquals(main.getString(R.string.taxation_explain),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        click(cart.findViewById(R.id.cars_fragment_btn_sum));
        // With both lines selected, the wine's 2274.00 trips the 2000 limit first.
        assertEquals("2000", limitShown());
        click(row(cart, 0).findViewById(R.id.item_cars_list_check));
        click(cart.findViewById(R.id.cars_fragment_btn_sum));
        // With the wine unticked, the masks' 1027.00 across 13 pieces trips the 1000 limit.
        assertEquals("1000", limitShown());
        // Neither refusal opened the order form.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void goodsSoldOutMeanwhileAreNamedAtCheckout() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        LocalShopServer.addToCart("200701", "8", null);
        View cart = openCart();
        // Another customer buys one of the eight creams in stock.
        LocalShopServer.logIn("talvozo02", "xyz654321");
        // The second user buys one cream, so the eight in the cart no longer fit the stock.
        PayScreensTest.place("200701");
        // Logging back in as the first user makes the checkout run for the cart the screen shows.
        LocalShopServer.logIn("talvozo01", "abc123456");

        click(cart.findViewById(R.id.cars_fragment_btn_sum));
        Dialog named = ShadowDialog.getLatestDialog();
        // The checkout is refused, and the sold-out product is named in the dialog's list.
        assertEquals("雪颜滋润面霜 60ml", text(named.findViewById(R.id.invalid_product_list), R.id.product_name));
        confirm();
        // After the dialog is confirmed, the line is tagged as no longer valid and no order form
        // opens.
        assertEquals(View.VISIBLE, row(cart, 0).findViewById(R.id.lose_efficacy_tag).getVisibility());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loggedOutTheCartOffersTheLoginAndTheShop() throws Exception {
        View cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_not_login).getVisibility());
        cart.findViewById(R.id.btn_add_to_cart).performClick();
        // The shopping button switches the main screen to its category tab.
        assertTrue(main.findViewById(R.id.main_tab_category).isSelected());

        cart.findViewById(R.id.layout_not_login_btn_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // When a fragment starts an activity for result, FragmentActivity puts the fragment's
        // index in the request code's upper bits. Masking with 0xffff recovers the fragment's own
        // code, 10.
        assertEquals(LoginActivity.class.getName() + " 10", login.intent.getComponent().getClassName() + " " + (login.requestCode & 0xffff));
        LocalShopServer.logIn("talvozo01", "abc123456");
        LocalShopServer.addToCart("200201", "1", null);
        // Delivering the result to the activity passes it on to the cart fragment, which reloads
        // the cart the server now holds for the logged-in user.
        shadowOf(main).receiveResult(login.intent, 30000, null);
        awaitLoaded();
        assertEquals(View.GONE, cart.findViewById(R.id.layout_not_login).getVisibility());
        assertEquals("去结算(1)", text(cart, R.id.cars_fragment_btn_sum));
    }
}
