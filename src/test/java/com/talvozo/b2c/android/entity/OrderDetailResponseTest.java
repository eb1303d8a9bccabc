/*
 * Checks that server replies in their result/data envelope parse into the app's beans. fetch
 * serves a fixed JSON body from a JDK HttpServer on loopback and requests it through
 * HttpHelper.get. Whichever listener method fires adds its value to a list. LocalShopServer.await
 * pumps the main looper until that list is filled. Any exception becomes a test failure, so the
 * tests only ever see a parsed bean and can assert field by field.
 */
package com.talvozo.b2c.android.entity;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's replies, in their envelope, served on a loopback port and fetched the way the
 * models fetch them (HttpHelper and its JsonRequestTask) into the app's beans.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailResponseTest {

    /**
     * Created anew inside each fetch and stopped after each test, so tests never share a port.
     */
    private HttpServer http;

    @After
    public void stop() {
        // Delay 0 stops at once, without waiting for open exchanges.
        http.stop(0);
    }

    private <V extends StatusInfo> V fetch(String body, Class<V> cls) throws Exception {
        // Port 0 picks a free loopback port; backlog 0 uses the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request under /router gets the same body, whatever its query or method.
        http.createContext("/router", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The length is known up front, so the reply is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        List<Object> outcome = new ArrayList<>();
        // cls tells HttpHelper which bean to parse the body into; the port is read back from the
        // started server.
        HttpHelper.get("http://127.0.0.1:" + http.getAddress().getPort() + "/router", null, cls,
                new HttpResponseListener<V>() {
                    public void onStart() {
                    }

                    // Every outcome path adds exactly one entry, so the wait below ends on success
                    // or on any error.
                    public void onSuccess(V reply) {
                        outcome.add(reply);
                    }

                    public void onHttpException(HttpResponseException e) {
                        outcome.add(e);
                    }

                    public void onBusinessException(BusinessException e) {
                        outcome.add(e);
                    }

                    public void onOtherException(Throwable e) {
                        outcome.add(e);
                    }

                    public void onFinish() {
                    }
                });
        // Polls for up to 10 seconds while the main looper runs.
        LocalShopServer.await(() -> !outcome.isEmpty());
        if (outcome.get(0) instanceof Throwable) {
            // Keeps the original exception as the cause, so the failure shows why parsing or the
            // request failed.
            throw new AssertionError("no reply", (Throwable) outcome.get(0));
        }
        return cls.cast(outcome.get(0));
    }

    @Test
    public void orderDetailKeepsItsItemsMessagesAndPackages() throws Exception {
        // The field names, including pirce and realTransferprice, are the keys the beans map; a
        // renamed key would leave that field unset.
        String body = "{\"result\":{\"result\":\"1\",\"message\":\"\"},\"data\":{"
                + "\"id\":1001,\"status\":91,\"isEvaluate\":1,\"supplyType\":\"21\",\"payType\":\"1\","
                + "\"orderSource\":\"wire_h\",\"createTime\":1500000000000,\"message\":\"快\","
                + "\"needInvoice\":1,\"invoiceTitle\":\"个人\",\"invoiceDetail\":\"明细\","
                + "\"receiveName\":\"张三\",\"receiveMobilePhone\":\"13800000000\",\"receiveAddress\":\"北京\","
                + "\"receiveProvinceId\":11,\"receiveCityId\":1101,\"receiveAreaId\":110101,"
                + "\"price\":88.5,\"orderPrice\":90,\"discountPrice\":1.5,\"realTransferprice\":0,\"realTotalTax\":0,"
                + "\"orderItemDTOs\":[{\"pid\":\"p7\",\"pName\":\"茶\",\"skuNameCn\":\"100g\",\"imgUrl\":\"a.jpg\","
                + "\"productType\":\"0\",\"skuQty\":2,\"price\":44.25}],"
                + "\"orderMsgs\":[{},{}],"
                + "\"shipOrderDTOs\":[{\"packNo\":\"K1\",\"status\":3,\"shipItemDtoList\":"
                + "[{\"pName\":\"茶\",\"skuName\":\"100g\",\"productUrl\":\"a.jpg\",\"qty\":2,\"pirce\":44.25}]}]}}";

        OrderDetailResponse response = fetch(body, OrderDetailResponse.class);

        assertEquals("1", response.getResult().getResult());
        OrderDetailInfo info = response.getData();
        assertEquals(Long.valueOf(1001), info.getId());
        assertEquals(91, info.getStatus().intValue());
        assertEquals(1, info.getIsEvaluate().intValue());
        assertEquals("21", info.getSupplyType());
        assertEquals("1", info.getPayType());
        // Passes only if the constant equals the "wire_h" string sent.
        assertEquals(Order.ORDER_SOURCE_WIRE_H, info.getOrderSource());
        // 1500000000000 exceeds the int maximum of 2147483647, so this checks that createTime is
        // read as a long.
        assertEquals(1500000000000L, info.getCreateTime());
        assertEquals("快", info.getMessage());
        // Joining the fields reports all three in one failure message.
        assertEquals("1 个人 明细", info.getNeedInvoice() + " " + info.getInvoiceTitle() + " " + info.getInvoiceDetail());
        assertEquals("张三 13800000000 北京",
                info.getReceiveName() + " " + info.getReceiveMobilePhone() + " " + info.getReceiveAddress());
        assertEquals("11/1101/110101",
                info.getReceiveProvinceId() + "/" + info.getReceiveCityId() + "/" + info.getReceiveAreaId());
        // Delta 0 demands exact equality; 88.5, 1.5 and 44.25 are exact binary fractions, so this
        // is sound.
        assertEquals(88.5, info.getPrice(), 0);
        assertEquals(90, info.getOrderPrice(), 0);
        assertEquals(1.5, info.getDiscountPrice(), 0);
        assertEquals(0, info.getRealTransferprice(), 0);
        assertEquals(0, info.getRealTotalTax(), 0);

        ProductObject item = info.getOrderItemDTOs().get(0);
        assertEquals(1, info.getOrderItemDTOs().size());
        assertEquals("p7 茶 100g a.jpg 0 2",
                item.getPid() + " " + item.getpName() + " " + item.getSkuNameCn() + " " + item.getImgUrl()
                        + " " + item.getProductType() + " " + item.getSkuQty());
        assertEquals(44.25, item.getPrice(), 0);

        // Two empty objects still give two list entries.
        assertEquals(2, info.getOrderMsgs().size());

        ShipOrderDTO pack = info.getShipOrderDTOs().get(0);
        assertEquals("K1", pack.getPackNo());
        assertEquals(3, pack.getStatus());
        ShipItemDto shipped = pack.getShipItemDtoList().get(0);
        assertEquals("茶 100g a.jpg 2",
                shipped.getpName() + " " + shipped.getSkuName() + " " + shipped.getProductUrl() + " " + shipped.getQty());
        // getPirce matches the body's pirce key.
        assertEquals(44.25, shipped.getPirce(), 0);
    }

    @Test
    public void logisticsComeUnderDataM() throws Exception {
        // Logistics come as a list under data_m, not data.
        String body = "{\"result\":{\"result\":\"1\",\"message\":\"\"},\"data_m\":[{\"express\":\"顺丰\","
                + "\"waybillno\":\"SF1\",\"items\":[{\"status\":\"已签收\",\"statusdec\":\"本人\",\"opertime\":\"t\"}]}]}";

        LogisticsInfo info = fetch(body, LogisticsInfoResponse.class).getData_m().get(0);

        assertEquals("顺丰 SF1", info.getExpress() + " " + info.getWaybillno());
        LogisticsInfoItem step = info.getItems().get(0);
        assertEquals("已签收 本人 t", step.getStatus() + " " + step.getStatusdec() + " " + step.getOpertime());
    }
}
