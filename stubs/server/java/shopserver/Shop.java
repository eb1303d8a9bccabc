// Part of the shop server stand-in (see ShopServer): carts, orders and coupons.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's cart (lines of skuId, qty, selected, ruleId), the orders with their items,
 * packages and statuses, and the users' coupons, seeded from the "shop" key of seed.json; and
 * the pricing that carts and orders share: price-down rules, tax (waived below a sum), freight
 * (free from a sum) and coupons. Callers lock the shop, then the catalog, around each use.
 */
class Shop {

    final Catalog catalog;

    final MemoryFiles files;

    private final JSONObject seed;

    private final Map<String, Map<String, JSONObject>> carts = new HashMap<>();

    private final Map<Long, JSONObject> orders = new LinkedHashMap<>();

    private final List<JSONObject> coupons = new ArrayList<>();

    private long nextOrderId = 1;

    private long nextNumber = 1;

    Shop(JSONObject wholeSeed, Catalog catalog, MemoryFiles files) {
        this.catalog = catalog;
        this.files = files;
        seed = wholeSeed.getJSONObject("shop");
        for (Object c : seed.getJSONArray("coupons")) {
            coupons.add((JSONObject) c);
        }
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            JSONArray items = new JSONArray();
            for (Object i : order.getJSONArray("items")) {
                JSONObject sku = catalog.sku(((JSONObject) i).getString("sku"));
                items.add(item(sku, ((JSONObject) i).getIntValue("qty"), Catalog.money(sku.get("price"))));
            }
            order.put("items", items);
            order.put("supplyType", items.getJSONObject(0).getString("productType"));
            order.putIfAbsent("isEvaluate", 0);
            order.putIfAbsent("accounttype", 3);
            order.putIfAbsent("ships", new JSONArray());
            order.putIfAbsent("msgs", new JSONArray());
            order.put("lastEditTime", order.getLongValue("createTime"));
            price(order, null);
            orders.put(order.getLongValue("id"), order);
            nextOrderId = Math.max(nextOrderId, order.getLongValue("id") + 1);
        }
    }

    /** A number for a pay flow, an upload or a return, unique while the server runs. */
    long nextNumber() {
        return nextNumber++;
    }

    /** The user's cart lines by skuId, in the order they were added. */
    Map<String, JSONObject> cart(String userId) {
        return carts.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    List<JSONObject> coupons() {
        return coupons;
    }

    /** A coupon the user may use now, or null. */
    JSONObject usableCoupon(String userId, String couponId) {
        for (JSONObject coupon : coupons) {
            if (coupon.getString("userId").equals(userId) && coupon.getString("couponstockid").equals(couponId)
                    && couponState(coupon) == 0) {
                return coupon;
            }
        }
        return null;
    }

    /** 0 unused, 1 used, 2 expired. */
    static int couponState(JSONObject coupon) {
        if (coupon.getBooleanValue("used")) {
            return 1;
        }
        long now = System.currentTimeMillis();
        return coupon.getLongValue("startTime") <= now && now <= coupon.getLongValue("endTime") ? 0 : 2;
    }

    Map<Long, JSONObject> orders() {
        return orders;
    }

    long nextOrderId() {
        return nextOrderId++;
    }

    /** The user's order (not deleted), or a refusal. */
    JSONObject order(String userId, String orderId) throws ApiException {
        JSONObject order = null;
        try {
            order = orderId == null ? null : orders.get(Long.valueOf(orderId));
        } catch (NumberFormatException e) {
            // no such order
        }
        if (order == null || !order.getString("userId").equals(userId) || order.getBooleanValue("deleted")) {
            throw new ApiException("40", "订单不存在");
        }
        return order;
    }

    // ------------------------------------------------------------------ pricing

    /** A SKU bought at a price: the item an order and a cart group are priced from. */
    JSONObject item(JSONObject sku, int qty, BigDecimal price) {
        JSONObject product = catalog.productOf(sku);
        JSONObject item = new JSONObject(true);
        item.put("skuId", sku.getString("id"));
        item.put("productId", product.getString("id"));
        item.put("name", product.getString("name"));
        item.put("skuName", sku.getString("name"));
        item.put("img", product.getString("img"));
        item.put("productType", product.getString("supply"));
        item.put("tariff", product.getBigDecimal("tariff"));
        item.put("qty", qty);
        item.put("price", price);
        item.put("rrgQty", 0);
        return item;
    }

    /** The price of a cart line: its SKU's price less the chosen price-down rule while it runs. */
    BigDecimal linePrice(JSONObject line, JSONObject sku) {
        BigDecimal price = Catalog.money(sku.get("price"));
        JSONObject rule = catalog.activeRule(sku);
        if (rule != null && rule.getString("id").equals(line.getString("ruleId"))) {
            price = price.subtract(Catalog.money(rule.get("cut")));
        }
        return price;
    }

    /**
     * Prices items (orders of a phone recharge, orderSource wire_h, pay neither tax nor freight):
     * orderPrice (goods), totalTax (waived below taxFreeBelow), realTransferprice (freight below
     * freeShippingFrom), discountPrice (the coupon, at most the goods), price (to pay), totalQty.
     */
    void price(JSONObject priced, JSONObject coupon) {
        boolean goods = !"wire_h".equals(priced.getString("orderSource"));
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        int qty = 0;
        for (Object i : priced.getJSONArray("items")) {
            JSONObject item = (JSONObject) i;
            BigDecimal subTotal = item.getBigDecimal("price").multiply(new BigDecimal(item.getIntValue("qty")));
            sum = sum.add(subTotal);
            tax = tax.add(subTotal.multiply(item.getBigDecimal("tariff")).divide(new BigDecimal(100)));
            qty += item.getIntValue("qty");
        }
        tax = tax.setScale(2, RoundingMode.HALF_UP);
        if (!goods || tax.compareTo(seed.getBigDecimal("taxFreeBelow")) < 0) {
            tax = BigDecimal.ZERO.setScale(2);
        }
        BigDecimal freight = goods && sum.signum() > 0 && sum.compareTo(seed.getBigDecimal("freeShippingFrom")) < 0
                ? Catalog.money(seed.get("freight")) : BigDecimal.ZERO.setScale(2);
        BigDecimal discount = coupon == null ? BigDecimal.ZERO.setScale(2) : Catalog.money(coupon.get("price")).min(sum);
        priced.put("orderPrice", sum.setScale(2));
        priced.put("totalTax", tax);
        priced.put("realTransferprice", freight);
        priced.put("discountPrice", discount);
        priced.put("price", sum.add(tax).add(freight).subtract(discount).setScale(2));
        priced.put("totalQty", qty);
    }

    /** A cart line can be bought: its SKU has stock for its quantity. */
    static boolean sellable(JSONObject line, JSONObject sku) {
        int stock = sku.getIntValue("stock");
        return stock == Catalog.UNLIMITED || stock >= line.getIntValue("qty") && stock > 0;
    }

    /**
     * The cart (CartDTO) of these lines, one group per supply type. Selected sellable lines make
     * the totals (sumItemPrice after price-down rules, whose sum is discountPrice); coupons holds
     * the coupon applied to a group, by supply type (couponPrice, null without one).
     */
    JSONObject cartView(List<JSONObject> lines, Map<String, JSONObject> couponsByGroup, Request request) {
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        Map<String, JSONObject> priced = new LinkedHashMap<>();
        int qty = 0;
        for (JSONObject line : lines) {
            JSONObject sku = catalog.sku(line.getString("skuId"));
            JSONObject product = catalog.productOf(sku);
            String supply = product.getString("supply");
            groups.computeIfAbsent(supply, s -> new JSONArray()).add(lineView(line, sku, request));
            JSONObject group = priced.computeIfAbsent(supply, s -> {
                JSONObject p = new JSONObject();
                p.put("items", new JSONArray());
                return p;
            });
            if (line.getBooleanValue("selected") && sellable(line, sku)) {
                BigDecimal price = linePrice(line, sku);
                group.getJSONArray("items").add(item(sku, line.getIntValue("qty"), price));
                BigDecimal cut = Catalog.money(sku.get("price")).subtract(price)
                        .multiply(new BigDecimal(line.getIntValue("qty")));
                group.put("ruleCut", cut.add(group.containsKey("ruleCut") ? group.getBigDecimal("ruleCut")
                        : BigDecimal.ZERO.setScale(2)));
            }
            qty += line.getIntValue("qty");
        }
        JSONArray groupViews = new JSONArray();
        BigDecimal sumPrice = BigDecimal.ZERO;
        BigDecimal sumTax = BigDecimal.ZERO;
        BigDecimal transfer = BigDecimal.ZERO;
        for (Map.Entry<String, JSONArray> entry : groups.entrySet()) {
            JSONObject totals = priced.get(entry.getKey());
            price(totals, couponsByGroup.get(entry.getKey()));
            JSONObject activity = new JSONObject(true);
            activity.put("giftMessage", "default");
            // A copy: the same objects twice in one reply would be written as "$ref" links.
            activity.put("skuList", JSON.parseArray(entry.getValue().toJSONString()));
            BigDecimal goods = totals.getBigDecimal("orderPrice");
            BigDecimal freeFrom = Catalog.money(seed.get("freeShippingFrom"));
            JSONObject group = new JSONObject(true);
            group.put("title", catalog.supplyName(entry.getKey()));
            group.put("groupProductType", entry.getKey());
            group.put("freeTransFeeTip", goods.compareTo(freeFrom) >= 0 ? "已免运费"
                    : "还差¥" + freeFrom.subtract(goods).toPlainString() + "免运费");
            group.put("cartSkuDTOList", entry.getValue());
            group.put("activityGroupList", List.of(activity));
            group.put("couponPrice", couponsByGroup.containsKey(entry.getKey())
                    ? totals.getBigDecimal("discountPrice") : null);
            group.put("discountPrice", totals.containsKey("ruleCut") ? totals.getBigDecimal("ruleCut")
                    : BigDecimal.ZERO.setScale(2));
            group.put("sumItemPrice", goods);
            group.put("sumTax", totals.getBigDecimal("totalTax"));
            group.put("transferPrice", totals.getBigDecimal("realTransferprice"));
            group.put("sumPrice", totals.getBigDecimal("price"));
            groupViews.add(group);
            sumPrice = sumPrice.add(totals.getBigDecimal("price"));
            sumTax = sumTax.add(totals.getBigDecimal("totalTax"));
            transfer = transfer.add(totals.getBigDecimal("realTransferprice"));
        }
        JSONObject cart = new JSONObject(true);
        cart.put("cartGroupVOList", groupViews);
        cart.put("qty", qty);
        cart.put("sumPrice", sumPrice.setScale(2));
        cart.put("sumTax", sumTax.setScale(2));
        cart.put("transferPrice", transfer.setScale(2));
        return cart;
    }

    /** One cart line (CartSkuDTO). */
    private JSONObject lineView(JSONObject line, JSONObject sku, Request request) {
        JSONObject product = catalog.productOf(sku);
        int qty = line.getIntValue("qty");
        BigDecimal price = linePrice(line, sku);
        JSONObject view = new JSONObject(true);
        view.put("skuId", sku.getLongValue("id"));
        view.put("pid", product.getLongValue("id"));
        view.put("pName", product.getString("name"));
        view.put("skuName", sku.getString("name"));
        view.put("imgUrl", request.absolute(product.getString("img")));
        view.put("productType", product.getString("supply"));
        view.put("saleType", line.getString("saleType"));
        view.put("qty", qty);
        view.put("stockQty", sku.getIntValue("stock"));
        view.put("isSoldOut", sellable(line, sku) ? 1 : 0);
        view.put("isSelect", line.getBooleanValue("selected"));
        // The unit price before a price-down rule; the rule's cut per unit is straightDownPrice.
        view.put("price", Catalog.money(sku.get("price")));
        view.put("domesticPrice", Catalog.money(sku.get("domestic")));
        view.put("subTotalPrice", price.multiply(new BigDecimal(qty)));
        view.put("tax", price.multiply(new BigDecimal(qty)).multiply(product.getBigDecimal("tariff"))
                .divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
        view.put("brandId", product.getLongValue("brand"));
        view.put("originPlaceName", catalog.country(product.getString("cyid")).getString("name"));
        JSONObject rule = catalog.activeRule(sku);
        if (rule != null) {
            boolean chosen = rule.getString("id").equals(line.getString("ruleId"));
            view.put("straightDownPrice", chosen ? Catalog.money(rule.get("cut")) : null);
            view.put("mainRuleId", chosen ? rule.getIntValue("id") : 0);
            view.put("mainRuleName", chosen ? rule.getString("name") : "");
            view.put("mainRuleTerm", chosen ? 1 : 0);
            JSONObject priceDown = new JSONObject(true);
            priceDown.put("filteredRuleId", rule.getIntValue("id"));
            priceDown.put("ruleName", rule.getString("name"));
            priceDown.put("ruleTerm", 1);
            JSONObject none = new JSONObject(true);
            none.put("filteredRuleId", 0);
            none.put("ruleName", "不参加活动");
            none.put("ruleTerm", 0);
            view.put("ruleList", List.of(priceDown, none));
        }
        return view;
    }

    // ------------------------------------------------------------------ order views

    /** An order as a list row or a committed order (Order). */
    JSONObject orderView(JSONObject order, Request request) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[] {"id", "status", "isEvaluate", "supplyType", "orderSource",
                "merchantName", "accounttype", "createTime", "lastEditTime", "receiveName", "receiveMobilePhone",
                "receiveAddress", "price", "orderPrice", "totalTax", "realTransferprice", "totalQty"}) {
            view.put(key, order.get(key));
        }
        JSONArray items = new JSONArray();
        JSONArray products = new JSONArray();
        for (Object i : order.getJSONArray("items")) {
            JSONObject item = (JSONObject) i;
            JSONObject orderItem = new JSONObject(true);
            orderItem.put("orderId", order.getLongValue("id"));
            orderItem.put("pid", item.getString("productId"));
            orderItem.put("skuNameCn", item.getString("skuName"));
            orderItem.put("productType", item.getString("productType"));
            orderItem.put("skuQty", item.getIntValue("qty"));
            orderItem.put("price", item.getBigDecimal("price"));
            items.add(orderItem);
            JSONObject product = new JSONObject(true);
            product.put("pid", item.getString("skuId"));
            product.put("productId", item.getString("productId"));
            product.put("productName", item.getString("name"));
            product.put("pName", item.getString("skuName"));
            product.put("imgUrl", request.absolute(item.getString("img")));
            product.put("productType", item.getString("productType"));
            product.put("count", item.getIntValue("qty"));
            product.put("rrgQty", String.valueOf(item.getIntValue("rrgQty")));
            product.put("rrgStatus", String.valueOf(order.getIntValue("status") == 91
                    && item.getIntValue("rrgQty") < item.getIntValue("qty")));
            product.put("price", item.getBigDecimal("price"));
            products.add(product);
        }
        view.put("orderItemDTOs", items);
        view.put("productList", products);
        return view;
    }

    /** The order's items (ProductObject). */
    JSONArray productsView(JSONObject order, Request request) {
        JSONArray products = new JSONArray();
        for (Object i : order.getJSONArray("items")) {
            JSONObject item = (JSONObject) i;
            JSONObject product = new JSONObject(true);
            product.put("pid", item.getString("productId"));
            product.put("pName", item.getString("name"));
            product.put("skuNameCn", item.getString("skuName"));
            product.put("imgUrl", request.absolute(item.getString("img")));
            product.put("productType", item.getString("productType"));
            product.put("skuQty", item.getIntValue("qty"));
            product.put("price", item.getBigDecimal("price"));
            products.add(product);
        }
        return products;
    }

    /** The whole order (OrderDetailInfo). */
    JSONObject detailView(JSONObject order, Request request) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[] {"id", "status", "isEvaluate", "supplyType", "orderSource", "createTime",
                "receiveName", "receiveMobilePhone", "receiveAddress", "receiveProvinceId", "receiveCityId",
                "receiveAreaId", "message", "needInvoice", "invoiceTitle", "invoiceDetail", "price", "orderPrice",
                "discountPrice", "realTransferprice"}) {
            view.put(key, order.get(key));
        }
        view.put("realTotalTax", order.get("totalTax"));
        view.put("orderItemDTOs", productsView(order, request));
        view.put("orderMsgs", order.getJSONArray("msgs"));
        JSONArray ships = new JSONArray();
        for (Object s : order.getJSONArray("ships")) {
            JSONObject ship = (JSONObject) s;
            JSONArray shipItems = new JSONArray();
            for (Object i : order.getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                JSONObject shipItem = new JSONObject(true);
                shipItem.put("pName", item.getString("name"));
                shipItem.put("skuName", item.getString("skuName"));
                shipItem.put("productUrl", request.absolute(item.getString("img")));
                shipItem.put("qty", item.getIntValue("qty"));
                shipItem.put("pirce", item.getBigDecimal("price"));
                shipItems.add(shipItem);
            }
            JSONObject view2 = new JSONObject(true);
            view2.put("packNo", ship.getString("packNo"));
            view2.put("status", ship.getIntValue("status"));
            view2.put("shipItemDtoList", shipItems);
            ships.add(view2);
        }
        view.put("shipOrderDTOs", ships);
        return view;
    }

    /** Notes an event on the order's time line (orderMsgs) and its last change. */
    static void note(JSONObject order, String message) {
        long now = System.currentTimeMillis();
        JSONArray msgs = order.getJSONArray("msgs");
        if (msgs == null) {
            msgs = new JSONArray();
            order.put("msgs", msgs);
        }
        JSONObject msg = new JSONObject(true);
        msg.put("msg", message);
        msg.put("createTime", Catalog.timeText(now));
        msgs.add(msg);
        order.put("lastEditTime", now);
    }
}
