package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.CommentInfo;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderComment;
import com.talvozo.b2c.android.entity.OrderComments;
import com.talvozo.b2c.android.entity.ProductCommentsInfo;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.user.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Product comments with their filter, and commenting on a received order, then following up.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /** The session ends with the server; the next test starts logged out. */
    @After
    public void logOut() {
        UserSession.getInstance().saveUserInfo(null);
    }

    private static ProductCommentsInfo comments(String pid, int pageIndex, int pageSize, CommentModel.CommentType type)
            throws Exception {
        Recorder<CommentModel.CommentListener> loaded = new Recorder<>(CommentModel.CommentListener.class);
        new CommentModel().loadComments(pid, pageIndex, pageSize, type, loaded.callback);
        return loaded.await("onCommentsLoaded");
    }

    @Test
    public void theFilterNarrowsTheListButNotTheCounts() throws Exception {
        ProductCommentsInfo bad = comments("2001", 0, 10, CommentModel.CommentType.BAD);
        assertEquals("4 2 1 1 / 50 25 25", bad.getTotalCount() + " " + bad.getGoodCount() + " " + bad.getOkCount()
                + " " + bad.getBadCount() + " / " + bad.getGoodRatio() + " " + bad.getOkRatio() + " " + bad.getBadRatio());
        assertEquals(1, bad.getComments().size());
        assertEquals(1, bad.getComments().get(0).getLevel());

        assertEquals(2, comments("2001", 0, 10, CommentModel.CommentType.GOOD).getComments().size());
        // The second page of three: the oldest comment alone.
        ProductCommentsInfo page = comments("2001", 1, 3, CommentModel.CommentType.ALL);
        assertEquals("瓶塞有些松动", page.getComments().get(0).getContext());
    }

    private static CommentInfo comment(String skuId, String pid, String level, String text, String commentId) {
        CommentInfo info = new CommentInfo();
        info.setSkuId(skuId);
        info.setpId(pid);
        info.setLeve(level);
        info.setContext(text);
        info.setCommentId(commentId);
        return info;
    }

    @SuppressWarnings("unchecked")
    private static <T> T submit(boolean followUp, List<CommentInfo> comments, boolean refused) throws Exception {
        Recorder<RequestCallback> submitted = new Recorder<>(RequestCallback.class);
        if (followUp) {
            new AddressModel().appendComments(comments, 0, "1002", null, null, submitted.callback);
        } else {
            new AddressModel().addComments(comments, 0, "1002", submitted.callback);
        }
        return refused ? submitted.awaitFailure() : submitted.await("onRequestSuccess");
    }

    @Test
    public void aReceivedOrderIsCommentedOnceThenFollowedUp() throws Exception {
        Recorder.login();
        submit(false, List.of(comment("200401", "2004", "4", "冲泡方便", null),
                comment("200601", "2006", "2", "尺码偏小", null)), false);

        Recorder<RequestCallback> loaded = new Recorder<>(RequestCallback.class);
        new CommentModel().getOrderComments("1002", loaded.callback);
        List<OrderComment> mine = loaded.<OrderComments>await("onRequestSuccess").getData();
        assertEquals(2, mine.size());
        assertEquals("0", mine.get(0).getUserInfo().getIsAnonymity());
        ProductCommentsInfo milk = comments("2004", 0, 10, CommentModel.CommentType.ALL);
        assertEquals(2, milk.getTotalCount());
        assertEquals("匿名用户 冲泡方便", milk.getComments().get(0).getUserInfo().getUserName() + " "
                + milk.getComments().get(0).getContext());

        OrderComment milkComment = "200401".equals(mine.get(0).getOrderInfo().getSkuId()) ? mine.get(0) : mine.get(1);
        submit(true, List.of(comment("200401", "2004", "4", "宝宝喝了一个月，很好",
                milkComment.getOrderInfo().getCommentid())), false);
        assertNotNull(comments("2004", 0, 10, CommentModel.CommentType.ALL).getComments().get(0).getCommentAddTo());

        Recorder<OrderModel.OrderDetailCallback> detail = new Recorder<>(OrderModel.OrderDetailCallback.class);
        Order order = new Order();
        order.setId(1002L);
        new OrderModel().loadOrderDetail(order, detail.callback);
        detail.await("onFollowUpEvaluated");

        ResponseException again = submit(false, List.of(comment("200401", "2004", "5", "再评", null)), true);
        assertEquals("该订单不能评价", again.getResultMsg());
    }
}
