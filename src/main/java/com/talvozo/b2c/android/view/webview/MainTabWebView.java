/*
 * Wraps a pull-to-refresh WebView that loads pages and intercepts every link the page tries to
 * open, turning it into a native screen or action instead of letting the web view follow it. Each
 * URL is matched by substring, in a fixed order, to one of these: registration, product details,
 * product search, phone recharge, committing a phone-recharge order, adding to the cart, prize
 * pages or promotion pages. Query values are pulled out by plain string splitting or by
 * URLEncodedUtils. Page start, finish and error events go to the listener set through
 * setWebviewLoadFailListener. The last URL passed to loadUrl is kept in currentUrl, so a product
 * link opened from an activity page can pass that page's URL on.
 */
package com.talvozo.b2c.android.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Order;
import com.talvozo.b2c.android.entity.OrderCommitResponse;
import com.talvozo.b2c.android.entity.OrderItemDTO;
import com.talvozo.b2c.android.model.CarsModel;
import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.model.ShoppingCartHelper;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.update.WebViewConfig;
import com.talvozo.b2c.android.presenter.activity.LoginActivity;
import com.talvozo.b2c.android.presenter.activity.OrderPayActivity;
import com.talvozo.b2c.android.presenter.activity.PrizeListActivity;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;
import com.talvozo.b2c.android.presenter.activity.ProductSortActivity;
import com.talvozo.b2c.android.presenter.activity.PromotionActivity;
import com.talvozo.b2c.android.presenter.activity.ReceivePrizeActivity;
import com.talvozo.b2c.android.presenter.activity.RegisterActivity;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.LoggerDebug;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.extras.ScrollWebView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 主 Tab 的WebView
 */
public class MainTabWebView extends PullToRefreshWebView {

    /**加载页面失败监听接口**/
    private webviewLoadFailListener loadFailListener;
    /**
     * Every constructor calls init after super returns, so context, loadingDialog, carsModel and
     * webViewClient are all ready before any link is handled.
     */
    public MainTabWebView(Context context) {
        super(context);
        init(context);
    }

    public MainTabWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTabWebView(Context context, Mode mode) {
        super(context, mode);
        init(context);
    }

