package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.AlipayResponse;
import com.talvozo.b2c.android.entity.CartSkuDTO2Commit;
import com.talvozo.b2c.android.entity.CustomerPayRequest;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.LogisticsInfo;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderCommitResponse;
import com.talvozo.b2c.android.entity.OrderCount;
import com.talvozo.b2c.android.entity.OrderListResponse;
import com.talvozo.b2c.android.entity.OrderPromoteRelationDTO;
import com.talvozo.b2c.android.entity.SuborderInfoRes;
import com.talvozo.b2c.android.entity.UPPayResponse;
import com.talvozo.b2c.android.entity.WxpayResponse;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.user.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placing orders from the cart, listing, cancelling, paying, receiving and deleting them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /** The session ends with the server; the next test starts logged out. */
    @After
    public void logOut() {
        UserSession.getInstance().saveUserInfo(null);
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private void add(String skuId, String qty) throws Exception {
        Recorder<CarsModel.AddToCartCallback> added = new Recorder<>(CarsModel.AddToCartCallback.class);
        new CarsModel().addToCart(Map.of(skuId, qty), added.callback, null, null);
        added.await("onCompleted");
    }

    private static CartSkuDTO2Commit sku(long skuId, int qty, String price) {
        CartSkuDTO2Commit sku = new CartSkuDTO2Commit();
        sku.setSkuId(skuId);
        sku.setQty(qty);
        sku.setPrice(new BigDecimal(price));
        return sku;
    }

    /** Commits as the order screen does: each JSON URL-encoded; answers the recorder. */
    private static Recorder<CarsModel.CommitOrderListener> commit(String flag, List<CartSkuDTO2Commit> skus,
            List<OrderPromoteRelationDTO> coupons) throws Exception {
        Order order = new Order();
        order.setReceiveName("张三");
        order.setReceiveMobilePhone("13800138000");
        order.setReceiveAddress("北京市东城区东长安街1号");
        order.setNeedInvoice((short) 0);
        Recorder<CarsModel.CommitOrderListener> committed = new Recorder<>(CarsModel.CommitOrderListener.class);
        new CarsModel().commitOrder(flag, URLEncoder.encode(JsonUtils.generate(order), "UTF-8"),
                URLEncoder.encode(JsonUtils.generate(skus), "UTF-8"), URLEncoder.encode(JsonUtils.generate(coupons), "UTF-8"),
                null, null, committed.callback);
        return committed;
    }

    private static List<Order> orders(OrderModel.OrderStatus status) throws Exception {
        Recorder<OrderListModel.OrderListCallback> listed = new Recorder<>(OrderListModel.OrderListCallback.class);
        new OrderListModel().queryOrderList(status, 0, 15, listed.callback);
        return listed.<OrderListResponse>await("onOrderListLoaded").getData().getResult();
    }

    private static String summary(List<Order> orders) {
        List<String> rows = new ArrayList<>();
        for (Order order : orders) {
            rows.add(order.getId() + ":" + order.getStatus() + ":" + order.getPrice());
        }
        return String.join(" ", rows);
    }

    private static void detail(long orderId, String expected) throws Exception {
        Order order = new Order();
        order.setId(orderId);
        Recorder<OrderModel.OrderDetailCallback> detail = new Recorder<>(OrderModel.OrderDetailCallback.class);
        new OrderModel().loadOrderDetail(order, detail.callback);
        detail.await(expected);
    }

    @Test
    public void aCommittedOrderIsListedUnpaidAndCancellingMovesIt() throws Exception {
        Recorder.login();
        add("200401", "1");
        add("200901", "2");
        OrderPromoteRelationDTO coupon = new OrderPromoteRelationDTO();
        coupon.setSkuId(200401L);
        coupon.setActiveCouponId(9001);
        OrderCommitResponse placed = commit("true", List.of(sku(200401, 1, "219.00"), sku(200901, 2, "79.00")),
                List.of(coupon)).await("onCompleted");
        // One order per supply type; the coupon takes 20.00 off the bonded one.
        assertEquals("1003:1:199.00 1004:1:158.00", summary(placed.getData().getOrderDTOs()));

        assertEquals("1004:1:158.00 1003:1:199.00", summary(orders(OrderModel.OrderStatus.UN_PAY)));
        Recorder<CarsModel.CartListCallback> cart = new Recorder<>(CarsModel.CartListCallback.class);
        new CarsModel().getCartList(context, null, null, cart.callback);
        assertEquals(0, cart.<GetCarsListResponse>await("onSuccess").getData().getQty().intValue());

        Recorder<OrderModel.CancelCallback> cancelled = new Recorder<>(OrderModel.CancelCallback.class);
        new OrderModel().cancelPayment("1003", "不想要了", "", cancelled.callback);
        cancelled.await("onCancelSuccess");
        assertEquals("1004:1:158.00", summary(orders(OrderModel.OrderStatus.UN_PAY)));
        assertTrue(summary(orders(OrderModel.OrderStatus.ALL)).startsWith("1004:1:158.00 1003:99:199.00"));

        Recorder<HttpResponseListener> counted = new Recorder<>(HttpResponseListener.class);
        new OrderModel().loadOrderCount(counted.callback);
        OrderCount.OrderCountData counts = ((OrderCount) counted.await("onSuccess")).getData();
        assertEquals("1 1 1", counts.getWaitPayQty() + " " + counts.getWaitReceiptQty() + " " + counts.getWaitEvaluateQty());

        Recorder<OrderModel.CancelCallback> again = new Recorder<>(OrderModel.CancelCallback.class);
        new OrderModel().cancelOrder("1003", again.callback);
        assertEquals("订单当前状态不能取消", again.<ResponseException>awaitFailure().getResultMsg());
    }

    @Test
    public void aChangedPriceIsCommittedOnlyOnceConfirmed() throws Exception {
        Recorder.login();
        add("200101", "1");
        List<CartSkuDTO2Commit> stale = List.of(sku(200101, 1, "399.00"));
        String failed = commit("true", stale, List.of()).await("onFailed");
        SuborderInfoRes reply = JsonUtils.parse(failed, SuborderInfoRes.class);
        assertEquals("0007", reply.getData().getResultCodes().get(0).getCode());
        assertTrue(reply.getResult().getMessage().contains("价格有变动"));

        OrderCommitResponse placed = commit("false", stale, List.of()).await("onCompleted");
        assertEquals("379.00", placed.getData().getOrderDTOs().get(0).getPrice().toString());
    }

    private static CustomerPayRequest payment(long orderId, String amount, int bpm) {
        CustomerPayRequest request = new CustomerPayRequest();
        request.setOid(orderId);
        request.setPa(new BigDecimal(amount));
        request.setCn((short) 3);
        request.setBpm((short) bpm);
        return request;
    }

    private static <T> T pay(CustomerPayRequest request) throws Exception {
        Recorder<PayModel.PayCallback> paid = new Recorder<>(PayModel.PayCallback.class);
        PayModel.getInstance().pay(request, paid.callback);
        return paid.await("onResponse");
    }

    @Test
    public void payingAnswersPerPaymentMethodAndLeavesTheOrderUnpaid() throws Exception {
        Recorder.login();
        add("200901", "1");
        long id = commit("true", List.of(sku(200901, 1, "79.00")), List.of()).<OrderCommitResponse>await("onCompleted")
                .getData().getOrderDTOs().get(0).getId();

        AlipayResponse alipay = pay(payment(id, "79.00", 12));
        assertTrue(alipay.getData().getAction().contains("total_fee=\"79.00\""));
        WxpayResponse wechat = pay(payment(id, "79.00", 30));
        assertEquals(wechat.getData().getLocalFlowNo(), wechat.getData().getRequestParams().getPrepayid());
        UPPayResponse unionPay = pay(payment(id, "79", 6));
        assertTrue(unionPay.getData().getBankFlowNo().startsWith("LF" + id));

        Recorder<PayModel.PayCallback> wrong = new Recorder<>(PayModel.PayCallback.class);
        PayModel.getInstance().pay(payment(id, "1.00", 12), wrong.callback);
        assertEquals("支付金额与订单金额不符", wrong.<ResponseException>awaitFailure().getResultMsg());
        detail(id, "onWaitingPayment");
    }

    @Test
    public void aShippedPackageIsTrackedReceivedAndTheOrderDeleted() throws Exception {
        Recorder.login();
        Recorder<OrderModel.LogisticsCallback> tracked = new Recorder<>(OrderModel.LogisticsCallback.class);
        new OrderModel().loadLogistics("1001", tracked.callback);
        List<LogisticsInfo> packages = tracked.await("onLogisticsLoaded");
        assertEquals("SF1001000001 运输中", packages.get(0).getWaybillno() + " " + packages.get(0).getItems().get(0).getStatus());

        Recorder<RequestCallback> received = new Recorder<>(RequestCallback.class);
        new OrderModel().confirmShipReceipt("P1001-1", received.callback);
        received.await("onRequestSuccess");
        detail(1001, "onWaitingEvaluate");

        Recorder<OrderModel.ReceiptCallback> twice = new Recorder<>(OrderModel.ReceiptCallback.class);
        new OrderModel().confirmReceipt("1001", twice.callback);
        assertEquals("订单当前状态不能确认收货", twice.<ResponseException>awaitFailure().getResultMsg());

        Recorder<HttpResponseListener> deleted = new Recorder<>(HttpResponseListener.class);
        new OrderModel().deleteOrder("1001", deleted.callback);
        deleted.await("onSuccess");
        assertEquals("1002:91:417.00", summary(orders(OrderModel.OrderStatus.ALL)));
    }

    @Test
    public void aPhoneTopUpIsAnOrderForTheNumber() throws Exception {
        Recorder.login();
        Recorder<CarsModel.CommitOrderListener> topUp = new Recorder<>(CarsModel.CommitOrderListener.class);
        new CarsModel().commitPhoneRechargeOrder("201201", "13912345678", "", "", "1", topUp.callback);
        Order order = topUp.<OrderCommitResponse>await("onCompleted").getData().getOrderDTOs().get(0);
        assertEquals("wire_h 13912345678 98.00", order.getOrderSource() + " " + order.getReceiveMobilePhone() + " " + order.getPrice());

        Recorder<CarsModel.CommitOrderListener> badNumber = new Recorder<>(CarsModel.CommitOrderListener.class);
        new CarsModel().commitPhoneRechargeOrder("201201", "12345", "", "", "1", badNumber.callback);
        assertEquals("请输入正确的手机号码", badNumber.await("onFailed"));
    }
}
