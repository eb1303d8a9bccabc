/*
 * Drives the order list activity in Robolectric against the local shop server rule. Each test logs
 * in a test user, opens a tab through an intent extra, and waits for that tab's fragment to fill
 * with rows. It then clicks rows and checks which activity is started next, with what extras or
 * request code. A test goes through list(tab) and then orders(screen, tab, count) before touching
 * any row, because rows exist only once the server's reply has been applied on the main looper.
 * Later steps in a test rely on server state left by earlier ones, such as a placed, commented,
 * received or deleted order, so the order of steps matters.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.confirm;
import static com.talvozo.b2c.android.Screens.next;
import static com.talvozo.b2c.android.Screens.open;
import static com.talvozo.b2c.android.Screens.row;
import static com.talvozo.b2c.android.Screens.rowCount;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.model.OrderModel;
import com.talvozo.b2c.android.model.OrderModel.OrderStatus;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The order list: its tabs, and what each row's buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListScreenTest {

    /**
     * JUnit applies this rule around each test method, and it requires the field to be public.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * Opens OrderListActivity through the Screens helper, with the wanted tab as the Serializable
     * enum extra under extra_order_type.
     */
    private static OrderListActivity list(OrderStatus tab) {
        return open(OrderListActivity.class, new Intent().putExtra("extra_order_type", tab));
    }

    /** The tab's list once it holds count orders. */
    private static ListView orders(OrderListActivity screen, OrderStatus tab, int count) throws InterruptedException {
        // Runs the pending main-looper tasks first so that fragment transactions have been
        // committed; otherwise findFragmentByTag can return null and getView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's fragment is found by the tag its OrderStatus gives, so this works only for a
        // tab that has been shown.
        View page = screen.getSupportFragmentManager().findFragmentByTag(tab.getTag()).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_order_list)).getRefreshableView();
        // Mode.BOTH means the list allows both pull-down refresh and pull-up loading.
        assertEquals(PullToRefreshBase.Mode.BOTH, ((PullToRefreshListView) page.findViewById(R.id.lv_order_list)).getMode());
        // The rows come from an asynchronous server reply, so this waits until the list shows
        // exactly count rows before handing it back.
        LocalShopServer.await(() -> rowCount(list) == count);
        return list;
    }

    /**
     * Takes one order through the tabs: the unpaid order placed here opens the pay screen, and the
     * WAIT_COMMENT tab's button starts the comment screen for a result. After that, the third row
     * of the ALL tab opens details under request code 2.
     */
    @Test
    public void theTabsListTheirOrdersAndTheRowsLeadOn() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // Creates a fresh order on the server for the logged-in user; its id is later compared
        // with the one the pay button hands on.
        Order placed = PayScreensTest.place("200701");
        OrderListActivity screen = list(OrderStatus.UN_PAY);
        View unpaid = row(orders(screen, OrderStatus.UN_PAY, 1), 0);
        // Joins the state text and the button label with a space, so one assertion checks both
        // parts of the only unpaid row.
        assertEquals("待支付 " + screen.getString(R.string.pay_money),
                text(unpaid, R.id.tv_order_state) + " " + text(unpaid, R.id.order_item_button));
        unpaid.findViewById(R.id.order_item_button).performClick();
        // next asserts the class of the started activity and returns its intent; the Order extra
        // must carry the placed order's id.
        assertEquals(placed.getId(), ((Order) next(screen, OrderPayActivity.class).getSerializableExtra("extra_order_info")).getId());

        // To comment: 1002; once commented the list goes to all orders.
        screen.findViewById(R.id.order_take_over).performClick();
        View toComment = row(orders(screen, OrderStatus.WAIT_COMMENT, 1), 0);
        toComment.findViewById(R.id.order_item_button).performClick();
        // The comment screen is started for a result, so it is read from the for-result queue, not
        // from the plain started-activity queue.
        ShadowActivity.IntentForResult comment = shadowOf(screen).getNextStartedActivityForResult();
        // commentType is a string extra, so the 0 compared here is text.
        assertEquals(SendCommentGoodsActivity.class.getName() + " 0",
                comment.intent.getComponent().getClassName() + " " + comment.intent.getStringExtra("commentType"));
        // Feeds the comment screen's reply back through onActivityResult: the result code is
        // RESULT_CANCELED and the extras carry result=ok. The next step then expects the ALL tab
        // to hold three rows.
        shadowOf(screen).receiveResult(comment.intent, Activity.RESULT_CANCELED, new Intent().putExtra("result", "ok"));

        // All orders, newest first: the new one, then 1001 shipped and 1002 received.
        View received = row(orders(screen, OrderStatus.ALL, 3), 2);
        received.performClick();
        ShadowActivity.IntentForResult details = shadowOf(screen).getNextStartedActivityForResult();
        // Row index 2 is the received order; its details screen is expected under request code 2.
        assertEquals(OrderDetailsActivity.class.getName() + " 2", details.intent.getComponent().getClassName() + " " + details.requestCode);
    }

    /**
     * Works on this user's two existing orders. It confirms receipt of the shipped one, deletes
     * the received one, then tries to delete an order that was already removed through the model.
     */
    @Test
    public void aShippedOrderIsReceivedAndAReceivedOneDeleted() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        OrderListActivity screen = list(OrderStatus.ALL);
        ListView list = orders(screen, OrderStatus.ALL, 2);
        row(list, 0).findViewById(R.id.order_item_button).performClick();
        // The receipt is only expected after the dialog opened by the row button is confirmed.
        confirm();
        assertEquals(1001L, ((Order) next(screen, OrderFinishActivity.class).getSerializableExtra("extra_order_info")).getId().longValue());
        // The list reloads: the order now received.
        LocalShopServer.await(() -> "已收货".equals(text(row(list, 0), R.id.tv_order_state)));

        // After the reload, the delete button is taken from row 1, the row that was not just
        // received.
        click(row(list, 1).findViewById(R.id.order_dele_bt));
        confirm();
        // Called only for its wait: the ALL list must drop to one row before the toast is read.
        orders(screen, OrderStatus.ALL, 1);
        assertEquals(screen.getString(R.string.order_delete_success), ShadowToast.getTextOfLatestToast());

        // Deleted meanwhile elsewhere: the refusal closes the loading dialog and says why.
        Recorder<HttpResponseListener> elsewhere = new Recorder<>(HttpResponseListener.class);
        // Deletes order 1001 directly through OrderModel with a recorded listener, so the row is
        // still on screen while the server no longer has the order.
        new OrderModel().deleteOrder("1001", elsewhere.callback);
        // Blocks until the recorder sees onSuccess, so the server-side delete is finished before
        // the list's own delete is tried.
        elsewhere.await("onSuccess");
        click(row(list, 0).findViewById(R.id.order_dele_bt));
        confirm();
        // The toast shows the server's refusal text.
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The second test user has one UN_RECEIVED order. Its row button opens the details screen
     * under request code 0.
     */
    @Test
    public void aShippedKoreaDirectOrderIsReceivedOnItsOwnPage() throws Exception {
        LocalShopServer.logIn("talvozo02", "xyz654321");
        OrderListActivity screen = list(OrderStatus.UN_RECEIVED);
        row(orders(screen, OrderStatus.UN_RECEIVED, 1), 0).findViewById(R.id.order_item_button).performClick();
        ShadowActivity.IntentForResult details = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OrderDetailsActivity.class.getName() + " 0", details.intent.getComponent().getClassName() + " " + details.requestCode);
    }

    /**
     * The UN_PAY tab first shows its empty view, all_order. Once an order exists and the refresh
     * broadcast arrives, the tab reloads, shows the list and hides the empty view.
     */
    @Test
    public void anEmptyTabShowsItsOrdersOnceOneIsPlaced() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        OrderListActivity screen = list(OrderStatus.UN_PAY);
        View page = screen.getSupportFragmentManager().findFragmentByTag(OrderStatus.UN_PAY.getTag()).getView();
        // Waiting for the empty placeholder ensures the first load has finished before the order
        // is placed.
        LocalShopServer.await(() -> page.findViewById(R.id.all_order).getVisibility() == View.VISIBLE);

        PayScreensTest.place("200701");
        // As the pay screen tells the lists on its way back.
        screen.sendBroadcast(new Intent("action_refresh_order_list").putExtra("order_status", OrderStatus.UN_PAY));
        // orders waits for the single row that the reload triggered by the broadcast brings in.
        ListView list = orders(screen, OrderStatus.UN_PAY, 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.all_order).getVisibility());
    }

    /**
     * recreate rebuilds the activity as on a rotation; the restored fragment manager must then
     * show exactly one tab.
     */
    @Test
    public void aTurnedScreenShowsItsTabOnce() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts only the visible fragments; a tab added a second time on restore would make this
        // two.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        ListView list = orders(screen, OrderStatus.ALL, 2);
        // Waits for every request in flight and drains the looper, so any late second load has had
        // its chance to add rows; the count must still be 2.
        LocalShopServer.awaitRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rowCount(list));
    }
}
