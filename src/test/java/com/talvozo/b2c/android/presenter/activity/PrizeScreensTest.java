/*
 * Drives the prize screens under Robolectric against the shop server rule and checks what a user
 * would see. Each test logs in, builds a list or claim screen, and waits for the asynchronous
 * server load. It then reads rows through records and row, which turn an adapter position into
 * "name + button or status" text. The claim test depends on order: the list screen must exist
 * before the form is sent, so that it receives the refresh the claim broadcasts. The pull helper
 * feeds raw touch events, so pull-to-refresh runs its own gesture handling.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.awaitLoaded;
import static com.talvozo.b2c.android.Screens.started;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.view.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Lottery prizes through their screens: the records lists and the claim form.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeScreensTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    private static ListAdapter records(Activity screen, int list) {
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter,
        // whose count and positions include those views; unwrapping leaves only the records, so a
        // count of 3 means three records.
        ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String row(ListAdapter records, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the text read reflects the
        // record's current state and not a recycled view.
        View row = records.getView(position, null, null);
        TextView button = (TextView) row.findViewById(R.id.item_lottery_list_btn);
        TextView status = (TextView) row.findViewById(R.id.item_lottery_list_txt);
        // Only the visible one of button and status is read; e.g. a claimable record reads "保温杯
        // 领奖" from its button, and a paid-out one reads its status text instead.
        return ((TextView) row.findViewById(R.id.item_lottery_list_name)).getText() + " "
                + (button.getVisibility() == View.VISIBLE ? button.getText() : status.getText());
    }

    private static ReceivePrizeActivity claimForm(String recordId) throws InterruptedException {
        ReceivePrizeActivity form = Robolectric.buildActivity(ReceivePrizeActivity.class,
                new Intent().putExtra("prizeRecordId", recordId)).setup().get();
        // The loading dialog shows until the record has come.
        awaitLoaded();
        return form;
    }

    /** A finger drawn over the list from height from to height to, then lifted. */
    private static void pull(View list, int from, int to) {
        long t = SystemClock.uptimeMillis();
        // Each move advances 20 pixels toward to, and the test y * step <= to * step works in both
        // directions: from 999 to -1 the step is -20, moves go to 979, 959 ... -1, and the loop
        // stops once y passes -1.
        int step = to > from ? 20 : -20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int y = from + step; y * step <= to * step; y += step) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void thePrizeListShowsEachRecordAndItsButtonOpensTheClaimForm() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        PrizeListActivity screen = Robolectric.buildActivity(PrizeListActivity.class).setup().get();
        ListAdapter records = records(screen, R.id.lottery_list);
        // The rows arrive from the server after setup returns, so the count is polled instead of
        // read at once.
        LocalShopServer.await(() -> records.getCount() == 3);
        assertEquals("保温杯 领奖|10元红包 已发放到您的账户|旅行箱 已过期",
                row(records, 0) + "|" + row(records, 1) + "|" + row(records, 2));

        // The click goes to a freshly built row for position 0; its handler carries that record's
        // id, 501, into the form's intent.
        records.getView(0, null, null).findViewById(R.id.item_lottery_list_btn).performClick();
        Intent claim = started(screen);
        assertEquals(ReceivePrizeActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("501", claim.getStringExtra("prizeRecordId"));
    }

    @Test
    public void aPrizeIsClaimedOnTheFormAndTheListThenShowsItWaiting() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // The list is opened before the form so it is alive to take the refresh the claim
        // broadcasts at the end.
        PrizeListActivity list = Robolectric.buildActivity(PrizeListActivity.class).setup().get();
        ListAdapter records = records(list, R.id.lottery_list);
        LocalShopServer.await(() -> records.getCount() == 3);

        ReceivePrizeActivity form = claimForm("501");
        // Before a claim is made, the submit button reads 确认领奖.
        assertEquals("确认领奖", text(form, R.id.txt_save_receiver_address));
        ((EditText) form.findViewById(R.id.lottery_receiver)).setText("王芳");
        ((EditText) form.findViewById(R.id.lottery_receiver_phone)).setText("13800138000");
        ((EditText) form.findViewById(R.id.lottery_receiver_address_detail)).setText("建国路1号");
        // The district is picked last: the form may be sent as soon as it is chosen.
        form.findViewById(R.id.rely_lottery_receiver_address).performClick();
        // The district picker is a dialog, and the latest one shown is the one this click just
        // opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(2);
        picker.findViewById(R.id.confirm_dialog_right_button).performClick();
        View submit = form.findViewById(R.id.txt_save_receiver_address);
        // With every field in, the district last, the form can be sent; the click sends the claim
        // to the server.
        assertTrue(submit.isClickable());
        submit.performClick();

        // The button changes to 等待发放 once the server has taken the claim; from then on the inputs
        // are locked and the address line joins area and street.
        LocalShopServer.await(() -> "等待发放".equals(text(form, R.id.txt_save_receiver_address)));
        assertEquals("领奖信息已提交", ShadowToast.getTextOfLatestToast());
        assertFalse(form.findViewById(R.id.lottery_receiver).isEnabled());
        assertEquals("北京市 北京市 朝阳区 建国路1号", text(form, R.id.lottery_receiver_address_detail));
        // The claim's broadcast reloads the list.
        LocalShopServer.await(() -> row(records, 0).equals("保温杯 查看"));

        // A second form for the same record loads the saved claim back from the server, with its
        // fields filled and locked.
        ReceivePrizeActivity again = claimForm("501");
        assertEquals("等待发放 王芳 13800138000 北京市 北京市 朝阳区", text(again, R.id.txt_save_receiver_address) + " "
                + text(again, R.id.lottery_receiver) + " " + text(again, R.id.lottery_receiver_phone) + " "
                + text(again, R.id.lottery_receiver_area));
        assertFalse(again.findViewById(R.id.lottery_receiver_phone).isEnabled());
    }

    @Test
    public void aPrizeOverItsTimeCannotBeClaimed() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // Record 502 has passed its deadline.
        ReceivePrizeActivity form = claimForm("502");
        assertEquals("已过期", text(form, R.id.txt_save_receiver_address));
        // Nothing on the form can be used: no submit, no edits, no district picker.
        assertFalse(form.findViewById(R.id.txt_save_receiver_address).isClickable());
        assertFalse(form.findViewById(R.id.lottery_receiver).isEnabled());
        assertFalse(form.findViewById(R.id.rely_lottery_receiver_address).isClickable());
    }

    @Test
    public void theLotteryListLoadsOnOpeningAndShowsTheEmptyViewWithoutRecords() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // LotteryListActivity shows the same records, in a list with its own view id.
        LotteryListActivity lottery = Robolectric.buildActivity(LotteryListActivity.class).setup().get();
        ListAdapter records = records(lottery, R.id.lv_order_list);
        LocalShopServer.await(() -> records.getCount() == 3);
        assertEquals("保温杯 领奖", row(records, 0));

        // A second account, one with no prize records.
        LocalShopServer.logIn("talvozo02", "xyz654321");
        PrizeListActivity empty = Robolectric.buildActivity(PrizeListActivity.class).setup().get();
        View emptyView = empty.findViewById(R.id.no_lottery);
        // With no records the empty view takes the list's place, and the list is set GONE.
        LocalShopServer.await(() -> emptyView.getVisibility() == View.VISIBLE);
        PullToRefreshListView list = empty.findViewById(R.id.lottery_list);
        assertEquals(View.GONE, list.getRefreshableView().getVisibility());

        // A later load with records (the refresh a claim broadcasts), for a user who has them:
        // the list shows again.
        LocalShopServer.logIn("talvozo01", "abc123456");
        empty.sendBroadcast(new Intent("action_refresh"));
        // The adapter is looked up again after the broadcast rather than reusing the earlier
        // reference.
        ListAdapter shown = records(empty, R.id.lottery_list);
        LocalShopServer.await(() -> shown.getCount() == 3);
        // Both visibilities flip back: the list VISIBLE, the empty view GONE.
        assertEquals(View.VISIBLE + " " + View.GONE, list.getRefreshableView().getVisibility() + " " + emptyView.getVisibility());
    }

    @Test
    public void fourteenPrizesAllShowAndAPullUpAtTheirEndRepeatsNone() throws Exception {
        LocalShopServer.logIn("talvozo03", "qwe789012");
        PrizeListActivity prizes = Robolectric.buildActivity(PrizeListActivity.class).setup().get();
        ListAdapter all = records(prizes, R.id.lottery_list);
        // All 14 records come in the first load, the last at position 13.
        LocalShopServer.await(() -> all.getCount() == 14);
        assertEquals("1元红包 已发放到您的账户", row(all, 13));

        LotteryListActivity lottery = Robolectric.buildActivity(LotteryListActivity.class).setup().get();
        PullToRefreshListView list = lottery.findViewById(R.id.lv_order_list);
        ListAdapter records = records(lottery, R.id.lv_order_list);
        LocalShopServer.await(() -> records.getCount() == 14);
        // At the list's end a pull-up asks for page 2, which is empty: the list stays as it was.
        list.getRefreshableView().setSelection(13);
        // Running the main looper lets the selection lay out, so the list sits at its last row
        // when the gesture starts.
        shadowOf(Looper.getMainLooper()).idle();
        // A drag upward by 1000 pixels from one pixel above the bottom edge, which is a pull-up at
        // the end of the list.
        pull(list, list.getHeight() - 1, list.getHeight() - 1000);
        // Refreshing right after the gesture shows that the pull-up was taken and a page request
        // is under way.
        assertTrue(list.isRefreshing());
        LocalShopServer.await(() -> !list.isRefreshing());
        // Still 14 rows with the same last row: the empty page added nothing and repeated nothing.
        assertEquals("14 1元红包 已发放到您的账户", records.getCount() + " " + row(records, 13));
    }
}
