// Part of the shop server stand-in (see ShopServer): methods of the product catalogue.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * product.search (filters, sort, pages and the filter choices of the results),
 * product.cmsrecommend.get, product.recommend.get, search.hot.get, search.suggestion.get,
 * product.detail.get, product.sku.get and comments.product.get.
 */
class CatalogMethods {

    private final Catalog catalog;

    CatalogMethods(Catalog catalog) {
        this.catalog = catalog;
    }

    void register(Router router) {
        router.add("product.search", this::search);
        router.add("product.cmsrecommend.get", this::categoryRecommend);
        router.add("product.recommend.get", this::recommend);
        router.add("search.hot.get", this::hotWords);
        router.add("search.suggestion.get", this::suggestions);
        router.add("product.detail.get", this::detail);
        router.add("product.sku.get", this::sku);
        router.add("comments.product.get", this::productComments);
    }

    private static List<String> list(String commaSeparated) {
        List<String> values = new ArrayList<>();
        if (commaSeparated != null) {
            for (String value : commaSeparated.split(",")) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    static int number(String value, int otherwise) {
        try {
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private boolean matches(JSONObject product, Request request) {
        String keyword = request.param("keyword");
        if (keyword != null && !keyword.trim().isEmpty()) {
            String word = keyword.trim();
            if (!contains(product.getString("name"), word)
                    && !contains(catalog.brandName(product.getString("brand")), word)
                    && !contains(catalog.categoryName(product.getString("cdid")), word)) {
                return false;
            }
        }
        String cdid = request.param("cdid");
        if (cdid != null && !cdid.isEmpty() && !product.getString("cdid").startsWith(cdid)) {
            return false;
        }
        List<String> brands = list(request.param("brandName"));
        if (!brands.isEmpty() && !brands.contains(product.getString("brand"))
                && !brands.contains(catalog.brandName(product.getString("brand")))) {
            return false;
        }
        String countryName = request.param("countryName");
        if (countryName != null && !countryName.isEmpty()
                && !countryName.equals(catalog.country(product.getString("cyid")).getString("name"))) {
            return false;
        }
        List<String> countries = list(request.param("cyid"));
        if (!countries.isEmpty()
                && !countries.contains(catalog.country(product.getString("cyid")).getString("name"))) {
            return false;
        }
        List<String> supplies = list(request.param("b2csupply"));
        if (!supplies.isEmpty() && !supplies.contains(product.getString("supply"))) {
            return false;
        }
        String range = request.param("priceRange");
        if (range != null && range.contains("-")) {
            BigDecimal price = catalog.lowestPrice(product);
            String low = range.substring(0, range.indexOf('-'));
            String high = range.substring(range.indexOf('-') + 1);
            if (!low.isEmpty() && price.compareTo(new BigDecimal(low)) < 0
                    || !high.isEmpty() && price.compareTo(new BigDecimal(high)) > 0) {
                return false;
            }
        }
        return !"1".equals(request.param("inventory")) || catalog.inStock(product);
    }

    /** 4: price rising, 3: price falling, 7: best sellers, 1: newest; otherwise catalogue order. */
    private Comparator<JSONObject> order(String sortType) {
        Comparator<JSONObject> byPrice = Comparator.comparing(catalog::lowestPrice);
        switch (sortType == null ? "" : sortType) {
            case "4":
                return byPrice;
            case "3":
                return byPrice.reversed();
            case "7":
                return Comparator.comparingInt((JSONObject p) -> p.getIntValue("sales")).reversed();
            case "1":
                return Comparator.comparing((JSONObject p) -> p.getString("shelf")).reversed();
            default:
                return (a, b) -> 0;
        }
    }

    private Object search(Request request) {
        synchronized (catalog) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject product : catalog.products()) {
                if (matches(product, request)) {
                    found.add(product);
                }
            }
            found.sort(order(request.param("sortType")));
            int page = Math.max(1, number(request.param("pageno"), 1));
            int size = Math.max(1, number(request.param("pageSize"), 10));
            JSONObject data = new JSONObject(true);
            data.put("hits", found.size());
            if (!found.isEmpty()) {
                JSONArray items = new JSONArray();
                for (JSONObject product : found.subList(Math.min(found.size(), (page - 1) * size),
                        Math.min(found.size(), page * size))) {
                    items.add(listItem(product, request));
                }
                data.put("items", items);
            }
            data.put("catalogs", categoriesOf(found));
            Map<String, JSONObject> brands = new LinkedHashMap<>();
            Map<String, JSONObject> countries = new LinkedHashMap<>();
            Map<String, JSONObject> supplies = new LinkedHashMap<>();
            for (JSONObject product : found) {
                brands.put(product.getString("brand"), choice(product.getString("brand"),
                        catalog.brandName(product.getString("brand"))));
                String country = catalog.country(product.getString("cyid")).getString("name");
                countries.put(country, choice(country, country));
                supplies.put(product.getString("supply"), choice(product.getString("supply"),
                        catalog.supplyName(product.getString("supply"))));
            }
            data.put("listBrandValue", new ArrayList<>(brands.values()));
            data.put("listCyidValue", new ArrayList<>(countries.values()));
            data.put("listPriceValue", catalog.array("priceRanges"));
            data.put("listB2csupplyValue", new ArrayList<>(supplies.values()));
            data.put("listInventoryValue", catalog.array("inventories"));
            return data;
        }
    }

    private static JSONObject choice(String id, String name) {
        JSONObject choice = new JSONObject(true);
        choice.put("id", id);
        choice.put("name", name);
        choice.put("isSelect", "0");
        return choice;
    }

    /** The category tree cut down to the categories that hold a found product. */
    private JSONArray categoriesOf(List<JSONObject> found) {
        JSONArray tree = new JSONArray();
        for (Object t : catalog.array("categories")) {
            JSONObject top = (JSONObject) t;
            JSONArray children = new JSONArray();
            for (Object c : top.getJSONArray("children")) {
                JSONObject child = (JSONObject) c;
                for (JSONObject product : found) {
                    if (product.getString("cdid").startsWith(child.getString("id"))) {
                        JSONObject node = new JSONObject(true);
                        node.put("id", child.getString("id"));
                        node.put("name", child.getString("name"));
                        children.add(node);
                        break;
                    }
                }
            }
            if (!children.isEmpty()) {
                JSONObject node = new JSONObject(true);
                node.put("id", top.getString("id"));
                node.put("name", top.getString("name"));
                node.put("children", children);
                tree.add(node);
            }
        }
        return tree;
    }

    private boolean onPromotion(JSONObject product) {
        for (Object s : product.getJSONArray("skus")) {
            if (catalog.activeRule((JSONObject) s) != null) {
                return true;
            }
        }
        return false;
    }

    private JSONObject cheapestSku(JSONObject product) {
        JSONObject cheapest = null;
        for (Object s : product.getJSONArray("skus")) {
            JSONObject sku = (JSONObject) s;
            if (cheapest == null || Catalog.money(sku.get("price")).compareTo(Catalog.money(cheapest.get("price"))) < 0) {
                cheapest = sku;
            }
        }
        return cheapest;
    }

    /** A product in a result list (CategoryInfo). */
    private JSONObject listItem(JSONObject product, Request request) {
        JSONObject sku = cheapestSku(product);
        JSONObject item = new JSONObject(true);
        item.put("pid", product.getString("id"));
        item.put("cyid", catalog.country(product.getString("cyid")).getString("name"));
        item.put("b2cPname", product.getString("name"));
        item.put("b2csupply", product.getString("supply"));
        item.put("countryImg", request.absolute(catalog.country(product.getString("cyid")).getString("img")));
        item.put("imageurl", request.absolute(product.getString("img")));
        item.put("proStyleDescribe", catalog.supplyName(product.getString("supply")));
        item.put("promotion", onPromotion(product) ? "10" : "0");
        item.put("unit_price", Catalog.money(sku.get("price")).toPlainString());
        item.put("domestic_price", Catalog.money(sku.get("domestic")).toPlainString());
        return item;
    }

    private Object categoryRecommend(Request request) throws ApiException {
        String key = request.required("key");
        synchronized (catalog) {
            JSONArray items = new JSONArray();
            for (JSONObject product : catalog.products()) {
                if (product.getBooleanValue("recommend") && product.getString("cdid").startsWith(key)) {
                    items.add(listItem(product, request));
                }
            }
            return items;
        }
    }

    /** Recommended products (ProductSnapshot). */
    private Object recommend(Request request) throws ApiException {
        request.required("type");
        synchronized (catalog) {
            JSONArray items = new JSONArray();
            for (JSONObject product : catalog.products()) {
                if (product.getBooleanValue("recommend")) {
                    JSONObject sku = cheapestSku(product);
                    JSONObject rule = catalog.activeRule(sku);
                    BigDecimal price = Catalog.money(sku.get("price"));
                    JSONObject item = new JSONObject(true);
                    item.put("pid", product.getString("id"));
                    item.put("b2cPname", product.getString("name"));
                    item.put("b2csupply", product.getString("supply"));
                    item.put("imageurl", request.absolute(product.getString("img")));
                    item.put("unit_price", price);
                    item.put("domestic_price", Catalog.money(sku.get("domestic")));
                    item.put("promotion_price", rule == null ? price : price.subtract(Catalog.money(rule.get("cut"))));
                    items.add(item);
                }
            }
            return items;
        }
    }

    private Object hotWords(Request request) {
        JSONArray words = new JSONArray();
        for (Object word : catalog.array("hotWords")) {
            JSONObject hot = new JSONObject();
            hot.put("kw", word);
            words.add(hot);
        }
        return words;
    }

    /** Product and brand names holding the keyword, at most ten. */
    private Object suggestions(Request request) {
        String keyword = request.param("keyword");
        List<String> names = new ArrayList<>();
        if (keyword != null && !keyword.trim().isEmpty()) {
            synchronized (catalog) {
                for (JSONObject product : catalog.products()) {
                    String brand = catalog.brandName(product.getString("brand"));
                    for (String name : Arrays.asList(brand, product.getString("name"))) {
                        if (contains(name, keyword.trim()) && !names.contains(name) && names.size() < 10) {
                            names.add(name);
                        }
                    }
                }
            }
        }
        JSONArray data = new JSONArray();
        for (String name : names) {
            JSONObject suggestion = new JSONObject();
            suggestion.put("keyword", name);
            data.add(suggestion);
        }
        return data;
    }

    private JSONObject product(Request request, String param) throws ApiException {
        JSONObject product = catalog.product(request.required(param));
        if (product == null) {
            throw new ApiException("30", "商品不存在或已下架");
        }
        return product;
    }

    private Object detail(Request request) throws ApiException {
        synchronized (catalog) {
            JSONObject product = product(request, "productId");
            String image = request.absolute(product.getString("img"));
            JSONObject country = catalog.country(product.getString("cyid"));
            JSONObject att = new JSONObject(true);
            att.put("productId", product.getString("id"));
            att.put("b2cProductName", product.getString("name"));
            att.put("brandId", product.getString("brand"));
            att.put("buyAttrNameCn", product.getString("attr"));
            att.put("supply", product.getIntValue("supply"));
            att.put("tariff", product.getBigDecimal("tariff"));
            att.put("b2cDescription", request.absolute(Catalog.descPath(product.getString("id"))));
            att.put("productAttrUrl", paramsPage(product, country));
            att.put("originplaceName", country.getString("name"));
            att.put("originplaceImage", request.absolute(country.getString("img")));
            JSONArray values = new JSONArray();
            for (Object v : product.getJSONArray("vals")) {
                JSONObject value = new JSONObject(true);
                value.put("attrValIdV", ((JSONObject) v).getString("id"));
                value.put("attrValNameCn", ((JSONObject) v).getString("name"));
                value.put("images", Arrays.asList(image));
                values.add(value);
            }
            JSONObject show = new JSONObject(true);
            show.put("attrNameCn", product.getString("attr"));
            show.put("prodAttrVals", values);
            att.put("showProdAttr", show);
            JSONArray skus = new JSONArray();
            JSONArray promotions = new JSONArray();
            for (Object s : product.getJSONArray("skus")) {
                JSONObject sku = (JSONObject) s;
                JSONObject shown = new JSONObject(true);
                shown.put("skuId", sku.getString("id"));
                shown.put("skuNameCn", sku.getString("name"));
                shown.put("attrValIdV", sku.getString("val"));
                int stock = sku.getIntValue("stock");
                shown.put("skuQty", stock == Catalog.UNLIMITED ? 9999 : stock);
                shown.put("unitPrice", Catalog.money(sku.get("price")));
                shown.put("domesticPrice", Catalog.money(sku.get("domestic")));
                skus.add(shown);
                JSONObject rule = catalog.activeRule(sku);
                // A flash product's SKUs each have an entry, with the time its countdown starts from.
                if (rule != null || product.getBooleanValue("flash")) {
                    JSONArray priceDowns = new JSONArray();
                    if (rule != null) {
                        JSONObject priceDown = new JSONObject(true);
                        priceDown.put("promotionType", "priceDown");
                        priceDown.put("promotionName", rule.getString("name"));
                        priceDown.put("endTime", rule.getString("end"));
                        priceDowns.add(priceDown);
                    }
                    JSONObject promotion = new JSONObject(true);
                    promotion.put("skuId", sku.getString("id"));
                    promotion.put("newDate", Catalog.timeText(System.currentTimeMillis()));
                    promotion.put("priceDowns", priceDowns);
                    promotions.add(promotion);
                }
            }
            att.put("skuShowList", skus);
            List<JSONObject> comments = commentsOf(product.getString("id"), "0");
            JSONArray shownComments = new JSONArray();
            for (JSONObject comment : comments.subList(0, Math.min(2, comments.size()))) {
                JSONObject shown = new JSONObject(true);
                shown.put("userName", commenter(comment));
                shown.put("value", comment.getString("context"));
                shown.put("level", comment.getIntValue("level"));
                shown.put("creatTime", Catalog.timeText(comment.getLongValue("date")));
                shownComments.add(shown);
            }
            JSONObject evaluate = new JSONObject(true);
            evaluate.put("totalComments", comments.size());
            evaluate.put("comments", shownComments);
            JSONObject data = new JSONObject(true);
            data.put("product", att);
            data.put("promotionDto", promotions);
            data.put("supplierStore", product.getJSONObject("store"));
            data.put("evaluate", evaluate);
            return data;
        }
    }

    /** The product's parameters as the HTML that the parameters popup shows (productAttrUrl). */
    private String paramsPage(JSONObject product, JSONObject country) {
        List<String> values = new ArrayList<>();
        for (Object v : product.getJSONArray("vals")) {
            values.add(((JSONObject) v).getString("name"));
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><table>"
                + "<tr><th>品牌</th><td>" + catalog.brandName(product.getString("brand")) + "</td></tr>"
                + "<tr><th>产地</th><td>" + country.getString("name") + "</td></tr>"
                + "<tr><th>" + product.getString("attr") + "</th><td>" + String.join("、", values) + "</td></tr>"
                + "<tr><th>发货方式</th><td>" + catalog.supplyName(product.getString("supply")) + "</td></tr>"
                + "</table></body></html>";
    }

    /** One SKU with what the add-to-cart helper reads of it and its product (SkuInfResponse2). */
    private Object sku(Request request) throws ApiException {
        synchronized (catalog) {
            JSONObject sku = catalog.sku(request.required("skuId"));
            if (sku == null) {
                throw new ApiException("30", "商品不存在或已下架");
            }
            JSONObject product = catalog.productOf(sku);
            JSONObject data = new JSONObject(true);
            data.put("productid", product.getString("id"));
            data.put("skuNameCn", sku.getString("name"));
            data.put("productName", product.getString("name"));
            data.put("unitPrice", Catalog.money(sku.get("price")).toPlainString());
            data.put("brandId", product.getString("brand"));
            return data;
        }
    }

    private List<JSONObject> commentsOf(String productId, String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : catalog.comments()) {
            if (comment.getString("productId").equals(productId)
                    && ("0".equals(type) || Catalog.commentType(comment).equals(type))) {
                found.add(comment);
            }
        }
        return found;
    }

    static String commenter(JSONObject comment) {
        return comment.getBooleanValue("anonymous") ? "匿名用户" : comment.getString("userName");
    }

    private static int ratio(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    /**
     * A product's comment counts and ratios, and one page of its comments of a type (0 all), with
     * the merchant's replies.
     */
    private Object productComments(Request request) throws ApiException {
        synchronized (catalog) {
            String productId = product(request, "pid").getString("id");
            String type = request.param("type") == null ? "0" : request.param("type");
            if (!Arrays.asList("0", "1", "2", "3").contains(type)) {
                throw new ApiException(ApiException.MISSING_PARAMETER, "评价类型有误");
            }
            int total = commentsOf(productId, "0").size();
            int good = commentsOf(productId, "1").size();
            int ok = commentsOf(productId, "2").size();
            int bad = commentsOf(productId, "3").size();
            List<JSONObject> found = commentsOf(productId, type);
            int page = Math.max(1, number(request.param("page"), 1));
            int size = Math.max(1, number(request.param("pageSize"), 10));
            JSONArray comments = new JSONArray();
            for (JSONObject comment : found.subList(Math.min(found.size(), (page - 1) * size),
                    Math.min(found.size(), page * size))) {
                JSONObject shown = new JSONObject(true);
                shown.put("context", comment.getString("context"));
                shown.put("date", comment.getLongValue("date"));
                shown.put("level", comment.getIntValue("level"));
                JSONObject user = new JSONObject();
                user.put("userName", commenter(comment));
                shown.put("userInfo", user);
                shown.put("commentAddTo", comment.getJSONObject("addTo"));
                shown.put("replies", comment.getJSONArray("replies"));
                comments.add(shown);
            }
            JSONObject data = new JSONObject(true);
            data.put("totalCount", total);
            data.put("goodCount", good);
            data.put("okCount", ok);
            data.put("badCount", bad);
            data.put("goodRatio", ratio(good, total));
            data.put("okRatio", ratio(ok, total));
            data.put("badRatio", ratio(bad, total));
            data.put("comments", comments);
            return data;
        }
    }
}