    public MainTabWebView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init(context);
    }

    /**
     * The listener gets no null check before use, so it must be set before the first page starts
     * loading.
     */
    public void setWebviewLoadFailListener(webviewLoadFailListener listener) {
        this.loadFailListener = listener;
    }
    /**
     * Starts activities, shows toasts and is checked with instanceof PromotionActivity to pick the
     * right routing.
     */
    private Context context;
    /**
     * Shared across clicks to commit phone-recharge orders.
     */
    private CarsModel carsModel = new CarsModel();
    /**
     * Field initializers such as webViewClient have already run by the time init is called from a
     * constructor, so the client set at the end is never null.
     */
    private void init(Context context){
        this.context = context;
        loadingDialog = new LoadingDialog(context);

        // The cast holds because createRefreshableView always builds a ScrollWebView.
        ScrollWebView webView = (ScrollWebView) getRefreshableView();
        WebViewConfig.applyWebSettings(webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected ScrollWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollWebView(context, attrs);
    }

    /**
     * Always returns true, so the web view never follows a clicked link itself and every link is
     * routed below. The only branch that loads a link in place is the PromotionActivity fallback,
     * and it calls the inner view directly, so currentUrl is not updated there.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LoggerDebug.i("MainTabWebView", url);
            if(!TextUtils.isEmpty(url)){
                Intent intent = new Intent();
                // These flags apply only to branches that keep this intent. The product branch
                // without pageType and the prize branch both replace it with a new Intent that has
                // no flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // A logged-in user gets a toast instead of the registration screen.
                if(url.contains("toRegister")){
                    if(UserSession.getInstance().isLoggedIn()){

                        ToastUtil.showToastShort(context, R.string.register_login_again);
                    }else {
                        intent.setClass(context, RegisterActivity.class);
                        context.startActivity(intent);
                    }
                }else if(url.contains("item/get")){//产品详情页

                    // The check needs the exact text "pageType=1" or "pageType=2". Other pageType
                    // values fall into the else branch.
                    boolean lunboPage = url.contains("pageType=1");
                    boolean rexiaoPage = url.contains("pageType=2");
                    if(lunboPage || rexiaoPage){//轮播页 / 爆款产品 进入详情
                        // The value is the text after the first "pageType" up to the next "&",
                        // with "=" removed. For example, "x/item/get/88?pageType=2&a=b" gives
                        // "=2&a=b", then "=2", then "2".
                        String pageType = url.split("pageType")[1].split("&")[0].replace("=", "");
                        String[] endDateParts = url.split("endDate");
                        // A missing endDate leaves the value null, so no extra is added. A value
                        // that fails to parse becomes a null extra through formatEndDate.
                        String endDate = endDateParts.length > 1 ? endDateParts[1].split("&")[0].replace("=", "") : null;
                        intent.putExtra("pageType", pageType);
                        // The product id is the last path segment before the query. For example,
                        // "x/item/get/88?pageType=2" gives "x/item/get/88", whose last "/" segment
                        // is "88".
                        String[] split = url.split("\\?")[0].split("/");
                        intent.putExtra("extra_product_id", split[split.length - 1]);
                        if (endDate != null) {
                            intent.putExtra("endDate", formatEndDate(endDate));
                        }
                    }else {
                        // No query is stripped here, so a URL with a query string would carry it
                        // inside the product id.
                        String[] split = url.split("/");
                        intent = new Intent();
                        intent.putExtra("extra_product_id", split[split.length - 1]);
                    }

                    //如果是活动传递进去的商品详情页，则逻辑发生变化
                    boolean extra_commodity_promotionurl = !TextUtils.isEmpty(currentUrl) && currentUrl.contains("view/activity/get/");
                    if(extra_commodity_promotionurl){
                        intent.putExtra("phpActUrl", currentUrl);
                    }
                    intent.setClass(context, ProductDetailsActivity.class);
                    context.startActivity(intent);
                }else if(url.contains("product.search")){//搜索列表
                    // URLEncodedUtils returns decoded values. The loop stops at the first cdid,
                    // and a URI syntax error only skips the cdid extra; navigation still happens.
                    if(url.contains("cdid")){
                        try {
                            List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                            String str = "";
                            for (NameValuePair param : params) {
                                if("cdid".equals(param.getName())){
                                    str = param.getValue();
                                    break;
                                }
                            }
                            intent.putExtra("cdid", str);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    if(url.contains("sortType")) {
                        // Matches the first "sortType" anywhere in the URL, takes the text up to
                        // the next "&" and removes "=". The value is not URL-decoded, unlike the
                        // three below.
                        String sortType = url.split("sortType")[1].split("&")[0].replace("=", "");
                        intent.putExtra("sortType", sortType);
                    }

                    // A decoding failure stops the remaining extras in this block, but the search
                    // screen still opens.
                    try {
                        if(url.contains("countryName")) {
                            String countryName = url.split("countryName")[1].split("&")[0].replace("=", "");
                            intent.putExtra("countryName", URLDecoder.decode(countryName, "UTF-8"));
                        }
                        if(url.contains("keyword")) {
                            String keyword = url.split("keyword")[1].split("&")[0].replace("=", "");
                            intent.putExtra("keyword", URLDecoder.decode(keyword, "UTF-8"));
                        }
                        if(url.contains("brandName")) {
                            String brandName = url.split("brandName")[1].split("&")[0].replace("=", "");
                            intent.putExtra("brandName", URLDecoder.decode(brandName, "UTF-8"));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.setClass(context, ProductSortActivity.class);
                    context.startActivity(intent);
                }else if(url.contains("dx_Recharge.html")){
                    //话费充值
                    if(!UserSession.getInstance().isLoggedIn()) {
                        // Only FLAG_ACTIVITY_SINGLE_TOP is set on this login intent. The recharge
                        // page is not opened after login; the user must tap again.
                        Intent in = new Intent(context, LoginActivity.class);
                        in.setFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(in);
                        return true;
                    } else {
                        intent.putExtra("promotionUrl", url);
                        intent.setClass(context, PromotionActivity.class);
                        context.startActivity(intent);
                    }

                }else if (url.contains("method") && url.contains("phoneRecharge")) {
                    try {
                        // Values are decoded by URLEncodedUtils. With no break, a repeated name
                        // keeps its last value, and a missing name stays "". The sku key is the
                        // lowercase "skuid".
                        List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                        String skuId = "";
                        String phoneNumber = "";
                        String couponsId = "";
                        String couponsType = "";
                        String chargeType = "";
                        for (NameValuePair param : params) {
                            if("skuid".equals(param.getName())){
                                skuId = param.getValue();
                            }else if ("phoneNumber".equals(param.getName())){
                                phoneNumber = param.getValue();
                            }else if ("couponsId".equals(param.getName())){
                                couponsId = param.getValue();
                            }else if ("couponsType".equals(param.getName())){
                                couponsType = param.getValue();
                            }else if ("chargeType".equals(param.getName())){
                                chargeType = param.getValue();
                            }
                        }

                        // The order is committed asynchronously. onStart and onFinish show and
                        // hide the shared loading dialog around the request.
                        carsModel.commitPhoneRechargeOrder(skuId, phoneNumber, couponsId, couponsType, chargeType, new CarsModel.CommitOrderListener() {
                            @Override
                            public void onCompleted(OrderCommitResponse commitResponse) {
                                // Navigation happens only when at least one order came back. Only
                                // the first order is handed to the pay screen, but every order is
                                // reported to SymeToModel.
                                if(commitResponse.getData() != null && commitResponse.getData().getOrderDTOs() != null && !commitResponse.getData().getOrderDTOs().isEmpty()){
                                    final Intent orderPayIntent = new Intent();
                                    if(!commitResponse.getData().getOrderDTOs().isEmpty()) {
                                        orderPayIntent.setClass(context, OrderPayActivity.class);
                                        orderPayIntent.putExtra("extra_order_info", (Serializable)commitResponse.getData().getOrderDTOs().get(0));
                                        orderPayIntent.putExtra("extra_is_phone_recharge", true);
                                        //PHP统计

                                        if(commitResponse.getData().getOrderDTOs() != null && commitResponse.getData().getOrderDTOs().size() > 0) {
                                            SymeToModel m = new SymeToModel(context);
                                            for (int i = 0; i < commitResponse.getData().getOrderDTOs().size(); i++) {
                                                // Items whose product type is "1" are summed into
                                                // actualQty and left out of addOrderItem. The
                                                // order-level quantity is totalQty minus that sum.
                                                // For example, totalQty 3 with a type-"1" item of
                                                // qty 1 and another item of qty 2 logs the qty-2
                                                // item and an order quantity of 3 - 1 = 2.
                                                int actualQty = 0;
                                                if (commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs() != null && commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().size() > 0) {
                                                    for (int j = 0; j < commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().size(); j++) {
                                                        if(commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j).getProductType().equals("1")){//话费充值
                                                            actualQty+=commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j).getSkuQty();
                                                        }
                                                        if(!commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j).getProductType().equals("1")) {
                                                            m.addOrderItem("" + commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j).getOrderId(),
                                                                    commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j).getPid(),
                                                                    commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j).getPrice() + "",
                                                                    "0",
                                                                    commitResponse.getData().getOrderDTOs().get(i).getOrderItemDTOs().get(j).getSkuQty() + ""
                                                            );
                                                        }
                                                    }
                                                }
                                                // When user info exists, the order price comes from
                                                // getOrderPrice and the user name is included.
                                                // Otherwise getPrice is used with an empty name.
                                                if(UserSession.getInstance().getUserInfo() != null){
                                                    m.addOrder("" + commitResponse.getData().getOrderDTOs().get(i).getId(),
                                                            commitResponse.getData().getOrderDTOs().get(i).getOrderPrice() + "",
                                                            commitResponse.getData().getOrderDTOs().get(i).getTotalTax() + "",
                                                            "0",
                                                            (commitResponse.getData().getOrderDTOs().get(i).getTotalQty().intValue() - actualQty) + "",
                                                            UserSession.getInstance().getUserInfo().getUserName(),
                                                            ""
                                                    );
                                                }else{
                                                    m.addOrder("" + commitResponse.getData().getOrderDTOs().get(i).getId(),
                                                            commitResponse.getData().getOrderDTOs().get(i).getPrice() + "",
                                                            commitResponse.getData().getOrderDTOs().get(i).getTotalTax() + "",
                                                            "0",
                                                            (commitResponse.getData().getOrderDTOs().get(i).getTotalQty().intValue() - actualQty) + "",
                                                            "",
                                                            ""
                                                    );
                                                }

                                            }

                                        }

                                        // Inside PromotionActivity the pay screen is started for a
                                        // result with request code 1001, so that activity can
                                        // react when payment returns. Any other context starts it
                                        // without a result.
                                        if(context instanceof PromotionActivity){
                                            ((Activity) context).startActivityForResult(orderPayIntent, 1001);
                                        }else {
                                            context.startActivity(orderPayIntent);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String msg) {
                                // Failure messages from the commit are shown as a short toast;
                                // nothing else changes.
                                ToastUtil.showToastShort(context, msg);
                            }

                            @Override
                            public void onHttpException(HttpResponseException e) {
                                ToastUtil.showToastShort(context, e.getResultMsg());
                            }

                            @Override
                            public void onStart() {
                                loadingDialog.show();
                            }

                            @Override
                            public void onFinish() {
                                loadingDialog.dismiss();
                            }
                        });
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if(url.contains("skuId") && url.contains("skuNum")){
                    //添加到购物车
                    String skuId = url.split("skuId")[1].split("&")[0];
                    String skuNum = url.split("skuNum")[1].split("&")[0];
                    String cleanSkuId = skuId.replace("=", "");
                    // The callback only shows a success toast and handles the loading dialog;
                    // onRequestSuccess does nothing.
                    ShoppingCartHelper cartHelper = new ShoppingCartHelper(context, new ShoppingCartHelper.CartAddCallback() {
                        @Override
                        public void onNewCartCount(int i) {
                            ToastUtil.showToastShort(context, R.string.add_shop_car_success);
                        }

                        @Override
                        public void onRequestStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onRequestSuccess(Object o) {

                        }

                        @Override
                        public void onRequestFail(ResponseException e) {
                            ToastUtil.showToastShort(context, e.getResultMsg());
                        }

                        @Override
                        public void onRequestFinish() {
                            loadingDialog.dismiss();
                        }
                    }, false, false, false);
                    // The two empty strings and null are passed as they stand for the remaining
                    // arguments.
                    cartHelper.addToCart(cleanSkuId, skuNum.replace("=", ""), "", null, "");

                }else {
                    // Links not matched above are handled by context: inside PromotionActivity
                    // they open prize screens or load in place, and elsewhere they open a new
                    // PromotionActivity.
                    if(context instanceof PromotionActivity){
                         // URLRequest lowercases the whole query, so the record id must be read
                         // with the key "recordid" even though the URL spells it "recordId".
                         if (url.contains("type") && url.contains("recordId") && url.contains("userId")) {
                            intent = new Intent();
                            Map<String, String> map = MainTabWebView.URLRequest(url);
                             // type "2" opens the prize list with no extras. Any other type,
                             // including a missing one, opens the receive-prize screen.
                             if("2".equals(map.get("type"))){
                                 intent.setClass(context, PrizeListActivity.class);
                             }else {
                                 intent.setClass(context, ReceivePrizeActivity.class);
                                 intent.putExtra("prizeRecordId", map.get("recordid"));
                                 intent.putExtra("type", map.get("type"));
                             }
                             context.startActivity(intent);
                        }else {
                            // Loads in place in the same view. It bypasses this class's loadUrl,
                            // so currentUrl stays at the page originally loaded.
                            getRefreshableView().loadUrl(url);
                        }
                    }else {
                        // "prize" is matched anywhere in the URL, and such pages require login
                        // first. Without login, the user is sent to LoginActivity and the prize
                        // page is not opened.
                        boolean prize = url.contains("prize");

                        if(prize){
                            //奖品页需要先登录
                            if (!UserSession.getInstance().isLoggedIn()) {
                                Intent in = new Intent(context, LoginActivity.class);
                                in.setFlags(
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(in);
                                return true;
                            }

                            // The prize flag is added on top of promotionUrl, so PromotionActivity
                            // still receives the same URL.
                            intent.putExtra("prize", true);
                        }
                        intent.putExtra("promotionUrl", url);
                        intent.setClass(context, PromotionActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
                // Forwards each page start to the listener. Together with onFinished and onError,
                // this lets the owner show and hide its own loading or error UI.
                loadFailListener.onStarted();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadFailListener.onFinished();
            // Ends the pull-to-refresh indicator once the page has loaded, so a refresh gesture
            // never stays spinning after a load.
            onRefreshComplete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This form of onReceivedError is the one taking an int error code and failing URL,
            // which the WebView reports for main-resource load failures.
            loadFailListener.onError();
        }



    };

    /**
     * 将 yyyy-MM-ddHH:mm:ss 格式的结束时间转换为 yyyy-MM-dd HH:mm:ss
     * @param endDate
     * @return
     */
	private String formatEndDate(String endDate){
		// The source pattern has no separator between day and hour, while the output adds a single
		// space. A string that does not match returns null, which becomes a null endDate extra.
		SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		Date date = null;
		try {
			date = sdfSrc.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
    /**
     * Set only by the two loadUrl overloads; loadData and loadDataWithBaseURL leave it unchanged.
     */
    private String currentUrl;
    public void loadUrl(String url) {
        getRefreshableView().loadUrl(url);
        // Recorded after loading starts; only the activity-page check in link routing reads it.
        currentUrl = url;
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        getRefreshableView().loadUrl(url, additionalHttpHeaders);
        currentUrl = url;
    }

    public void loadData(String data, String mimeType, String encoding) {
        getRefreshableView().loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        getRefreshableView().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**加载页面失败监听接口**/
    public interface webviewLoadFailListener {

        /**
         * Called from onPageStarted for every page load, including loads started by a
         * pull-to-refresh.
         */
        void onStarted();
        /**
         * Called from onPageFinished, just before the refresh indicator is cleared.
         */
        void onFinished();
        /**
         * Called from onReceivedError. A failed page may still produce onFinished afterwards.
         */
        void onError();
    }

    /**
     * Splits the lowercased query into a key/value map. For example, "a=1&b" gives {a=1, b=""}.
     * For "a=1=2", a maps to "1" because only the first two parts are kept. Empty pieces from "&&"
     * are skipped. With no query, an empty map is returned, never null.
     */
    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = extractQueryString(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!arrSplitEqual[0].isEmpty()) {
                    //只有参数没有值
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Lowercases the URL and returns the text between the first and second "?", or null when there
     * is none. Any "#" fragment stays attached to the last value.
     */
    private static String extractQueryString(String url) {
        String s = url.trim();
        s = s.toLowerCase().trim();
        String[] parts = s.split("[?]");
        return (s.length() > 1 && parts.length > 1 && parts[1] != null) ? parts[1] : null;
    }

    /**
     * Created in init and shown or hidden around recharge-order and add-to-cart requests.
     */
    private LoadingDialog loadingDialog;
}
