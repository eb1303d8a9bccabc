// Part of the shop server stand-in (see ShopServer): the plain pages of the app's web tabs.
package shopserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pages the web tabs load (home "/", category "/act/fenlei.html", national museum
 * "/act/guojiaguan.html") and the promotion pages they link to: plain HTML, a title and a list of
 * links, or a text such as the purchase notes of the product page. The links take the URL forms that the app's MainTabWebView opens as native screens
 * (item/get/ID product, product.search?cdid|keyword|countryName|brandName|sortType list, skuId and
 * skuNum add to cart, toRegister, dx_Recharge.html, prize; any other page is a promotion page).
 * The pages of stores ("/store/ID"), of help ("/index.htm") and of the bank's payment, whose links
 * call the app's script bridge; a "{name}" in a link stands for the query parameter of that name.
 * Seeded from the key "webPages"; any other path answers 404.
 */
class WebPages implements HttpHandler {

    private final Map<String, JSONObject> pages = new LinkedHashMap<>();

    WebPages(Store store) {
        for (Object page : store.seed().getJSONArray("webPages")) {
            JSONObject p = (JSONObject) page;
            pages.put(p.getString("path"), p);
        }
    }

    void register(HttpServer http) {
        http.createContext("/", this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject page = pages.get(exchange.getRequestURI().getPath());
        if (page == null) {
            Router.send(exchange, null, null);
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(page.getString("title"))).append("</title></head>\n<body>\n<h1>")
                .append(escape(page.getString("title"))).append("</h1>\n");
        if (page.containsKey("text")) {
            html.append("<p>").append(escape(page.getString("text"))).append("</p>\n");
        }
        Map<String, String> query = new LinkedHashMap<>();
        Router.parse(exchange.getRequestURI().getRawQuery(), query);
        html.append("<ul>\n");
        for (Object item : page.getJSONArray("links")) {
            JSONObject link = (JSONObject) item;
            String href = link.getString("href");
            for (Map.Entry<String, String> parameter : query.entrySet()) {
                href = href.replace("{" + parameter.getKey() + "}", parameter.getValue());
            }
            html.append("<li><a href=\"").append(escape(href)).append("\">")
                    .append(escape(link.getString("text"))).append("</a></li>\n");
        }
        html.append("</ul>\n</body></html>\n");
        Router.send(exchange, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
