// Part of the shop server stand-in (see ShopServer): orders after they are placed, and paying.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * order.list, order.detail.get, order.product.get, order.qty, order.cancel, order.cancelPay,
 * order.receipt, order.shipreceipt, order.delete, logistics.get and pay.get. Statuses: 1 unpaid,
 * 21 paid, 33 cancelling, 41 to ship, 81 shipped, 91 received, 99 cancelled (see
 * OrderModel.getOrderStatusText); packages: 1 waiting, 2 shipped, 3 received.
 */
class OrderMethods {

    /** Statuses of orders that may be deleted. */
    private static final List<Integer> DELETABLE = Arrays.asList(91, 93, 99, 100, 101);

    private final Store store;

    private final Shop shop;

    private final Catalog catalog;

    OrderMethods(Store store, Shop shop) {
        this.store = store;
        this.shop = shop;
        this.catalog = shop.catalog;
    }

    void register(Router router) {
        router.add("order.list", this::list);
        router.add("order.detail.get", request -> view(request, false));
        router.add("order.product.get", request -> view(request, true));
        router.add("order.qty", this::counts);
        router.add("order.cancel", this::cancel);
        router.add("order.cancelPay", this::cancel);
        router.add("order.receipt", this::receipt);
        router.add("order.shipreceipt", this::shipReceipt);
        router.add("order.delete", this::delete);
        router.add("logistics.get", this::logistics);
        router.add("pay.get", this::pay);
    }

    private String userId(Request request) throws ApiException {
        return request.user(store).getString("userId");
    }

