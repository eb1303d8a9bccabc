/*
 * Adds one SKU to the server cart and keeps the cart from mixing store-discount items (saleType
 * "1") with ordinary ones. addToCart stores storeId and saleType in fields and loads the product
 * detail when none is passed in. checkAndAddToCart then fetches the current cart, and canAddToCart
 * decides whether the item fits. The item is either posted directly through addItemToCart, or a
 * confirm dialog offers clearCartThenAdd, which deletes the listed SKUs and then adds. On success
 * the code sends broadcasts, may show a dialog or open MainActivity, updates a cached cart count
 * and records statistics. Static helpers parse add-item URLs and cache a site id for one hour.
 */
package com.talvozo.b2c.android.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.AddToCarsResponse;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.SkuInfResponse;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.activity.MainActivity;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.view.ConfirmDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * storeId and saleType are written by each addToCart call and read later inside asynchronous
 * callbacks, so overlapping calls on one instance share these fields.
 */
public class ShoppingCartHelper {
    // 来源门店id
    private String storeId = null;
    // 是否处在门店优惠状态下
    private boolean storeDiscount;
    // 加入购物车后显示成功提示对话框
    private boolean showResultDialog = false;
    // 不发送商品浏览统计数据
    private boolean skipStat = false;
    // 购物车的saletype
    private String saleType;

    /**
     * Gets failures, start and finish notices, and the new cart count; it is also passed on to
     * addItemToCart and clearCartThenAdd.
     */
    private CartAddCallback callback;

    private final Context context;

    /**
     * storeDiscount stays fixed for the instance; at add time it is combined with saleType "1" to
     * select store-discount mode.
     */
    public ShoppingCartHelper(Context context, CartAddCallback callback, boolean showResultDialog, boolean storeDiscount, boolean skipStat) {
        this.context = context;
        this.callback = callback;
        this.showResultDialog = showResultDialog;
        this.storeDiscount = storeDiscount;
        this.skipStat = skipStat;
    }

    /**
     * A non-null skuInfoTmp skips the product-detail request. In that case no onRequestStart or
     * onRequestFinish reaches the callback, because checkAndAddToCart leaves those empty.
     */
    public void addToCart(final String skuId, final String number, String storeId, final SkuInfResponse skuInfoTmp, String saleType) {
        this.storeId = storeId;
        this.saleType = saleType;

        if (skuInfoTmp != null) {
            checkAndAddToCart(skuInfoTmp, skuId, number);
        }
        else {
            ProductDetailModel productDetailModel = new ProductDetailModel();
            productDetailModel.loadProductDetail(skuId, new ProductDetailModel.ProductDetailCallback() {

                @Override
                public void onRequestStart() {
                    callback.onRequestStart();
                }

                @Override
                public void onSuccess(SkuInfResponse skuInfo) {

                    // A successful response with no data is reported as a failure with code "0",
                    // and nothing is added.
                    if (skuInfo.getData() == null) {
                        callback.onRequestFail(new ResponseException("0", "获取信息失败，请重试"));
                    }
                    else {
                        checkAndAddToCart(skuInfo, skuId, number);
                    }
                }

                @Override
                public void onRequestFail(ResponseException responseException) {
                    callback.onRequestFail(responseException);
                }

                @Override
                public void onRequestFinish() {
                    callback.onRequestFinish();
                }
            });
        }
    }

