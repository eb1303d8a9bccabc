// Part of the shop server stand-in (see ShopServer): comments on orders, coupons, uploaded
// pictures and return requests.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

/**
 * comments.order.get, comments.add, comments.additional, my.coupon.get,
 * myorder.coupon.getCount, upload.image and rrg.submit.
 */
class ServiceMethods {

    private final Store store;

    private final Shop shop;

    private final Catalog catalog;

    ServiceMethods(Store store, Shop shop) {
        this.store = store;
        this.shop = shop;
        this.catalog = shop.catalog;
    }

    void register(Router router) {
        router.add("comments.order.get", this::orderComments);
        router.add("comments.add", request -> comment(request, false));
        router.add("comments.additional", request -> comment(request, true));
        router.add("my.coupon.get", this::coupons);
        router.add("myorder.coupon.getCount", this::usableCoupons);
        router.add("upload.image", this::upload);
        router.add("rrg.submit", this::returnRequest);
    }

    private static JSONObject item(JSONObject order, String skuId) throws ApiException {
        for (Object i : order.getJSONArray("items")) {
            if (((JSONObject) i).getString("skuId").equals(skuId)) {
                return (JSONObject) i;
            }
        }
        throw new ApiException("40", "订单中没有该商品");
    }

    /**
     * The user's comments on an order (OrderComment), one per SKU, with the merchant's replies
     * (context, date) that a comment keeps.
     */
    private Object orderComments(Request request) throws ApiException {
        String userId = request.user(store).getString("userId");
        synchronized (shop) {
            synchronized (catalog) {
                JSONObject order = shop.order(userId, request.required("orderId"));
                JSONArray data = new JSONArray();
                for (JSONObject comment : catalog.comments()) {
                    if (order.getString("id").equals(comment.getString("orderId"))) {
                        JSONObject orderInfo = new JSONObject(true);
                        orderInfo.put("skuId", comment.getString("skuId"));
                        orderInfo.put("commentid", comment.getString("id"));
                        JSONObject user = new JSONObject();
                        user.put("isAnonymity", comment.getBooleanValue("anonymous") ? "0" : "1");
                        JSONObject shown = new JSONObject(true);
                        shown.put("context", comment.getString("context"));
                        shown.put("date", comment.getLongValue("date"));
                        shown.put("level", comment.getString("level"));
                        JSONArray replies = comment.getJSONArray("replies");
                        shown.put("repliesCount", String.valueOf(replies == null ? 0 : replies.size()));
                        shown.put("replies", replies);
                        shown.put("commentAddTo", comment.getJSONObject("addTo"));
                        shown.put("orderInfo", orderInfo);
                        shown.put("userInfo", user);
                        data.add(shown);
                    }
                }
                return data;
            }
        }
    }

