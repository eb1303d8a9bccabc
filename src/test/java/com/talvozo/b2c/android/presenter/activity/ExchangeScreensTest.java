/*
 * Covers the return flow: ExchangeGoodsActivity lists received orders, and only one received
 * recently enough offers its apply button. ApplyForExchangeGoodsActivity takes the request, and
 * ApplyForFesultActivity shows the request number. Receipts are confirmed through OrderModel
 * before the screens open, so the list reflects them. The second test checks that an empty list
 * reloads on the refresh broadcast.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.awaitLoaded;
import static com.talvozo.b2c.android.Screens.click;
import static com.talvozo.b2c.android.Screens.open;
import static com.talvozo.b2c.android.Screens.row;
import static com.talvozo.b2c.android.Screens.rowCount;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.model.OrderModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Returning goods of a received order: the list of received orders with the seven days a
 * return may be asked, and the request form.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeScreensTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void goodsReceivedThisWeekAreReturnedThroughTheForm() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // 1001 is received now; 1002 was received long ago.
        Recorder<OrderModel.ReceiptCallback> received = new Recorder<>(OrderModel.ReceiptCallback.class);
        // Confirming 1001 now puts its receipt inside the window, while 1002 stays outside it.
        new OrderModel().confirmReceipt("1001", received.callback);
        received.await("onReceiptSuccess");

        ExchangeGoodsActivity list = open(ExchangeGoodsActivity.class, new Intent());
        ListView orders = ((PullToRefreshListView) list.findViewById(R.id.exchange_goods_list)).getRefreshableView();
        // BOTH allows both pull to refresh and pull for more pages.
        assertEquals(PullToRefreshBase.Mode.BOTH, ((PullToRefreshListView) list.findViewById(R.id.exchange_goods_list)).getMode());
        // Both received orders are listed; the old one stays in the list with its button disabled.
        LocalShopServer.await(() -> rowCount(orders) == 2);
        assertFalse(row(orders, 1).findViewById(R.id.apply_bt).isClickable());
        // Row 0 is the order received just now, whose button does respond.
        View apply = row(orders, 0).findViewById(R.id.apply_bt);
        assertEquals(list.getString(R.string.apply_for), ((android.widget.TextView) apply).getText().toString());
        apply.performClick();

        // Opens the form with the exact intent the apply button started, so the order it carries
        // is tested.
        ApplyForExchangeGoodsActivity form = open(ApplyForExchangeGoodsActivity.class, shadowOf(list).getNextStartedActivity());
        awaitLoaded();
        // Filled in from the order: the receiver, the phone, the address and its area.
        assertEquals("张三 13800138000 北京市_北京市_东城区", text(form, R.id.consignor_et) + " "
                + text(form, R.id.phone_et) + " " + text(form, R.id.city_tv));
        // At most the two received.
        click(form.findViewById(R.id.my_edit_text_add));
        click(form.findViewById(R.id.my_edit_text_add));
        // Two taps on add end at 2 with the latest toast being the maximum message, so the count
        // cannot go above the two received.
        assertEquals(form.getString(R.string.arrive_max_num), ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(form, R.id.my_edit_text_num));

        // These three taps pick the request's options; none of them is asserted here.
        form.findViewById(R.id.back_goods_tv).performClick();
        ((EditText) form.findViewById(R.id.desc_et)).setText("瓶身破损");
        form.findViewById(R.id.none_quality_testing_tv).performClick();
        form.findViewById(R.id.take_goods_tv).performClick();
        click(form.findViewById(R.id.submit_bt));
        // The first description is too short, so the form stays open and shows problem_desc_limit.
        assertEquals(form.getString(R.string.problem_desc_limit), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.desc_et)).setText("瓶身破损，酒液渗漏，无法饮用");
        form.findViewById(R.id.submit_bt).performClick();
        // With a long enough description the request is sent and the form closes.
        LocalShopServer.await(form::isFinishing);

        ApplyForFesultActivity done = open(ApplyForFesultActivity.class, shadowOf(form).getNextStartedActivity());
        // The request number starts with R and the order id, followed by a part that changes.
        assertTrue(text(done, R.id.apply_order_number_tv).startsWith("R1001-"));
    }

    @Test
    public void anEmptyListShowsAnOrderReceivedMeanwhile() throws Exception {
        // This account has no received order when the list first loads.
        LocalShopServer.logIn("talvozo02", "xyz654321");
        ExchangeGoodsActivity list = open(ExchangeGoodsActivity.class, new Intent());
        // all_order turning visible is the sign that the empty list has loaded.
        LocalShopServer.await(() -> list.findViewById(R.id.all_order).getVisibility() == View.VISIBLE);

        Recorder<OrderModel.ReceiptCallback> received = new Recorder<>(OrderModel.ReceiptCallback.class);
        new OrderModel().confirmReceipt("902", received.callback);
        received.await("onReceiptSuccess");
        // The broadcast tells the open list to reload; without it the order received meanwhile
        // would not appear.
        list.sendBroadcast(new Intent("action_refresh_exchange_goods_list"));
        ListView orders = ((PullToRefreshListView) list.findViewById(R.id.exchange_goods_list)).getRefreshableView();
        LocalShopServer.await(() -> rowCount(orders) == 1);
        // The list is visible again once it has rows.
        assertEquals(View.VISIBLE, orders.getVisibility());
    }
}
