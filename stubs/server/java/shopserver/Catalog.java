// Part of the shop server stand-in (see ShopServer): the product catalogue.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Products with their SKUs (price, stock, price-down rule), categories, brands, countries, hot
 * words and product comments, seeded from the "catalog" key of seed.json. Stock and comments
 * change with orders. Callers lock the catalog (synchronized (catalog)) around each use.
 */
class Catalog {

    /** A stock of -1 is unlimited. */
    static final int UNLIMITED = -1;

    final JSONObject seed;

    private final Map<String, JSONObject> products = new LinkedHashMap<>();

    private final Map<String, JSONObject> skus = new LinkedHashMap<>();

    private final List<JSONObject> comments = new ArrayList<>();

    private long nextCommentId = 1;

    Catalog(JSONObject wholeSeed, MemoryFiles pages) {
        seed = wholeSeed.getJSONObject("catalog");
        for (Object p : seed.getJSONArray("products")) {
            JSONObject product = (JSONObject) p;
            String id = product.getString("id");
            products.put(id, product);
            product.putIfAbsent("attr", "规格");
            if (!product.containsKey("vals")) {
                product.put("vals", JSONArray.parseArray("[{\"id\":\"1\",\"name\":\"标准\"}]"));
            }
            for (Object s : product.getJSONArray("skus")) {
                JSONObject sku = (JSONObject) s;
                sku.put("productId", id);
                sku.putIfAbsent("val", "1");
                skus.put(sku.getString("id"), sku);
            }
            String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + product.getString("name")
                    + "</h3><p>" + product.getString("desc") + "</p></body></html>";
            pages.put(descPath(id), page.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        }
        for (Object c : seed.getJSONArray("comments")) {
            addComment((JSONObject) c);
        }
    }

    static String descPath(String productId) {
        return "/static/desc/" + productId + ".html";
    }

    static BigDecimal money(Object value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
    }

    static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    static String timeText(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    List<JSONObject> products() {
        return new ArrayList<>(products.values());
    }

    JSONObject product(String id) {
        return id == null ? null : products.get(id);
    }

    JSONObject sku(String id) {
        return id == null ? null : skus.get(id);
    }

    JSONObject productOf(JSONObject sku) {
        return products.get(sku.getString("productId"));
    }

    String brandName(String brandId) {
        return nameIn("brands", brandId);
    }

    JSONObject country(String cyid) {
        for (Object c : seed.getJSONArray("countries")) {
            if (((JSONObject) c).getString("id").equals(cyid)) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    String supplyName(String supply) {
        return seed.getJSONObject("supplyTypes").getString(supply);
    }

    /** The name of a category anywhere in the tree, or null. */
    String categoryName(String cdid) {
        for (Object top : seed.getJSONArray("categories")) {
            JSONObject category = (JSONObject) top;
            if (category.getString("id").equals(cdid)) {
                return category.getString("name");
            }
            for (Object child : category.getJSONArray("children")) {
                if (((JSONObject) child).getString("id").equals(cdid)) {
                    return ((JSONObject) child).getString("name");
                }
            }
        }
        return null;
    }

    private String nameIn(String key, String id) {
        for (Object o : seed.getJSONArray(key)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return null;
    }

    /** The SKU's price-down rule while it runs, or null. */
    JSONObject activeRule(JSONObject sku) {
        JSONObject rule = sku.getJSONObject("rule");
        return rule != null && time(rule.getString("end")) > System.currentTimeMillis() ? rule : null;
    }

    /** The lowest SKU price of a product (its list price). */
    BigDecimal lowestPrice(JSONObject product) {
        BigDecimal lowest = null;
        for (Object s : product.getJSONArray("skus")) {
            BigDecimal price = money(((JSONObject) s).get("price"));
            if (lowest == null || price.compareTo(lowest) < 0) {
                lowest = price;
            }
        }
        return lowest;
    }

    boolean inStock(JSONObject product) {
        for (Object s : product.getJSONArray("skus")) {
            if (((JSONObject) s).getIntValue("stock") != 0) {
                return true;
            }
        }
        return false;
    }

    /** Takes qty from the SKU's stock; false (and nothing taken) when too few are left. */
    boolean take(JSONObject sku, int qty) {
        int stock = sku.getIntValue("stock");
        if (stock == UNLIMITED) {
            return true;
        }
        if (stock < qty) {
            return false;
        }
        sku.put("stock", stock - qty);
        return true;
    }

    void giveBack(JSONObject sku, int qty) {
        int stock = sku.getIntValue("stock");
        if (stock != UNLIMITED) {
            sku.put("stock", stock + qty);
        }
    }

    /**
     * Keeps a comment (productId, skuId, userName, level 1-5, context, date, and orderId and
     * anonymous for one made on an order, replies [{context, date}] for the merchant's); gives it
     * the next id.
     */
    JSONObject addComment(JSONObject comment) {
        comment.put("id", String.valueOf(nextCommentId++));
        comments.add(0, comment);
        return comment;
    }

    /** Comments, newest first. */
    List<JSONObject> comments() {
        return comments;
    }

    /** "1" good (4-5 stars), "2" medium (3), "3" bad (1-2). */
    static String commentType(JSONObject comment) {
        int level = comment.getIntValue("level");
        return level >= 4 ? "1" : level == 3 ? "2" : "3";
    }

    JSONArray array(String key) {
        return seed.getJSONArray(key);
    }
}
