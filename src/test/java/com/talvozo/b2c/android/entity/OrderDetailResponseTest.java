package com.talvozo.b2c.android.entity;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/**
 * The server's replies, in their envelope, parsed the way the app parses them.
 */
public class OrderDetailResponseTest {

    @Test
    public void orderDetailKeepsItsItemsMessagesAndPackages() {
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

        OrderDetailResponse response = JSON.parseObject(body, OrderDetailResponse.class);

        assertEquals("1", response.getResult().getResult());
        OrderDetailInfo info = response.getData();
        assertEquals(Long.valueOf(1001), info.getId());
        assertEquals(91, info.getStatus().intValue());
        assertEquals(1, info.getIsEvaluate().intValue());
        assertEquals("21", info.getSupplyType());
        assertEquals("1", info.getPayType());
        assertEquals(Order.ORDER_SOURCE_WIRE_H, info.getOrderSource());
        assertEquals(1500000000000L, info.getCreateTime());
        assertEquals("快", info.getMessage());
        assertEquals("1 个人 明细", info.getNeedInvoice() + " " + info.getInvoiceTitle() + " " + info.getInvoiceDetail());
        assertEquals("张三 13800000000 北京",
                info.getReceiveName() + " " + info.getReceiveMobilePhone() + " " + info.getReceiveAddress());
        assertEquals("11/1101/110101",
                info.getReceiveProvinceId() + "/" + info.getReceiveCityId() + "/" + info.getReceiveAreaId());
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

        assertEquals(2, info.getOrderMsgs().size());

        ShipOrderDTO pack = info.getShipOrderDTOs().get(0);
        assertEquals("K1", pack.getPackNo());
        assertEquals(3, pack.getStatus());
        ShipItemDto shipped = pack.getShipItemDtoList().get(0);
        assertEquals("茶 100g a.jpg 2",
                shipped.getpName() + " " + shipped.getSkuName() + " " + shipped.getProductUrl() + " " + shipped.getQty());
        assertEquals(44.25, shipped.getPirce(), 0);
    }

    @Test
    public void logisticsComeUnderDataM() {
        String body = "{\"result\":{\"result\":\"1\",\"message\":\"\"},\"data_m\":[{\"express\":\"顺丰\","
                + "\"waybillno\":\"SF1\",\"items\":[{\"status\":\"已签收\",\"statusdec\":\"本人\",\"opertime\":\"t\"}]}]}";

        LogisticsInfo info = JSON.parseObject(body, LogisticsInfoResponse.class).getData_m().get(0);

        assertEquals("顺丰 SF1", info.getExpress() + " " + info.getWaybillno());
        LogisticsInfoItem step = info.getItems().get(0);
        assertEquals("已签收 本人 t", step.getStatus() + " " + step.getStatusdec() + " " + step.getOpertime());
    }
}
