// Part of the shop server stand-in (see ShopServer): the cart and placing orders.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * cart.get, cart.add, cart.select, cart.update, cart.delete, cart.info.get, cart.buynow,
 * order.commit and order.recharge.commit, for the user of the call's session.
 */
class CartMethods {

    /** order.commit: a price changed since the cart was shown; flag "false" commits anyway. */
    static final String PRICE_CHANGED = "0007";

    /** order.commit: a SKU has too little stock. */
    static final String OUT_OF_STOCK = "0008";

    /**
     * Used only to look up the caller's user from the request's session; the cart, the orders and
     * the coupons all go through shop.
     */
    private final Store store;

    private final Shop shop;

    /**
     * The same catalog object as shop.catalog; every method below locks shop and then catalog,
     * always in that order, so two calls here cannot each hold the lock the other waits for.
     */
    private final Catalog catalog;

    CartMethods(Store store, Shop shop) {
        this.store = store;
        this.shop = shop;
        this.catalog = shop.catalog;
    }

    void register(Router router) {
        router.add("cart.get", this::get);
        router.add("cart.add", this::add);
        router.add("cart.select", this::select);
        router.add("cart.update", this::update);
        router.add("cart.delete", this::delete);
        router.add("cart.info.get", this::info);
        router.add("cart.buynow", this::buyNow);
        router.add("order.commit", this::commit);
        router.add("order.recharge.commit", this::rechargeCommit);
    }

    /**
     * Parses a purchase quantity: "3" gives 3, while "0", "-2" and "abc" are all refused with code
     * 3 and the quantity message.
     */
    static int quantity(String value) throws ApiException {
        return positive(value, "购买数量有误");
    }