    /**
     * Reads the current server cart before every add. Only success and failure are acted on; start
     * and finish from the cart fetch are dropped.
     */
    private void checkAndAddToCart(final SkuInfResponse skuInfo, final String skuId, final String number) {
        fetchCartList(skuInfo, skuId, number, new RequestCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(Object response) {
                handleCartList((GetCarsListResponse) response);
            }

            @Override
            public void onRequestFail(ResponseException responseException) {
                callback.onRequestFail(responseException);
            }

            @Override
            public void onRequestFinish() {
            }


            public void handleCartList(GetCarsListResponse result) {

                // The dialog branch runs only when canAddToCart returned false, which needs
                // cartDTO and its group list to be non-null, so clearCartThenAdd can iterate them.
                CartDTO cartDTO = result.getData();

                // 验证商品是否可以加入已有的购物车
                // 已有的门店优惠购物车就不允许添加普通商品了
                // 即使列表数据为null也可以添加

                if (canAddToCart(skuInfo, storeDiscount, cartDTO)) {
                    // 如果可以加入已有购物车，则直接加入
                    addItemToCart(skuInfo, skuId, number, false, callback);
                }
                else {
                    // 否则询问用户是否要清空购物车再加入该商品
                    final ConfirmDialog dialog = new ConfirmDialog(context) {
                        @Override
                        public View getContentView() {
                            return null;
                        }
                    };
                    // The dialog cannot be cancelled, so the user must press one of its two
                    // buttons; the message text depends on storeDiscount.
                    dialog.setCancelable(false);
                    dialog.setTitleText("提示", R.color.gray_3);
                    if (storeDiscount) {
                        dialog.setMessageText("需先结算或清空购物车商品,方可添加门店优惠商品,是否清空?", R.color.gray);
                    }
                    else {
                        dialog.setMessageText("需先结算或清空购物车商品，才能继续添加购物车，是否清空?", R.color.gray);
                    }
                    // Cancel closes the dialog and broadcasts a rescan; the callback gets no
                    // result for this add.
                    dialog.setButtons(R.string.cancel, R.color.gray_3, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog_, int which) {
                            dialog.dismiss();

                            context.sendBroadcast(new Intent(
                                    "scanner_action_rescan"));
                        }
                    }, R.string.empty, R.color.gray_3, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog_, int which) {
                            // Closes the dialog before the asynchronous clear-then-add begins.
                            dialog.dismiss();
                            // 清空购物车然后加入商品
                            clearCartThenAdd(skuInfo, cartDTO, skuId, number, callback);
                        }
                    });
                    dialog.show();
                }

            }
        });

    }

    /**
     * Turns CarsModel.CartListCallback into RequestCallback: onFailed and onHttpException both
     * become onRequestFail, and start, success and finish pass straight through.
     */
    private void fetchCartList(final SkuInfResponse skuInfo, final String skuId, final String number, final RequestCallback requestCallback) {
        CarsModel carsModel = new CarsModel();
        carsModel.getCartList(context, null, null, new CarsModel.CartListCallback() {
            @Override
            public void onSuccess(GetCarsListResponse response) {
                requestCallback.onRequestSuccess(response);
            }

            @Override
            public void onFailed(ResponseException exception) {
                requestCallback.onRequestFail(exception);
            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                requestCallback.onRequestFail(exception);
            }

            @Override
            public void onStart() {
                requestCallback.onRequestStart();
            }

            @Override
            public void onFinish() {
                requestCallback.onRequestFinish();
            }
        });

    }

    // 判断是否可以直接向购物车中添加商品
    private boolean canAddToCart(SkuInfResponse skuInfResponse, boolean discount, CartDTO cartDTO) {
        // In saleType "1" mode with discount set, any item with a null or empty saleType blocks
        // the add. In any other mode, any item with saleType "1" blocks it. The break leaves only
        // the inner loop, and rs stays false. The mode follows both the saleType field set by
        // addToCart and the discount argument, matching what addItemToCart sends.
        boolean rs = true;
        // A null cart or group list returns true, so an empty cart always accepts the item.
        if (cartDTO != null && cartDTO.getCartGroupVOList() != null) {
            // Example: with saleType "1", discount true and one cart item whose saleType is "",
            // the result is false. With saleType null and one item whose saleType is "1", the else
            // branch also returns false.
            if (saleType != null && "1".equals(saleType) && discount) {
                for (CartGroupVO group : cartDTO.getCartGroupVOList()) {
                    if (group != null && group.getCartSkuDTOList() != null) {
                        for (CartSkuDTO dto : group.getCartSkuDTOList()) {
                            if (dto != null) {
                                if (dto.getSaleType() == null || "".equals(dto.getSaleType())) {
                                    // 存在非门店优惠的商品则不准添加
                                    rs = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else {
                // 不允许存在门店优惠的商品
                for (CartGroupVO group : cartDTO.getCartGroupVOList()) {
                    if (group != null && group.getCartSkuDTOList() != null) {
                        for (CartSkuDTO dto : group.getCartSkuDTOList()) {
                            if (dto != null) {
                                if (dto.getSaleType() != null && "1".equals(dto.getSaleType())) {
                                    rs = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rs;
    }

    private void addItemToCart(final SkuInfResponse skuInfResponse, final String skuId, final String number, final boolean cleared, final CartAddCallback callback) {
        String mStoreId = null;
        String mSaletype = null;

        // An empty storeId is sent as null, the same as having no store.
        if (storeId != null && !"".equals(storeId)) {
            mStoreId = storeId;
        }
        // 1:门店优惠
        if ("1".equals(saleType) && storeDiscount) {
            // saleType goes to the server only in store-discount mode. For example, saleType "1"
            // with storeDiscount false sends null and makes an ordinary add.
            mSaletype = saleType;
        }

        final Map<String, String> skuParamMap = new HashMap<String, String>();
        // A null or empty number becomes a quantity of "1".
        skuParamMap.put(skuId, TextUtils.isEmpty(number) ? "1" : number);

        CarsModel carsModel = new CarsModel();
        carsModel.addToCart(skuParamMap, new CarsModel.AddToCartCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(AddToCarsResponse addToCarsResponse) {
                // The pair holds success first and a message second; on failure the message is
                // wrapped with code "0".
                Pair<Boolean, String> pair = CarsModel.parseAddToCarsResponse(addToCarsResponse);
                if (!pair.first) {
                    callback.onRequestFail(new ResponseException("0", pair.second));
                }
                // 通知购物车刷新数据
                else {
                    context.sendBroadcast(new Intent("INTENT_ACTION_refresh_cart"));
                    // 加入购物车成功后，提示继续扫描
                    if (showResultDialog) {
                        // If cleared is true, after the clear-then-add path, no dialog is shown:
                        // scanning stops and MainActivity opens directly with switch_index 3.
                        // Otherwise a two-button dialog lets the user choose.
                        if (!cleared) {
                            final ConfirmDialog dialog = new ConfirmDialog(
                                    context) {
                                @Override
                                public View getContentView() {
                                    return null;
                                }
                            };
                            dialog.setCancelable(false);
                            // The title reads skuInfResponse.getData(). On the product-fetch path
                            // that data has already been checked as non-null.
                            dialog.setTitleText(
                                    skuInfResponse.getData().getSkuNameCn()
                                            + " "
                                            + skuInfResponse.getData()
                                            .getProductName()
                                            + context.getString(R.string.add_shop_car_success),
                                    R.color.gray_3);
                            dialog.setButtons("去购物车", R.color.gray_3, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog_, int which) {
                                    dialog.dismiss();
                                    context.sendBroadcast(new Intent("scanner_action_stop_scan"));
                                    Intent intent = new Intent(context,
                                            MainActivity.class);
                                    intent.putExtra("switch_index", 3);
                                    context.startActivity(intent);
                                }
                            }, "继续扫描", R.color.gray_3,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog_,
                                                int which) {
                                            dialog.dismiss();
                                            context.sendBroadcast(new Intent(
                                                    "scanner_action_rescan"));
                                        }
                                    });
                            dialog.show();
                        }
                        else {
                            context.sendBroadcast(new Intent(
                                    "scanner_action_stop_scan"));
                            Intent intent = new Intent(context,
                                    MainActivity.class);
                            intent.putExtra("switch_index", 3);
                            context.startActivity(intent);
                        }
                    }
                    // The cached count is increased by the parsed number; for example, a stored 3
                    // with number "2" stores and reports 5. An empty or non-numeric number makes
                    // parseInt throw, so the catch skips both the update and onNewCartCount.
                    try {
                        int temp = Integer.parseInt(number);
                        int cartCount = SharedPreferencesUtil.getSharedPreferences(
                                "shopping_cart",
                                "cart_count", 0)
                                + temp;
                        SharedPreferencesUtil.setSharedPreferences(
                                "shopping_cart",
                                "cart_count", cartCount);
                        callback.onNewCartCount(cartCount);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 添加到购物车成功,发送购物车统计信息
                    SymeToModel statModel = new SymeToModel(context);
                    // viewGoods runs only when skipStat is false and passes the user name only
                    // when logged in. addCartItem below always runs with quantity "1", whatever
                    // number was added.
                    if (!skipStat) {
                        if (UserSession.getInstance().getUserInfo() != null) {
                            // 统计商品浏览记录
                            statModel.viewGoods(skuInfResponse.getData().getProductid(),
                                    skuInfResponse.getData().getProductName(),
                                    context.getResources().getString(R.string.php_stat_goods_code),
                                    context.getResources().getString(R.string.php_stat_cate),
                                    context.getResources().getString(R.string.php_stat_sub_cate),
                                    context.getResources().getString(R.string.php_stat_three_cate),
                                    skuInfResponse.getData().getBrandId(),
                                    UserSession.getInstance().getUserInfo().getUserName(), "");
                        }
                        else {
                            // 统计商品浏览记录
                            statModel.viewGoods(skuInfResponse.getData().getProductid(),
                                    skuInfResponse.getData().getProductName(),
                                    context.getResources().getString(R.string.php_stat_goods_code),
                                    context.getResources().getString(R.string.php_stat_cate),
                                    context.getResources().getString(R.string.php_stat_sub_cate),
                                    context.getResources().getString(R.string.php_stat_three_cate),
                                    skuInfResponse.getData().getBrandId(), "", "");
                        }
                    }
                    // 统计购物车
                    statModel.addCartItem(skuInfResponse.getData().getProductid(),
                            String.valueOf(skuInfResponse.getData().getUnitPrice()),
                            String.valueOf(1));
                }
            }

            @Override
            public void onFailed(ResponseException exception) {
                callback.onRequestFail(exception);
            }

            @Override
            public void onFinish() {

            }
        }, mStoreId, mSaletype);
    }

    // 清空购物车
    private void clearCartThenAdd(final SkuInfResponse skuInfo, final CartDTO cartDTO, final String skuId, final String number, final CartAddCallback callback_) {
        // Joins every listed skuId with a trailing comma, so items a and b give "a,b,", which is
        // cut to "a,b" before the delete request.
        StringBuilder sb = new StringBuilder("");
        for (CartGroupVO group : cartDTO.getCartGroupVOList()) {
            if (group != null) {
                for (CartSkuDTO dto : group.getCartSkuDTOList()) {
                    if (dto != null) {
                        sb.append(dto.getSkuId());
                        sb.append(",");
                    }
                }
            }
        }
        // If no SKU ids were collected, nothing is deleted and the item is added with cleared
        // false, so the result dialog still appears. The shortest valid list is one character plus
        // a comma.
        if (!GeneralTool.isEmpty(sb.toString()) && 1 < sb.length()) {
            CarsModel carsModel = new CarsModel();
            carsModel.deleteCartItems(context, sb.substring(0, sb.length() - 1).toString(), new CarsModel.CartCallback() {
                @Override
                public void onStart() {
                }

                // The cached count is reset to 0 here, so the increment after the add starts from
                // zero.
                @Override
                public void onSuccess(GetCarsListResponse result) {

                    // 清空成功，添加商品
                    SharedPreferencesUtil.setSharedPreferences(
                            "shopping_cart",
                            "cart_count", 0);

                    addItemToCart(skuInfo, skuId, number, true, callback_);
                }

                @Override
                public void onFailed(ResponseException exception) {
                    callback_.onRequestFail(exception);
                }

                @Override
                public void onHttpException(HttpResponseException exception) {
                    callback_.onRequestFail(exception);
                }

                @Override
                public void onFinish() {
                }
            });
        }
        else {
            addItemToCart(skuInfo, skuId, number, false, callback_);
        }
    }

    /**
     * getCachedSiteId checks this timestamp, so it should be saved together with saveSiteId.
     */
    public static void saveSiteTimeStamp() {
        SharedPreferencesUtil.setSharedPreferences(
                "settings",
                "site_time_stamp", System.currentTimeMillis());
    }

    public static void saveSiteId(String siteId) {
        SharedPreferencesUtil.setSharedPreferences(
                "settings", "site_id",
                siteId);
    }

    /**
     * Returns null for an empty url or on any parse exception. If the host or path check fails, it
     * returns a four-slot array of nulls. If they match, it returns skuid, number, site and
     * saletype in that order, with "" for any parameter that is missing.
     */
    public static String[] parseAddItemUrl(String url) {
        String[] rs = null;
        if (TextUtils.isEmpty(url)) {
            return rs;
        }
        try {
            rs = new String[4];
            URI uri = new URI(url);
            String host = uri.getHost();
            String path = uri.getPath();
            // Host and path are checked by substring, not by exact equality.
            if (TextUtils.isEmpty(host) || !host.contains("m.store.example")
                    || TextUtils.isEmpty(path) || !path.contains("additem_rq")) {
                return rs;
            }
            // Query values are decoded as UTF-8. When a name appears more than once, the loop
            // keeps the last value.
            List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
            String skuId = "";
            String count = "";
            String siteId = "";
            String saleType = "";
            for (NameValuePair param : params) {
                if ("skuid".equals(param.getName())) {
                    skuId = param.getValue();
                }
                else if ("number".equals(param.getName())) {
                    count = param.getValue();
                }
                else if ("site".equals(param.getName())) {
                    siteId = param.getValue();
                }
                else if ("saletype".equals(param.getName())) {
                    saleType = param.getValue();
                }
            }
            rs[0] = skuId;
            rs[1] = count;
            rs[2] = siteId;
            rs[3] = saleType;
        }
        catch (URISyntaxException e) {
            // Both catch blocks set rs to null, so the caller never receives a partly filled
            // array.
            e.printStackTrace();
            rs = null;
        }
        catch (Exception e) {
            e.printStackTrace();
            rs = null;
        }
        return rs;
    }

    // 获取可用的siteid
    // 有效的时间1小时
    public static String getCachedSiteId() {
        // Returns the stored id only when the timestamp is at most 3,600,000 ms (one hour) old.
        // For example, 30 minutes gives a diff of 1,800,000 and returns the id. A timestamp that
        // was never saved defaults to 0, which gives "". A clock set backwards gives a negative
        // diff, which still returns the id.
        String siteId = "";
        long currentTime = System.currentTimeMillis();
        long timeStamp = SharedPreferencesUtil.getSharedPreferences("settings",
                "site_time_stamp", 0L);
        long diff = currentTime - timeStamp;
        if (diff <= 3600000) {
            siteId = SharedPreferencesUtil.getSharedPreferences(
                    "settings",
                    "site_id", "");
        }
        return siteId;
    }


    /**
     * onNewCartCount fires only after a successful add whose number parses as an integer.
     */
    public interface CartAddCallback extends RequestCallback {
        void onNewCartCount(int newCartCount);
    }
}