    /**
     * commentsStr: [{context, leve (1-5), pId, skuId, commentId}] on a received order. A first
     * comment (comments.add) needs isEvaluate 0 and sets it to 1; a follow-up
     * (comments.additional) adds to the order's comments, needs 1 and sets 2.
     */
    private Object comment(Request request, boolean followUp) throws ApiException {
        JSONObject user = request.user(store);
        JSONArray entries;
        try {
            entries = JSON.parseArray(request.required("commentsStr"));
        } catch (JSONException e) {
            entries = null;
        }
        if (entries == null || entries.isEmpty()) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "评价内容有误");
        }
        synchronized (shop) {
            synchronized (catalog) {
                JSONObject order = shop.order(user.getString("userId"), request.required("orderId"));
                if (order.getIntValue("status") != 91 || order.getIntValue("isEvaluate") != (followUp ? 1 : 0)) {
                    throw new ApiException("42", followUp ? "该订单不能追加评价" : "该订单不能评价");
                }
                List<JSONObject> changes = new ArrayList<>();
                List<String> texts = new ArrayList<>();
                for (Object e : entries) {
                    JSONObject entry = (JSONObject) e;
                    JSONObject item = item(order, entry.getString("skuId"));
                    if (followUp) {
                        JSONObject original = null;
                        for (JSONObject comment : catalog.comments()) {
                            if (comment.getString("id").equals(entry.getString("commentId"))
                                    && order.getString("id").equals(comment.getString("orderId"))) {
                                original = comment;
                            }
                        }
                        if (original == null) {
                            throw new ApiException("43", "原评价不存在");
                        }
                        changes.add(original);
                    } else {
                        int level;
                        try {
                            level = (int) Double.parseDouble(entry.getString("leve"));
                        } catch (RuntimeException ex) {
                            level = 0;
                        }
                        if (level < 1 || level > 5) {
                            throw new ApiException("44", "请为商品评分");
                        }
                        JSONObject comment = new JSONObject(true);
                        comment.put("productId", item.getString("productId"));
                        comment.put("skuId", item.getString("skuId"));
                        comment.put("orderId", order.getString("id"));
                        comment.put("userName", user.getString("userName"));
                        // The comment screen sends 0 when its anonymous box is ticked.
                        comment.put("anonymous", "0".equals(request.param("isAnon")));
                        comment.put("level", level);
                        changes.add(comment);
                    }
                    texts.add(entry.getString("context"));
                }
                long now = System.currentTimeMillis();
                for (int i = 0; i < changes.size(); i++) {
                    JSONObject change = changes.get(i);
                    String text = texts.get(i);
                    if (followUp) {
                        JSONObject addTo = new JSONObject(true);
                        addTo.put("context", text);
                        addTo.put("date", now);
                        change.put("addTo", addTo);
                    } else {
                        change.put("context", text);
                        change.put("date", now);
                        catalog.addComment(change);
                    }
                }
                order.put("isEvaluate", followUp ? 2 : 1);
                Shop.note(order, followUp ? "已追加评价" : "已评价");
                return null;
            }
        }
    }

    private static JSONObject couponView(JSONObject coupon) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[] {"couponType", "couponstockid", "startTime", "endTime", "limitName",
                "orderLimitPrice", "price"}) {
            view.put(key, coupon.get(key));
        }
        return view;
    }

    /** userid's coupons that are (identification) 0 unused, 1 used or 2 expired. */
    private Object coupons(Request request) throws ApiException {
        String userId = request.required("userid");
        String state = request.required("identification");
        if (!Arrays.asList("0", "1", "2").contains(state)) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "优惠券类型有误");
        }
        JSONArray data = new JSONArray();
        synchronized (shop) {
            for (JSONObject coupon : shop.coupons()) {
                if (coupon.getString("userId").equals(userId) && String.valueOf(Shop.couponState(coupon)).equals(state)) {
                    data.add(couponView(coupon));
                }
            }
        }
        return data;
    }

    /**
     * SkusStrs: [{index, skuId, price}], one index per order row; for each row, in index order,
     * {"stockid":[...]}: the user's (UserStrs.userid) unused coupons whose order limit the row's
     * sum reaches.
     */
    private Object usableCoupons(Request request) throws ApiException {
        String userId;
        JSONArray skus;
        try {
            userId = JSON.parseObject(request.required("UserStrs")).getString("userid");
            skus = JSON.parseArray(request.required("SkusStrs"));
        } catch (JSONException | NullPointerException e) {
            throw new ApiException(ApiException.MISSING_PARAMETER, "参数有误");
        }
        TreeMap<Integer, BigDecimal> sums = new TreeMap<>();
        for (Object s : skus) {
            JSONObject sku = (JSONObject) s;
            sums.merge(sku.getIntValue("index"), sku.getBigDecimal("price"), BigDecimal::add);
        }
        JSONArray data = new JSONArray();
        synchronized (shop) {
            for (int index = 0; !sums.isEmpty() && index <= sums.lastKey(); index++) {
                BigDecimal sum = sums.getOrDefault(index, BigDecimal.ZERO);
                List<String> ids = new ArrayList<>();
                for (JSONObject coupon : shop.coupons()) {
                    if (coupon.getString("userId").equals(userId) && Shop.couponState(coupon) == 0
                            && sum.compareTo(coupon.getBigDecimal("orderLimitPrice")) >= 0) {
                        ids.add(coupon.getString("couponstockid"));
                    }
                }
                JSONObject row = new JSONObject();
                row.put("stockid", ids);
                data.add(row);
            }
        }
        return data;
    }

    /** file: "gif@" and the picture in Base64; kept under /static/upload/, its address answered. */
    private Object upload(Request request) throws ApiException {
        request.required("userId");
        String file = request.required("file");
        byte[] picture;
        try {
            picture = file.startsWith("gif@") ? Base64.getDecoder().decode(file.substring(4)) : new byte[0];
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        boolean png = picture.length > 4 && picture[0] == (byte) 0x89 && picture[1] == 'P';
        boolean jpeg = picture.length > 4 && picture[0] == (byte) 0xFF && picture[1] == (byte) 0xD8;
        if (!png && !jpeg) {
            throw new ApiException("70", "图片格式有误");
        }
        String path;
        synchronized (shop) {
            path = "/static/upload/" + shop.nextNumber() + (png ? ".png" : ".jpg");
        }
        shop.files.put(path, picture, png ? "image/png" : "image/jpeg");
        return request.absolute(path);
    }

    /** A return or exchange of applyRrgQty of a SKU of a received order; answers its number. */
    private Object returnRequest(Request request) throws ApiException {
        String userId = request.user(store).getString("userId");
        int qty = CartMethods.quantity(request.required("applyRrgQty"));
        synchronized (shop) {
            JSONObject order = shop.order(userId, request.required("orderId"));
            if (order.getIntValue("status") != 91) {
                throw new ApiException("41", "订单当前状态不能申请退换货");
            }
            JSONObject item = item(order, request.required("skuId"));
            if (qty > item.getIntValue("qty") - item.getIntValue("rrgQty")) {
                throw new ApiException("45", "申请数量超过可退换数量");
            }
            item.put("rrgQty", item.getIntValue("rrgQty") + qty);
            String number = "R" + order.getLongValue("id") + "-" + shop.nextNumber();
            Shop.note(order, "已提交退换货申请 " + number);
            return number;
        }
    }
}