    /** A whole number of at least 1; otherwise the call is refused with the message. */
    static int positive(String value, String message) throws ApiException {
        try {
            int number = Integer.parseInt(value);
            if (number >= 1) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        // Any value that is not a whole number of at least 1 ends here, including one that
        // overflows an int, and the refusal uses MISSING_PARAMETER rather than BAD_PARAMETER.
        throw new ApiException(ApiException.MISSING_PARAMETER, message);
    }

    /**
     * The catalog's SKU for the id, or a refusal with code "30" when the catalog gives null.
     */
    private JSONObject sku(String skuId) throws ApiException {
        JSONObject sku = catalog.sku(skuId);
        if (sku == null) {
            throw new ApiException("30", "商品不存在或已下架");
        }
        return sku;
    }

    /**
     * Stock equal to Catalog.UNLIMITED skips the check; otherwise with stock 5 a qty of 5 passes
     * and 6 is refused with code "31".
     */
    private static void checkStock(JSONObject sku, int qty) throws ApiException {
        int stock = sku.getIntValue("stock");
        if (stock != Catalog.UNLIMITED && qty > stock) {
            throw new ApiException("31", "购买数量超过库存");
        }
    }

    /** A new cart line, selected, on the SKU's running price-down rule if it has one. */
    private JSONObject newLine(JSONObject sku, String saleType) {
        JSONObject rule = catalog.activeRule(sku);
        JSONObject line = new JSONObject(true);
        line.put("skuId", sku.getString("id"));
        line.put("qty", 0);
        line.put("selected", true);
        line.put("ruleId", rule == null ? "0" : rule.getString("id"));
        line.put("saleType", saleType);
        return line;
    }

    /**
     * The cart is keyed by skuId; a SKU not in the cart is refused with code "32".
     */
    private JSONObject line(Map<String, JSONObject> cart, String skuId) throws ApiException {
        JSONObject line = cart.get(skuId);
        if (line == null) {
            throw new ApiException("32", "购物车中没有该商品");
        }
        return line;
    }

    /**
     * Prices the whole cart with an empty coupon map, so no coupon is applied to it; the list is a
     * copy of the map's values.
     */
    private JSONObject whole(Map<String, JSONObject> cart, Request request) {
        return shop.cartView(new ArrayList<>(cart.values()), new HashMap<>(), request);
    }

    /** The cart; with skuId and ruleId, first puts that line on the rule (0: none). */
    private Object get(Request request) throws ApiException {
        // The session user is looked up before any lock is taken, so a call that is not logged in
        // is refused without waiting on the shop.
        String userId = request.user(store).getString("userId");
        synchronized (shop) {
            synchronized (catalog) {
                Map<String, JSONObject> cart = shop.cart(userId);
                String skuId = request.param("skuId");
                if (skuId != null && !skuId.isEmpty()) {
                    JSONObject line = line(cart, skuId);
                    String ruleId = request.required("ruleId");
                    JSONObject rule = catalog.activeRule(catalog.sku(skuId));
                    // Rule "0" is always accepted and takes the line off its rule; any other id
                    // must be the SKU's currently active rule, else code "33".
                    if (!"0".equals(ruleId) && (rule == null || !rule.getString("id").equals(ruleId))) {
                        throw new ApiException("33", "该促销活动已结束");
                    }
                    line.put("ruleId", ruleId);
                }
                return whole(cart, request);
            }
        }
    }

    /** skus: {"skuId":"qty",...}, added to what the cart holds. */
    private Object add(Request request) throws ApiException {
        // Two passes: the first checks every entry (SKU exists, quantity positive, stock for what
        // the cart holds plus what is added) before the second changes the cart, so a refused call
        // leaves the cart as it was.
        String userId = request.user(store).getString("userId");
        Map<String, Object> skus;
        try {
            skus = JSON.parseObject(request.required("skus"));
        } catch (JSONException e) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "商品参数有误");
        }
        synchronized (shop) {
            synchronized (catalog) {
                Map<String, JSONObject> cart = shop.cart(userId);
                Map<JSONObject, Integer> added = new LinkedHashMap<>();
                for (Map.Entry<String, Object> entry : skus.entrySet()) {
                    JSONObject sku = sku(entry.getKey());
                    int qty = quantity(String.valueOf(entry.getValue()));
                    JSONObject line = cart.get(entry.getKey());
                    // Example: a line already holding 3 with 4 more added against a stock of 6
                    // gives 7 > 6, so the call is refused.
                    checkStock(sku, qty + (line == null ? 0 : line.getIntValue("qty")));
                    added.put(sku, qty);
                }
                for (Map.Entry<JSONObject, Integer> entry : added.entrySet()) {
                    // saleType is read only for a line made here; a line already in the cart keeps
                    // its saleType, its ruleId and its selection.
                    JSONObject line = cart.computeIfAbsent(entry.getKey().getString("id"),
                            id -> newLine(entry.getKey(), request.param("saleType")));
                    line.put("qty", line.getIntValue("qty") + entry.getValue());
                }
                return new JSONObject();
            }
        }
    }

    /** skuIds: every line to be selected (comma-separated); the others are unselected. */
    private Object select(Request request) throws ApiException {
        String userId = request.user(store).getString("userId");
        // A missing skuIds becomes the text "null", so every line is unselected; ids are matched
        // exactly, with no trimming of spaces.
        List<String> chosen = Arrays.asList(String.valueOf(request.param("skuIds")).split(","));
        synchronized (shop) {
            synchronized (catalog) {
                Map<String, JSONObject> cart = shop.cart(userId);
                for (JSONObject line : cart.values()) {
                    line.put("selected", chosen.contains(line.getString("skuId")));
                }
                return whole(cart, request);
            }
        }
    }

    /**
     * Sets the line's quantity to qty instead of adding to it, checks stock against that new
     * quantity, and wraps the cart in cartDTO, unlike the other cart answers.
     */
    private Object update(Request request) throws ApiException {
        String userId = request.user(store).getString("userId");
        synchronized (shop) {
            synchronized (catalog) {
                Map<String, JSONObject> cart = shop.cart(userId);
                JSONObject line = line(cart, request.required("skuId"));
                int qty = quantity(request.required("qty"));
                checkStock(catalog.sku(line.getString("skuId")), qty);
                line.put("qty", qty);
                JSONObject data = new JSONObject();
                data.put("cartDTO", whole(cart, request));
                return data;
            }
        }
    }

    private Object delete(Request request) throws ApiException {
        String userId = request.user(store).getString("userId");
        String skuIds = request.required("skuIds");
        synchronized (shop) {
            synchronized (catalog) {
                Map<String, JSONObject> cart = shop.cart(userId);
                // Ids that are not in the cart are skipped without a refusal.
                for (String skuId : skuIds.split(",")) {
                    cart.remove(skuId);
                }
                return whole(cart, request);
            }
        }
    }

    /**
     * The lines of skuIds priced for checkout (null when none is in the cart), with the coupons
     * of couponIds ("groupType_couponId[_supplier];...") taken off their groups.
     */
    private Object info(Request request) throws ApiException {
        // The lines are clones marked selected for this pricing only; the stored cart lines and
        // their selection stay untouched, and requested ids not in the cart are left out.
        String userId = request.user(store).getString("userId");
        List<String> skuIds = Arrays.asList(request.required("skuIds").split(","));
        synchronized (shop) {
            synchronized (catalog) {
                List<JSONObject> lines = new ArrayList<>();
                for (JSONObject line : shop.cart(userId).values()) {
                    if (skuIds.contains(line.getString("skuId"))) {
                        JSONObject chosen = (JSONObject) line.clone();
                        chosen.put("selected", true);
                        lines.add(chosen);
                    }
                }
                if (lines.isEmpty()) {
                    return null;
                }
                Map<String, JSONObject> coupons = new HashMap<>();
                String couponIds = request.param("couponIds");
                if (couponIds != null && !couponIds.isEmpty()) {
                    // The cart is first priced without coupons so that each group's goods total
                    // can be checked against a coupon's minimum.
                    JSONObject plain = shop.cartView(lines, coupons, request);
                    for (String entry : couponIds.split(";")) {
                        // Each entry splits into the group type and the coupon id, as in "2_15" or
                        // "2_15_8"; an entry without an underscore is refused with code "50".
                        String[] parts = entry.split("_");
                        JSONObject coupon = parts.length < 2 ? null : shop.usableCoupon(userId, parts[1]);
                        // containsValue refuses the same coupon named for a second group; a group
                        // type named twice keeps only its later coupon.
                        if (coupon == null || coupons.containsValue(coupon)) {
                            throw new ApiException("50", "优惠券不可用");
                        }
                        checkCouponLimit(coupon, goodsOf(plain, parts[0]));
                        coupons.put(parts[0], coupon);
                    }
                }
                return shop.cartView(lines, coupons, request);
            }
        }
    }

    /**
     * The goods total of the group with that groupProductType in a priced cart; a group the cart
     * lacks gives zero, which fails any coupon whose limit is above zero.
     */
    private static java.math.BigDecimal goodsOf(JSONObject cart, String groupType) {
        for (Object g : cart.getJSONArray("cartGroupVOList")) {
            if (((JSONObject) g).getString("groupProductType").equals(groupType)) {
                return ((JSONObject) g).getBigDecimal("sumItemPrice");
            }
        }
        return java.math.BigDecimal.ZERO;
    }

    private static void checkCouponLimit(JSONObject coupon, java.math.BigDecimal goods) throws ApiException {
        // Only a total below the limit is refused: with orderLimitPrice 100, goods of 100 pass and
        // 99.99 give code "51".
        if (goods.compareTo(Catalog.money(coupon.get("orderLimitPrice"))) < 0) {
            throw new ApiException("51", "未达到优惠券的使用金额");
        }
    }

    /** Puts qty of the SKU in the cart, selected; answers a cart of that line alone. */
    private Object buyNow(Request request) throws ApiException {
        // Unlike add, this sets the quantity rather than adding to it, and a line already in the
        // cart keeps its ruleId; other cart lines stay as they are but are not part of the answer.
        String userId = request.user(store).getString("userId");
        synchronized (shop) {
            synchronized (catalog) {
                JSONObject sku = sku(request.required("skuId"));
                int qty = quantity(request.required("qty"));
                checkStock(sku, qty);
                JSONObject line = shop.cart(userId).computeIfAbsent(sku.getString("id"), id -> newLine(sku, null));
                line.put("qty", qty);
                line.put("selected", true);
                return shop.cartView(List.of(line), new HashMap<>(), request);
            }
        }
    }

    /**
     * A text that parses to null, such as "null", is refused in the same way as text that fails to
     * parse.
     */
    private static <T> T parse(String json, Class<T> type) throws ApiException {
        try {
            T value = JSON.parseObject(json, type);
            if (value != null) {
                return value;
            }
        } catch (JSONException e) {
            // refused below
        }
        throw new ApiException(ApiException.MISSING_PARAMETER, "订单参数有误");
    }

    /** A new unpaid order of the user, numbered, not yet priced. */
    private JSONObject newOrder(JSONObject user, List<JSONObject> items) {
        // status 1 is unpaid; supplyType, the store and so merchantName come from the first item,
        // and commit groups items so that all of them share its productType.
        long now = System.currentTimeMillis();
        JSONObject order = new JSONObject(true);
        order.put("id", shop.nextOrderId());
        order.put("userId", user.getString("userId"));
        order.put("status", 1);
        order.put("isEvaluate", 0);
        order.put("supplyType", items.get(0).getString("productType"));
        // The shop takes every payment (account type 3); a merchant's order names its store.
        order.put("accounttype", 3);
        JSONObject store = catalog.product(items.get(0).getString("productId")).getJSONObject("store");
        order.put("merchantName", store == null ? null : store.getString("storeName"));
        order.put("createTime", now);
        // The items are copied into a new array, so later changes to the caller's list do not
        // reach the order.
        order.put("items", new JSONArray(new ArrayList<Object>(items)));
        order.put("ships", new JSONArray());
        order.put("msgs", new JSONArray());
        return order;
    }

    /** Takes the stock and the coupon, keeps the order; answers the orders as placed. */
    private JSONObject place(List<JSONObject> orders, Request request) {
        JSONArray placed = new JSONArray();
        for (JSONObject order : orders) {
            for (Object i : order.getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                // Stock is taken only here, after every order of the call has passed its checks,
                // so a refused commit takes no stock.
                catalog.take(catalog.sku(item.getString("skuId")), item.getIntValue("qty"));
            }
            // The coupon object is removed from the order before it is stored; the order keeps
            // only the coupon's couponstockid and the coupon itself is marked used.
            JSONObject coupon = (JSONObject) order.remove("coupon");
            if (coupon != null) {
                coupon.put("used", true);
                order.put("couponId", coupon.getString("couponstockid"));
            }
            Shop.note(order, "订单已提交，等待付款");
            shop.orders().put(order.getLongValue("id"), order);
            placed.add(shop.orderView(order, request));
        }
        JSONObject data = new JSONObject();
        data.put("orderDTOs", placed);
        return data;
    }

    /**
     * order: the Order (receiver, address, message, invoice); skus: the cart lines to buy;
     * promotes: the coupons, each on a SKU of its group. One unpaid order (status 1) per supply
     * type; the lines leave the cart. A changed price refuses with 0007 unless flag is "false",
     * too little stock with 0008.
     */
    private Object commit(Request request) throws ApiException {
        JSONObject user = request.user(store);
        String userId = user.getString("userId");
        // All three parameters are parsed before the locks are taken, and an empty skus array is
        // refused with no lock held.
        JSONObject given = parse(request.required("order"), JSONObject.class);
        JSONArray skus = parse(request.required("skus"), JSONArray.class);
        String promotes = request.param("promotes");
        JSONArray coupons = promotes == null || promotes.isEmpty() ? new JSONArray() : parse(promotes, JSONArray.class);
        if (skus.isEmpty()) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "请选择要购买的商品");
        }
        synchronized (shop) {
            synchronized (catalog) {
                Map<String, JSONObject> cart = shop.cart(userId);
                Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
                for (Object s : skus) {
                    JSONObject wanted = (JSONObject) s;
                    // Each SKU to buy must still be a line of the cart, else code "32".
                    JSONObject line = line(cart, wanted.getString("skuId"));
                    JSONObject sku = catalog.sku(line.getString("skuId"));
                    String name = catalog.productOf(sku).getString("name") + " " + sku.getString("name");
                    java.math.BigDecimal price = shop.linePrice(line, sku);
                    // The line as shown: its unit price less the rule's cut it showed.
                    java.math.BigDecimal shown = wanted.getBigDecimal("price") == null ? null
                            : wanted.getBigDecimal("price").subtract(wanted.getBigDecimal("straightDownPrice") == null
                                    ? java.math.BigDecimal.ZERO : wanted.getBigDecimal("straightDownPrice"));
                    // The shown price is price less straightDownPrice: 10.00 less 2.00 gives 8.00,
                    // and compareTo treats 8.0 and 8.00 as equal. A line sent without price is not
                    // compared, and flag "false" skips the comparison for every line.
                    if (!"false".equals(request.param("flag")) && shown != null && shown.compareTo(price) != 0) {
                        throw new ApiException(PRICE_CHANGED, name + " 价格有变动，是否继续提交？");
                    }
                    if (!Shop.sellable(line, sku)) {
                        throw new ApiException(OUT_OF_STOCK, name + " 库存不足");
                    }
                    JSONObject item = shop.item(sku, line.getIntValue("qty"), price);
                    // Orders are split by productType in the order the SKUs first appear, so two
                    // lines of different supply types give two orders.
                    groups.computeIfAbsent(item.getString("productType"), t -> new ArrayList<>()).add(item);
                }
                List<JSONObject> orders = new ArrayList<>();
                List<JSONObject> taken = new ArrayList<>();
                for (List<JSONObject> items : groups.values()) {
                    JSONObject order = newOrder(user, items);
                    for (String key : new String[] {"addressId", "receiveProvinceId", "receiveCityId", "receiveAreaId",
                            "receiveAddress", "receiveName", "receiveMobilePhone", "message", "needInvoice",
                            "invoiceTitle", "invoiceDetail"}) {
                        // Keys the given order lacks become null on each new order.
                        order.put(key, given.get(key));
                    }
                    JSONObject coupon = null;
                    // The group's coupon is the last relation that names one of its SKUs; every
                    // matched coupon goes into taken, so one coupon is refused on a second SKU or
                    // group with code "50".
                    for (Object c : coupons) {
                        JSONObject relation = (JSONObject) c;
                        for (JSONObject item : items) {
                            if (item.getString("skuId").equals(relation.getString("skuId"))) {
                                coupon = shop.usableCoupon(userId, relation.getString("activeCouponId"));
                                if (coupon == null || taken.contains(coupon)) {
                                    throw new ApiException("50", "优惠券不可用");
                                }
                                taken.add(coupon);
                            }
                        }
                    }
                    shop.price(order, coupon);
                    if (coupon != null) {
                        // The limit is checked against orderPrice as shop.price set it for this
                        // group, not against the whole commit.
                        checkCouponLimit(coupon, order.getBigDecimal("orderPrice"));
                        order.put("coupon", coupon);
                    }
                    orders.add(order);
                }
                JSONObject placed = place(orders, request);
                // The cart lines leave only once every order has been placed; a refusal anywhere
                // above keeps them.
                for (Object s : skus) {
                    cart.remove(((JSONObject) s).getString("skuId"));
                }
                return placed;
            }
        }
    }

    /** A phone top-up: one unpaid order (orderSource wire_h) of a recharge SKU for the number. */
    private Object rechargeCommit(Request request) throws ApiException {
        JSONObject user = request.user(store);
        String phone = request.required("phoneNumber");
        // A mobile number of 11 digits starting with 1, such as 13800000000; anything else is
        // refused before any lock is taken.
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "请输入正确的手机号码");
        }
        synchronized (shop) {
            synchronized (catalog) {
                JSONObject sku = sku(request.required("skuId"));
                if (!catalog.productOf(sku).getBooleanValue("recharge")) {
                    throw new ApiException("30", "该商品不能充值");
                }
                // The coupon comes from the parameter couponsId; an empty value means no coupon,
                // and an id that usableCoupon does not return is refused with code "50".
                String couponId = request.param("couponsId");
                JSONObject coupon = null;
                if (couponId != null && !couponId.isEmpty()) {
                    coupon = shop.usableCoupon(user.getString("userId"), couponId);
                    if (coupon == null) {
                        throw new ApiException("50", "优惠券不可用");
                    }
                }
                // One unit at the SKU's catalog price; this order does not touch the cart, though
                // place still takes one unit of stock.
                JSONObject order = newOrder(user, List.of(shop.item(sku, 1, Catalog.money(sku.get("price")))));
                order.put("orderSource", "wire_h");
                order.put("receiveMobilePhone", phone);
                shop.price(order, coupon);
                if (coupon != null) {
                    checkCouponLimit(coupon, order.getBigDecimal("orderPrice"));
                    order.put("coupon", coupon);
                }
                return place(List.of(order), request);
            }
        }
    }
}
