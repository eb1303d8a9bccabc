/*
 * Tests OrderDetailsActivity through its buttons by order status, and the screens it opens:
 * progress, payment, cancel and order list, logistics, finish page and comment form. Also covers
 * the separate cancel screen, the order's goods lists and the invoice pages. details() opens a
 * fresh page for an id and waits for it to load. next() returns the intent the screen started for
 * a given activity class, which is checked or opened in turn. Cancels and receipts happen on the
 * server, so a page reopened afterwards shows the new status.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.awaitLoaded;
import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.next;
import static com.talvozo.b2c.android.Screens.open;
import static com.talvozo.b2c.android.Screens.row;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.ProductObject;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.OrderModel.OrderStatus;
import com.talvozo.b2c.android.view.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * An order's page and the screens it leads to: its status and buttons per status, cancelling
 * (there and on the cancel screen), receiving a package, tracking and the order's progress.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailScreenTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * The page gets an Order with only its id set, so the rest must come from loading it.
     */
    private static OrderDetailsActivity details(long orderId) throws InterruptedException {
        Order order = new Order();
        order.setId(orderId);
        OrderDetailsActivity screen = open(OrderDetailsActivity.class, new Intent().putExtra("extra_order_info", order));
        awaitLoaded();
        return screen;
    }
    /** The second button of the order's own confirm dialog (dialog_cancel). */
    private static void agree() throws InterruptedException {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.order_cancel_dialog_default_button_2));
    }

    @Test
    public void anUnpaidOrderIsPaidOrCancelledFromItsPage() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // A newly placed order is unpaid, which gives the pay and cancel buttons.
        Order placed = PayScreensTest.place("200401");
        OrderDetailsActivity screen = details(placed.getId());
        // Checks the status and amount together in one string.
        assertEquals("待支付 ¥219.00", text(screen, R.id.order_status) + " " + text(screen, R.id.order_amount));

        // Its progress: the one message of the order placed.
        screen.findViewById(R.id.llyt_orderStatus_orderdetails).performClick();
        // The progress screen is opened from the intent the status row started.
        OrderProgressActivity progress = open(OrderProgressActivity.class, next(screen, OrderProgressActivity.class));
        assertEquals(1, ((ListView) progress.findViewById(R.id.lv_progress)).getAdapter().getCount());

        screen.findViewById(R.id.order_detail_btn_2).performClick();
        // btn_2 of an unpaid order opens payment for the same order.
        assertEquals(placed.getId(), ((Order) next(screen, OrderPayActivity.class).getSerializableExtra("extra_order_info")).getId());

        // A fresh page is opened so the cancel runs on a screen that has not started payment.
        screen = details(placed.getId());
        screen.findViewById(R.id.order_detail_btn_1).performClick();
        agree();
        // After the cancel, the page opens the order list on all orders and closes itself.
        assertEquals(OrderStatus.ALL, next(screen, OrderListActivity.class).getSerializableExtra("extra_order_type"));
        assertTrue(screen.isFinishing());
        // Reopening the page shows the cancel was saved.
        assertEquals("已取消", text(details(placed.getId()), R.id.order_status));
    }

    @Test
    public void aShippedPackageIsTrackedAndReceived() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        OrderDetailsActivity screen = details(1001);
        // The first package in the logistics area holds the buttons for tracking and receiving.
        View pack = ((LinearLayout) screen.findViewById(R.id.logistics_package_info_area)).getChildAt(0);
        pack.findViewById(R.id.btn_1).performClick();
        LogisticsActivity tracking = open(LogisticsActivity.class, next(screen, LogisticsActivity.class));
        awaitLoaded();
        ExpandableListView steps = tracking.findViewById(R.id.logistics_expandable_lv);
        // Row 0 of the expandable list is the group with the carrier and tracking number; row 1 is
        // the first step under it.
        View group = row(steps, 0);
        assertEquals("顺丰速运 SF1001000001", text(group, R.id.logistics_company) + " " + text(group, R.id.logistics_number));
        assertEquals("运输中 到达北京转运中心", text(row(steps, 1), R.id.logistics_status_info));

        // The only package received: the whole order is.
        pack.findViewById(R.id.btn_2).performClick();
        agree();
        // Receiving the one package completes the order, so the finish page opens for 1001.
        assertEquals(1001L, ((Order) next(screen, OrderFinishActivity.class).getSerializableExtra("extra_order_info")).getId().longValue());
        // Received: to be commented.
        screen = details(1001);
        assertEquals("已收货", text(screen, R.id.order_status));
        // Once received, btn_2 leads to the comment form.
        screen.findViewById(R.id.order_detail_btn_2).performClick();
        next(screen, SendCommentGoodsActivity.class);
    }

    @Test
    public void aKoreaDirectOrderBeingCancelledOffersNoAction() throws Exception {
        LocalShopServer.logIn("talvozo02", "xyz654321");
        OrderDetailsActivity screen = details(901);
        assertEquals("取消中", text(screen, R.id.order_status));
        // While the cancel is pending the whole button area is GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.order_operation_area).getVisibility());
    }

    @Test
    public void theCancelScreenNeedsAReasonThenCancels() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        Order placed = PayScreensTest.place("200701");
        CancelOrderActivity screen = open(CancelOrderActivity.class, new Intent().putExtra("orderId", String.valueOf(placed.getId())));
        // Submitting with no reason chosen is refused with a toast.
        click(screen.findViewById(R.id.cancel_order_submit));
        assertEquals(screen.getString(R.string.cancel_order_reason_empty), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.cancel_order_reason_layout).performClick();
        // The reasons are shown in the app's latest popup window, not in a dialog.
        View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) reasons.findViewById(R.id.account_wheel_view)).setCurrentItem(1);
        reasons.findViewById(R.id.talvozo_pw_confirm).performClick();
        // Picking item 1 on the wheel and confirming copies entry 1 of order_cancel_reason into
        // the field.
        assertEquals(screen.getResources().getStringArray(R.array.order_cancel_reason)[1], text(screen, R.id.cancel_order_reason));
        ((android.widget.EditText) screen.findViewById(R.id.cancel_order_details_reason)).setText("地址填错了");
        // The counter shows the five characters typed against a limit of 50.
        assertEquals("5/50", text(screen, R.id.cancel_order_details_reason_count));
        screen.findViewById(R.id.cancel_order_submit).performClick();
        LocalShopServer.await(screen::isFinishing);
        assertEquals("已取消", text(details(placed.getId()), R.id.order_status));
    }

    @Test
    public void theFinishPageLeadsToTheCommentOnlyWithAnOrder() throws Exception {
        // Without an extra the page has no order number, so the comment button only shows an error
        // toast.
        OrderFinishActivity empty = open(OrderFinishActivity.class, new Intent());
        empty.findViewById(R.id.finish_btn_02).performClick();
        assertEquals(empty.getString(R.string.order_num_empty_error), ShadowToast.getTextOfLatestToast());

        Order order = new Order();
        order.setId(1002L);
        order.setPrice(new java.math.BigDecimal("417"));
        OrderFinishActivity finished = open(OrderFinishActivity.class, new Intent().putExtra("extra_order_info", order));
        // The price 417 is shown with two decimals as ¥417.00.
        assertEquals("1002 ¥417.00", text(finished, R.id.finish_id_value) + " " + text(finished, R.id.finish_money_value));
        finished.findViewById(R.id.finish_btn_02).performClick();
        assertEquals(order.getId(), ((Order) next(finished, SendCommentGoodsActivity.class).getSerializableExtra("orderInfo")).getId());
        // The page closes once the comment form is opened.
        assertTrue(finished.isFinishing());
    }

    @Test
    public void anOrdersGoodsAreListedAndLeadToTheirProducts() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        ProductsListActivity products = open(ProductsListActivity.class, new Intent().putExtra("extra_order_id", "1002"));
        ListView rows = products.findViewById(R.id.list_view);
        // The rows come from the server, so the wait is for the adapter to hold both goods.
        LocalShopServer.await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("云朵乳业婴幼儿配方奶粉3段 800g X1", text(row(rows, 0), R.id.order_single_name) + " "
                + text(row(rows, 0), R.id.order_single_number));

        Recorder<OrderModel.ProductListCallback> loaded = new Recorder<>(OrderModel.ProductListCallback.class);
        new OrderModel().loadOrderProducts("1002", loaded.callback);
        OrderGoodsListActivity goods = open(OrderGoodsListActivity.class,
                new Intent().putExtra("productList", new ArrayList<>(loaded.<List<ProductObject>>await("onProductsLoaded"))));
        ListView list = goods.findViewById(R.id.order_goods_list);
        // Clicking position 1 opens that row's product, 2006.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("2006", next(goods, ProductDetailsActivity.class).getStringExtra("extra_product_id"));
    }

    @Test
    public void theInvoicePagesExplainAndOfferTheTypes() throws Exception {
        assertEquals("发票须知", text(open(InvoiceActivity.class, new Intent()), R.id.default_top_bar_title));
        InvoiceInfoActivity types = open(InvoiceInfoActivity.class, new Intent());
        ListView list = types.findViewById(R.id.listView1);
        // Two invoice types are offered; tapping the second makes it the checked position.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(1, list.getCheckedItemPosition());
    }
}
