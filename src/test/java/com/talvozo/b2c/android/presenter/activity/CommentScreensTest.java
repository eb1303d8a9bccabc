/*
 * Walks one received order through SendCommentGoodsActivity, first with commentType "0" and then
 * "1", and through CommentDetailsActivity and ProductCommentsActivity. The models are called
 * directly to fetch the order and to read back stored comments. A Recorder built on a callback
 * interface is awaited by method name and yields that call's argument. Screens built by open are
 * read with the text, row and rowCount helpers. Every wait for server data goes through
 * LocalShopServer.await, since the screens fill in asynchronously.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.open;
import static com.talvozo.b2c.android.Screens.row;
import static com.talvozo.b2c.android.Screens.rowCount;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.ProductComment;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderListResponse;
import com.talvozo.b2c.android.entity.ProductCommentsInfo;
import com.talvozo.b2c.android.model.CommentModel;
import com.talvozo.b2c.android.model.OrderListModel;
import com.talvozo.b2c.android.model.OrderModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.techery.properratingbar.ProperRatingBar;

/**
 * Commenting on a received order through its screens: the first comment (anonymous by
 * default), the follow-up, and the comments' page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

    /**
     * Each test gets its own server, so comments made in one test are not seen by the other.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /** Order 1002 as the order list hands it on: received, a tin of milk and two packs of nappies. */
    private static Order received() throws Exception {
        // Asks for the first 15 orders waiting for a comment (offset 0). The first result is the
        // order used throughout, and the logged-in account decides which one that is.
        Recorder<OrderListModel.OrderListCallback> listed = new Recorder<>(OrderListModel.OrderListCallback.class);
        new OrderListModel().queryOrderList(OrderModel.OrderStatus.WAIT_COMMENT, 0, 15, listed.callback);
        return listed.<OrderListResponse>await("onOrderListLoaded").getData().getResult().get(0);
    }

    /**
     * Returns the product's form row by position; getChildAt gives null past the end, which the
     * waits below use to tell when the rows have arrived.
     */
    private static View item(SendCommentGoodsActivity screen, int index) {
        return ((LinearLayout) screen.findViewById(R.id.product_lists_ll)).getChildAt(index);
    }

    /**
     * Submits the form; the screen closes itself once the server accepts, so its finish marks the
     * save.
     */
    private static void commit(SendCommentGoodsActivity screen) throws InterruptedException {
        screen.findViewById(R.id.btn_commit_evaluation).performClick();
        LocalShopServer.await(screen::isFinishing);
    }

    @Test
    public void aReceivedOrderIsCommentedThenFollowedUpAndBothAreShown() throws Exception {
        // Logging in first lets the order list and the comment calls run for this account.
        LocalShopServer.logIn("talvozo01", "abc123456");
        Order order = received();
        // commentType "0" opens the form for a first comment.
        SendCommentGoodsActivity first = open(SendCommentGoodsActivity.class,
                new Intent().putExtra("orderInfo", order).putExtra("commentType", "0"));
        // Four stars, tapped on the bar.
        ((ProperRatingBar) item(first, 0).findViewById(R.id.ratingBar)).getChildAt(3).performClick();
        ((EditText) item(first, 0).findViewById(R.id.et_content)).setText("冲泡方便");
        ((EditText) item(first, 1).findViewById(R.id.et_content)).setText("尺码偏小");
        // The second product gets text but no tap on its stars.
        commit(first);
        assertEquals(first.getString(R.string.comment_success_hint), ShadowToast.getTextOfLatestToast());
        // The caller gets "ok" under "result", so it can tell a comment was sent.
        assertEquals("ok", shadowOf(first).getResultIntent().getStringExtra("result"));
        // The anonymous box was ticked.
        Recorder<CommentModel.CommentListener> milk = new Recorder<>(CommentModel.CommentListener.class);
        // Loads the first ten of all comments on product 2004; the one at index 0 is taken as the
        // comment just sent.
        new CommentModel().loadComments("2004", 0, 10, CommentModel.CommentType.ALL, milk.callback);
        ProductComment latest = milk.<ProductCommentsInfo>await("onCommentsLoaded").getComments().get(0);
        // Joins the shown user name and level in one assertion, so both the anonymous name and the
        // 4 stars are checked.
        assertEquals("匿名用户 4", latest.getUserInfo().getUserName() + " " + latest.getLevel());

        // commentType "1" opens the same form in follow-up mode, showing what was stored.
        SendCommentGoodsActivity followUp = open(SendCommentGoodsActivity.class,
                new Intent().putExtra("orderInfo", order).putExtra("commentType", "1"));
        // Waiting for the second row means both products have loaded, not just the first.
        LocalShopServer.await(() -> item(followUp, 1) != null);
        assertEquals("冲泡方便", text(item(followUp, 0), R.id.content_tv));
        // The stored four stars take no tap.
        ProperRatingBar stored = item(followUp, 0).findViewById(R.id.ratingBar);
        stored.getChildAt(0).performClick();
        // The stored rating stays 4 after a tap on the first star, so the follow-up cannot change
        // it.
        assertEquals(4, stored.getRating());
        ((EditText) item(followUp, 0).findViewById(R.id.et_content)).setText("宝宝喝了一个月，很好");
        commit(followUp);
        assertEquals(followUp.getString(R.string.add_comment_success), ShadowToast.getTextOfLatestToast());

        CommentDetailsActivity shown = open(CommentDetailsActivity.class, new Intent().putExtra("orderInfo", order));
        LinearLayout comments = shown.findViewById(R.id.comment_details);
        // One child per product; two means both rows have loaded.
        LocalShopServer.await(() -> comments.getChildCount() == 2);
        // content_tv holds the first comment and content_tv2 the follow-up in the same row.
        assertEquals("冲泡方便 / 宝宝喝了一个月，很好", text(comments.getChildAt(0), R.id.content_tv) + " / "
                + text(comments.getChildAt(0), R.id.content_tv2));
        assertEquals("尺码偏小", text(comments.getChildAt(1), R.id.content_tv));
    }

    @Test
    public void theMerchantsReplyShowsUnderTheComment() throws Exception {
        // This account's first order, in any status, is one that already has a merchant reply.
        LocalShopServer.logIn("talvozo03", "qwe789012");
        // Order 903: received and commented; the merchant has replied to the comment.
        Recorder<OrderListModel.OrderListCallback> listed = new Recorder<>(OrderListModel.OrderListCallback.class);
        new OrderListModel().queryOrderList(OrderModel.OrderStatus.ALL, 0, 15, listed.callback);
        Order order = listed.<OrderListResponse>await("onOrderListLoaded").getData().getResult().get(0);

        CommentDetailsActivity shown = open(CommentDetailsActivity.class, new Intent().putExtra("orderInfo", order));
        LinearLayout comments = shown.findViewById(R.id.comment_details);
        LocalShopServer.await(() -> comments.getChildCount() == 1);
        // The reply sits in content_tv_replie beneath the comment's own text.
        assertEquals("吸水性好，不漏 / 感谢您的好评，欢迎再次光临", text(comments.getChildAt(0), R.id.content_tv) + " / "
                + text(comments.getChildAt(0), R.id.content_tv_replie));

        SendCommentGoodsActivity followUp = open(SendCommentGoodsActivity.class,
                new Intent().putExtra("orderInfo", order).putExtra("commentType", "1"));
        LocalShopServer.await(() -> item(followUp, 0) != null);
        // The follow-up form shows the reply as well.
        assertEquals("感谢您的好评，欢迎再次光临", text(item(followUp, 0), R.id.content_tv_replie));

        // The product's comments show it too.
        ProductCommentsActivity product = open(ProductCommentsActivity.class, new Intent().putExtra("extra_product_id", "2006"));
        ListView list = ((PullToRefreshListView) product.findViewById(R.id.lv_comment_list)).getRefreshableView();
        LocalShopServer.await(() -> rowCount(list) == 1);
        // On the product's page the reply appears in item_custom_service_comment, with a label
        // before its text.
        assertEquals("客服回复：感谢您的好评，欢迎再次光临", text(row(list, 0), R.id.item_custom_service_comment));
    }
}
