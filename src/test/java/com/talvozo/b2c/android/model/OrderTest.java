/*
 * Checks that OrderModel requests the server refuses because of the order's status end in each
 * callback's failure path. Both calls use fresh OrderModel instances and the same logged-in
 * session. Each Recorder waits for the failure, and the test then compares the server's message.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * OrderModel's error paths: an action the order's status does not allow reaches the callback the
 * order screens implement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void aReceivedOrderIsNeitherCancelledNorReceivedAgain() throws Exception {
        // Cancelling and confirming both need a session, so the login comes first. Order 1002 is
        // in a status that allows neither action, as the two expected messages show.
        LocalShopServer.logIn("talvozo01", "abc123456");
        Recorder<OrderModel.CancelCallback> cancelled = new Recorder<>(OrderModel.CancelCallback.class);
        new OrderModel().cancelOrder("1002", cancelled.callback);
        assertEquals("订单当前状态不能取消", cancelled.<ResponseException>awaitFailure().getResultMsg());

        Recorder<OrderModel.ReceiptCallback> received = new Recorder<>(OrderModel.ReceiptCallback.class);
        new OrderModel().confirmReceipt("1002", received.callback);
        assertEquals("订单当前状态不能确认收货", received.<ResponseException>awaitFailure().getResultMsg());
    }
}
