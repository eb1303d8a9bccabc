/*
 * Drives the product order form under Robolectric against the local shop server. Each test logs in
 * first, then fills the cart through the server and opens the form with the cart's own response.
 * `form()` is the shared entry. It adds the SKUs, loads the cart through `CarsModel` and flattens
 * its group lines into the "productList" extra. It then waits until the address answer has landed.
 * The tests work the views, hand picker results back through the shadow activity, and follow the
 * next started activity to the committed `Order`. Login, cart and orders live on the server across
 * calls in a test, so `logIn` must come before `form` and the later model calls.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.awaitLoaded;
import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.next;
import static com.talvozo.b2c.android.Screens.open;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.Screens;
import com.talvozo.b2c.android.entity.AddressInfo;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderDetailInfo;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The order form against the shop server: address, coupon, invoice, real name, the commit and
 * its re-submit after a changed price, and where it leads.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest {

    /**
     * JUnit applies this rule around every test method, and the static `LocalShopServer` calls in
     * this class are made only from inside those methods.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * Puts the SKUs in the cart and opens the form as the cart's checkout does; saleType "1" adds
     * store-discount goods, as a scanned store code does.
     */
    private static ProductOrderActivity form(String saleType, String... skuIds) throws Exception {
        // Each SKU goes in with quantity "1". The tests pass a null `saleType` for every case but
        // the store-discount one.
        for (String skuId : skuIds) {
            LocalShopServer.addToCart(skuId, "1", saleType);
        }
        // The cart comes from the same model call the app uses, and the `Recorder` blocks until
        // `onCartLoaded` fires, so the form receives a server cart rather than hand-built
        // entities.
        Recorder<CarsModel.CartInfoListener> info = new Recorder<>(CarsModel.CartInfoListener.class);
        // The ids are joined with commas, e.g. "200701,200801,200301", so the load covers exactly
        // the SKUs just added.
        new CarsModel().loadCartInfo(RuntimeEnvironment.getApplication(), String.join(",", skuIds), info.callback, null);
        CartDTO cart = info.<GetCarsListResponse>await("onCartLoaded").getData();
        // Besides the grouped cart the form takes a flat list of lines, so every group's SKU list
        // is appended in group order.
        ArrayList<CartSkuDTO> lines = new ArrayList<>();
        for (CartGroupVO group : cart.getCartGroupVOList()) {
            lines.addAll(group.getCartSkuDTOList());
        }
        ProductOrderActivity form = open(ProductOrderActivity.class,
                new Intent().putExtra("productList", lines).putExtra("CartDto", cart));
        awaitLoaded();
        // The address list comes without a loading dialog; its answer fills in the receiver or
        // shows the prompt for a new address.
        LocalShopServer.await(() -> !text(form, R.id.product_order_user).isEmpty()
                || form.findViewById(R.id.product_order_new_address).getVisibility() == View.VISIBLE);
        // Either outcome of the address answer returns here; callers tell them apart by the
        // receiver text or the new-address prompt.
        return form;
    }

    /**
     * Every submission goes through this one button. Its outcome is read afterwards from a toast,
     * a confirm dialog or the next started activity.
     */
    private static void submit(Activity form) throws InterruptedException {
        click(form.findViewById(R.id.btn_submit_order));
    }

    /**
     * Picks an address in a Beijing area on the address screen, as its result comes back; answers
     * the request code the form asked it with.
     */
    private static int pickAddress(ProductOrderActivity form, long areaId, String contactor, String mobile, String street) {
        // Tapping the address row makes the form start the picker for a result. The shadow only
        // records that intent, so the test never runs the address screen and hands back its own
        // `AddressInfo` instead.
        form.findViewById(R.id.ll_address).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(form).getNextStartedActivityForResult();
        AddressInfo address = new AddressInfo();
        // Province and city are fixed here; only the area comes from the caller, as 110109 and
        // 110101 in the tests.
        address.setProvinceId(110000L);
        address.setCityId(110100L);
        address.setAreaId(areaId);
        address.setContactor(contactor);
        address.setMobile(mobile);
        address.setAddress(street);
        // The result is delivered against the very intent the form started, so the form sees it
        // under its own request code.
        shadowOf(form).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().putExtra("AddressInfo", address));
        // Returned so that a caller can assert it, as the price-change test does with 31.
        return picking.requestCode;
    }

    @Test
    public void aKoreaDirectOrderWithACompanyInvoiceIsCommittedThenPaid() throws Exception {
        // This account already has a default address, read back below with its mobile masked as
        // 138****8000.
        LocalShopServer.logIn("talvozo01", "abc123456");
        ProductOrderActivity form = form(null, "200701");
        assertEquals("北京市北京市朝阳区建国路88号 / 张伟 : 138****8000",
                text(form, R.id.product_order_txtAddress) + " / " + text(form, R.id.product_order_user));
        // Another address from the picker, in an area that the province file does not list: it
        // shows, and goes out with, none of the names of the one before.
        pickAddress(form, 110109L, "张伟", "13800138000", "新桥大街1号");
        // The picker's intent is cleared from the started-activity queue, so the later lookup of
        // the pay screen does not meet it first.
        shadowOf(form).clearNextStartedActivities();
        assertEquals("新桥大街1号", text(form, R.id.product_order_txtAddress));
        // One piece of SKU 200701 totals 560.00, the same amount the committed order carries.
        assertEquals("¥560.00", text(form, R.id.order_total));
        ((EditText) form.findViewById(R.id.edtxt_comment)).setText("请尽快发货");
        // The counter shows the comment length over 45; the five characters give 5/45.
        assertEquals("5/45", text(form, R.id.edtxt_text_count));
        ((EditText) form.findViewById(R.id.edtxt_comment)).setText("请尽快发货".repeat(9) + "谢");
        // Nine repeats of five characters plus one is 46, over the limit. The form toasts, and the
        // counter still reads 5/45.
        assertEquals(form.getString(R.string.more_than_45) + " 5/45", ShadowToast.getTextOfLatestToast() + " " + text(form, R.id.edtxt_text_count));

        // With the company invoice chosen, a title is required, so the first submit only toasts
        // and starts nothing.
        form.findViewById(R.id.order_invoice_select).performClick();
        form.findViewById(R.id.order_invoice_company).performClick();
        submit(form);
        assertEquals(form.getString(R.string.invoice_title_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.order_invoice_title_et)).setText("某某贸易公司");
        submit(form);

        // The pay screen's intent carries the server's answer to the commit in its order extra.
        Intent pay = next(form, OrderPayActivity.class);
        Order order = (Order) pay.getSerializableExtra("extra_order_info");
        assertEquals("1 560.00", order.getStatus() + " " + order.getPrice());
        // The form finishes itself once it has handed the order on to payment.
        assertTrue(form.isFinishing());
        // The detail is loaded separately from the server. This proves the invoice title and the
        // picked street were stored with the order, not only shown on the form.
        Recorder<OrderModel.OrderDetailCallback> detail = new Recorder<>(OrderModel.OrderDetailCallback.class);
        new OrderModel().loadOrderDetail(order, detail.callback);
        OrderDetailInfo placed = detail.await("onDetailLoaded");
        assertEquals("某某贸易公司 新桥大街1号", placed.getInvoiceTitle() + " " + placed.getReceiveAddress());
    }

    @Test
    public void aLineOfUnlimitedStockIsOrdered() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // Committing with the default address goes straight to payment, at 98.00 for the one
        // piece.
        ProductOrderActivity form = form(null, "201201");
        submit(form);
        Order order = (Order) next(form, OrderPayActivity.class).getSerializableExtra("extra_order_info");
        assertEquals("98.00", order.getPrice().toString());
    }

    @Test
    public void aCouponComesOffAndBondedGoodsWaitForTheRealName() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        ProductOrderActivity form = form("1", "200401");
        // The total before any coupon is 219.00.
        assertEquals("¥219.00", text(form, R.id.order_total));

        // The row's coupon picker: the 20.00 coupon from 199.00 fits the 219.00 row.
        View row = ((LinearLayout) form.findViewById(R.id.llyt_product_container)).getChildAt(0);
        // The row's promotion area starts the coupon picker for a result, captured below instead
        // of launched.
        row.findViewById(R.id.item_product_order_single_relyt_promotion).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(form).getNextStartedActivityForResult();
        // The picker runs with the form's own intent and loads its coupons from the server. The
        // wait is for its list adapter.
        CouponActivity picker = open(CouponActivity.class, picking.intent);
        ListView coupons = picker.findViewById(R.id.coupon_list);
        LocalShopServer.await(() -> coupons.getAdapter() != null);
        Screens.row(coupons, 0).findViewById(R.id.coupon_item_btn_use).performClick();
        // Using the first coupon sets the picker's result, which is passed back to the form by
        // hand.
        shadowOf(form).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Applying the coupon reloads the form, hence the wait before reading 219.00 − 20.00 =
        // 199.00.
        awaitLoaded();
        assertEquals("¥199.00", text(form, R.id.order_total));

        // Bonded goods need the real name: the form goes on once it is verified.
        submit(form);
        // Submit first asks for confirmation; the right button is the one that goes on to
        // verification.
        click(Screens.awaitConfirmDialog().findViewById(R.id.confirm_dialog_right_button));
        ShadowActivity.IntentForResult verifying = shadowOf(form).getNextStartedActivityForResult();
        // The form asks for the real-name screen under request code 12.
        assertEquals(12, verifying.requestCode);
        RenZhengActivity realName = open(RenZhengActivity.class, verifying.intent);
        ((EditText) realName.findViewById(R.id.renzheng_nameEdt)).setText("李雷");
        ((EditText) realName.findViewById(R.id.renzheng_idEdt)).setText("11010519491231002X");
        realName.findViewById(R.id.renzheng_saveBtn).performClick();
        // The verification screen finishes only after its save has gone through; its result code
        // is then handed back.
        LocalShopServer.await(realName::isFinishing);
        // Cleared so that the next lookup finds the pay screen, not the verification screen.
        shadowOf(form).clearNextStartedActivities();
        shadowOf(form).receiveResult(verifying.intent, shadowOf(realName).getResultCode(), null);

        // After the verified result the form commits on its own, with the coupon still applied, at
        // 199.00.
        Order order = (Order) next(form, OrderPayActivity.class).getSerializableExtra("extra_order_info");
        assertEquals("199.00", order.getPrice().toString());
    }

    @Test
    public void aPriceChangedMeanwhileIsCommittedWhenTheUserGoesOn() throws Exception {
        // This account has no address, so the new-address prompt shows and submit is refused with
        // a toast.
        LocalShopServer.logIn("talvozo02", "xyz654321");
        ProductOrderActivity form = form(null, "200101");
        assertEquals(View.VISIBLE, form.findViewById(R.id.product_order_new_address).getVisibility());
        submit(form);
        assertEquals(form.getString(R.string.product_order_address_empty), ShadowToast.getTextOfLatestToast());

        // An address from the picker.
        assertEquals(31, pickAddress(form, 110101L, "王芳", "13900139000", "东长安街1号"));
        // The receiver line is built from the picked contact and its masked mobile.
        assertEquals("王芳 : 139****9000", text(form, R.id.product_order_user));

        // Meanwhile the wine leaves its price-down rule: 399.00 instead of the 379.00 shown.
        CartSkuDTO wine = LocalShopServer.cart().getCartGroupVOList().get(0).getCartSkuDTOList().get(0);
        Recorder<CarsModel.CartListCallback> noRule = new Recorder<>(CarsModel.CartListCallback.class);
        new CarsModel().getCartList(form, wine, wine.getRuleList().get(1), noRule.callback);
        noRule.await("onSuccess");

        // On commit the form detects the change and asks in a confirm dialog whose message carries
        // the change notice.
        submit(form);
        Dialog changed = Screens.awaitConfirmDialog();
        assertTrue(text(changed.getWindow().getDecorView(), R.id.confirm_dialog_message).contains("价格有变动"));
        // The left button goes on with the order, which is then committed at the new 399.00.
        click(changed.findViewById(R.id.confirm_dialog_left_button));
        Order order = (Order) next(form, OrderPayActivity.class).getSerializableExtra("extra_order_info");
        assertEquals("399.00", order.getPrice().toString());
    }

    @Test
    public void twoSupplyTypesGiveTwoOrdersAndAGroupListsItsGoods() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // The real name is verified through the model before the form opens. Submit below then
        // leads on without the confirm and verification steps of the coupon test.
        Recorder<RequestCallback> verified = new Recorder<>(RequestCallback.class);
        UserActionModel.verifyRealName("11010519491231002X", "李雷", verified.callback);
        verified.await("onRequestSuccess");
        LocalShopServer.logIn("talvozo01", "abc123456");
        // Two Korea-direct creams in one group, a beer sent from abroad in another.
        ProductOrderActivity form = form(null, "200701", "200801", "200301");
        View korea = ((LinearLayout) form.findViewById(R.id.llyt_product_container)).getChildAt(0);
        korea.findViewById(R.id.item_product_order_single_product_multy).performClick();
        // Tapping the multi-item area starts the goods list; `next` gives its intent, and `open`
        // runs the screen.
        BuyGoodsListActivity goods = open(BuyGoodsListActivity.class, next(form, BuyGoodsListActivity.class));
        assertEquals("共 2 件", text(goods, R.id.default_top_bar_right_txt));
        // The top bar and the adapter both count the group's two pieces.
        assertEquals(2, ((ListView) goods.findViewById(R.id.listview_buy_goods_list)).getAdapter().getCount());

        submit(form);
        // Two orders lead to the order list on its unpaid tab instead of a single pay screen.
        Intent list = next(form, OrderListActivity.class);
        assertEquals(OrderModel.OrderStatus.UN_PAY, list.getSerializableExtra("extra_order_type"));
    }
}