    /**
     * status: a JSON list of statuses ([0] for all); isEvaluate=0 keeps the orders not yet
     * commented. Newest first, page (from 1) of pageSize: {"result":[Order...]}.
     */
    private Object list(Request request) throws ApiException {
        String userId = userId(request);
        List<Integer> statuses;
        try {
            statuses = JSON.parseArray(request.required("status"), Integer.class);
        } catch (JSONException e) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "订单状态有误");
        }
        int page = CartMethods.positive(request.required("page"), "页码有误");
        int size = CartMethods.positive(request.required("pageSize"), "页码有误");
        synchronized (shop) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : shop.orders().values()) {
                if (order.getString("userId").equals(userId) && !order.getBooleanValue("deleted")
                        && (statuses.contains(0) || statuses.contains(order.getIntValue("status")))
                        && (!"0".equals(request.param("isEvaluate")) || order.getIntValue("isEvaluate") == 0)) {
                    found.add(order);
                }
            }
            found.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime"))
                    .thenComparingLong(o -> o.getLongValue("id")).reversed());
            JSONArray result = new JSONArray();
            for (JSONObject order : found.subList(Math.min(found.size(), (page - 1) * size),
                    Math.min(found.size(), page * size))) {
                result.add(shop.orderView(order, request));
            }
            JSONObject data = new JSONObject();
            data.put("result", result);
            return data;
        }
    }

    private Object view(Request request, boolean productsOnly) throws ApiException {
        String userId = userId(request);
        synchronized (shop) {
            JSONObject order = shop.order(userId, request.required("orderId"));
            return productsOnly ? shop.productsView(order, request) : shop.detailView(order, request);
        }
    }

    private Object counts(Request request) throws ApiException {
        String userId = userId(request);
        int pay = 0;
        int receipt = 0;
        int evaluate = 0;
        synchronized (shop) {
            for (JSONObject order : shop.orders().values()) {
                if (order.getString("userId").equals(userId) && !order.getBooleanValue("deleted")) {
                    int status = order.getIntValue("status");
                    pay += status == 1 ? 1 : 0;
                    receipt += Arrays.asList(21, 31, 41, 81).contains(status) ? 1 : 0;
                    evaluate += status == 91 && order.getIntValue("isEvaluate") == 0 ? 1 : 0;
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("waitPayQty", String.valueOf(pay));
        data.put("waitReceiptQty", String.valueOf(receipt));
        data.put("waitEvaluateQty", String.valueOf(evaluate));
        return data;
    }

    /**
     * An unpaid order is cancelled (99): its stock and coupon come back. A paid order not yet
     * shipped (21, 41) goes to cancelling (33) for the refund.
     */
    private Object cancel(Request request) throws ApiException {
        String userId = userId(request);
        synchronized (shop) {
            synchronized (catalog) {
                JSONObject order = shop.order(userId, request.required("orderId"));
                int status = order.getIntValue("status");
                if (status == 1) {
                    order.put("status", 99);
                    for (Object i : order.getJSONArray("items")) {
                        JSONObject item = (JSONObject) i;
                        catalog.giveBack(catalog.sku(item.getString("skuId")), item.getIntValue("qty"));
                    }
                    for (JSONObject coupon : shop.coupons()) {
                        if (coupon.getString("couponstockid").equals(order.getString("couponId"))) {
                            coupon.put("used", false);
                        }
                    }
                    Shop.note(order, "订单已取消");
                } else if (status == 21 || status == 41) {
                    order.put("status", 33);
                    Shop.note(order, "已申请取消订单，等待退款");
                } else {
                    throw new ApiException("41", "订单当前状态不能取消");
                }
                return null;
            }
        }
    }

    /** A shipped order (81) is received (91, to comment), with all its packages. */
    private Object receipt(Request request) throws ApiException {
        String userId = userId(request);
        synchronized (shop) {
            JSONObject order = shop.order(userId, request.required("orderId"));
            if (order.getIntValue("status") != 81) {
                throw new ApiException("41", "订单当前状态不能确认收货");
            }
            for (Object s : order.getJSONArray("ships")) {
                ((JSONObject) s).put("status", 3);
            }
            received(order);
            return null;
        }
    }

    private static void received(JSONObject order) {
        order.put("status", 91);
        order.put("isEvaluate", 0);
        Shop.note(order, "已确认收货");
    }

    /** A shipped package (2) is received (3); the order is received with its last package. */
    private Object shipReceipt(Request request) throws ApiException {
        String userId = userId(request);
        String packNo = request.required("shipId");
        synchronized (shop) {
            for (JSONObject order : shop.orders().values()) {
                if (!order.getString("userId").equals(userId) || order.getBooleanValue("deleted")) {
                    continue;
                }
                for (Object s : order.getJSONArray("ships")) {
                    JSONObject ship = (JSONObject) s;
                    if (ship.getString("packNo").equals(packNo)) {
                        if (ship.getIntValue("status") != 2) {
                            throw new ApiException("41", "包裹当前状态不能确认收货");
                        }
                        ship.put("status", 3);
                        boolean all = true;
                        for (Object other : order.getJSONArray("ships")) {
                            all &= ((JSONObject) other).getIntValue("status") == 3;
                        }
                        if (all && order.getIntValue("status") == 81) {
                            received(order);
                        }
                        return null;
                    }
                }
            }
            throw new ApiException("40", "包裹不存在");
        }
    }

    private Object delete(Request request) throws ApiException {
        String userId = userId(request);
        synchronized (shop) {
            JSONObject order = shop.order(userId, request.required("orderId"));
            if (!DELETABLE.contains(order.getIntValue("status"))) {
                throw new ApiException("41", "订单当前状态不能删除");
            }
            order.put("deleted", true);
            return null;
        }
    }

    /** The order's packages with their tracking steps, newest first, under data_m. */
    private Object logistics(Request request) throws ApiException {
        String orderNo = request.required("orderNo");
        synchronized (shop) {
            JSONObject order = null;
            try {
                order = shop.orders().get(Long.valueOf(orderNo));
            } catch (NumberFormatException e) {
                // refused below
            }
            if (order == null || order.getBooleanValue("deleted")) {
                throw new ApiException("40", "订单不存在");
            }
            JSONArray packages = new JSONArray();
            for (Object s : order.getJSONArray("ships")) {
                JSONObject ship = (JSONObject) s;
                JSONArray steps = new JSONArray();
                JSONArray seeded = ship.getJSONArray("steps");
                for (int i = seeded == null ? -1 : seeded.size() - 1; i >= 0; i--) {
                    JSONArray step = seeded.getJSONArray(i);
                    JSONObject item = new JSONObject(true);
                    item.put("opertime", step.getString(0));
                    item.put("status", step.getString(1));
                    item.put("statusdec", step.getString(2));
                    steps.add(item);
                }
                JSONObject info = new JSONObject(true);
                info.put("express", ship.getString("express"));
                info.put("waybillno", ship.getString("waybillno"));
                info.put("items", steps);
                packages.add(info);
            }
            return new Router.Keyed("data_m", packages);
        }
    }

    /**
     * Starts paying an unpaid order of the user (oid) for its whole price (pa) by bpm: 12 and 20
     * Alipay, 30 WeChat, 6 UnionPay. The order stays unpaid; the answer is what the payment SDK
     * is started with.
     */
    private Object pay(Request request) throws ApiException {
        String userId = userId(request);
        String bpm = request.required("bpm");
        if (!Arrays.asList("6", "12", "20", "30").contains(bpm)) {
            throw new ApiException("60", "不支持该支付方式");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.required("pa"));
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "支付金额有误");
        }
        synchronized (shop) {
            JSONObject order = shop.order(userId, request.required("oid"));
            if (order.getIntValue("status") != 1) {
                throw new ApiException("41", "订单当前状态不能支付");
            }
            if (amount.compareTo(order.getBigDecimal("price")) != 0) {
                throw new ApiException("61", "支付金额与订单金额不符");
            }
            String flowNo = "LF" + order.getLongValue("id") + "-" + shop.nextNumber();
            JSONObject data = new JSONObject(true);
            if ("6".equals(bpm)) {
                data.put("bankFlowNo", flowNo);
                return data;
            }
            data.put("localFlowNo", flowNo);
            if ("30".equals(bpm)) {
                TreeMap<String, String> params = new TreeMap<>();
                // The appid and partnerid are fixed values here, whereas WeChat Pay expects the
                // merchant's registered app and partner IDs, so its SDK would not start a real
                // payment with them.
                params.put("appid", "wx-local");
                params.put("partnerid", "local-partner");
                params.put("prepayid", flowNo);
                params.put("noncestr", Long.toHexString(System.nanoTime()));
                params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("package", "Sign=WXPay");
                StringBuilder signed = new StringBuilder();
                for (String key : params.keySet()) {
                    signed.append(key).append('=').append(params.get(key)).append('&');
                }
                // The parameters are signed the way WeChat Pay's MD5 scheme does it: keys sorted,
                // each written as key=value&, then key= and the merchant key appended, and the
                // digest taken as upper-case hex. Here the key is the fixed "local" rather than a
                // merchant's API key, so WeChat would reject this sign.
                params.put("sign", md5(signed.append("key=local").toString()));
                params.remove("package");
                data.put("requestParams", params);
            } else {
                // Alipay's app order string also carries the partner, the seller and a signature.
                // This one holds only the trade number, subject and total fee, and it is not
                // signed.
                data.put("action", "out_trade_no=\"" + flowNo + "\"&subject=\"订单" + order.getLongValue("id")
                        + "\"&total_fee=\"" + order.getBigDecimal("price").toPlainString() + "\"");
            }
            return data;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
