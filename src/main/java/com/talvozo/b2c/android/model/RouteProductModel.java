/*
 * Builds one product.search request and reports its outcome to a RouteProductListener.
 * loadProducts starts from ProductSearchModel.searchInput for the page, adds each name=value pair
 * of the route, then adds the five filter choices read from talvozo_search_share_prefs. It sends
 * the whole InputBean with HttpHelper.get to the API host. Success hands the ScreenResponse on,
 * and every kind of failure arrives as a ResponseException through onScreenError.
 */
package com.talvozo.b2c.android.model;

import com.talvozo.b2c.android.entity.ScreenResponse;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

/**
 * 筛选后的商品列表：在搜索条件 route 上加上筛选页保存的品牌、原产地、价格、货源和库存条件，
 * 再走 product.search。
 */
public class RouteProductModel {

    /**
     * Filter choices saved by the filter tabs in talvozo_search_share_prefs, and the
     * product.search parameter each one narrows.
     */
    private static final String[][] SAVED_FILTERS = {
            {"talvozo_brand", "brandName"},
            {"talvozo_country", "cyid"},
            {"talvozo_price", "priceRange"},
            {"talvozo_supply", "b2csupply"},
            {"talvozo_repertory", "inventory"}
    };

    /**
     * Only outcomes are reported: the request's onStart and onFinish are not passed on, so a
     * caller that shows progress must end it in both methods.
     */
    public interface RouteProductListener {
        void onScreenLoaded(ScreenResponse response);

        void onScreenError(ResponseException error);
    }

    /**
     * route is the search condition as "name=value" pairs joined by "&" (e.g. "keyword=wine");
     * page starts at 1.
     */
    public void loadProducts(String route, int page, final RouteProductListener listener) {
        InputBean input = ProductSearchModel.searchInput(page);
        if (route != null) {
            // Each pair is cut at its first '=': "keyword=wine&sort=2" adds keyword/wine and
            // sort/2, and "a=b=c" adds a with the value "b=c". A pair with no name ("=x") or with
            // no '=' ("x") is skipped, and so is the single empty piece of an empty route.
            for (String pair : route.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    ProductSearchModel.putSearchParam(input, pair.substring(0, index), pair.substring(index + 1));
                }
            }
        }
        // The saved filters are put after the route pairs, so a filter is added even when the
        // route already named the same parameter; a choice that was never saved is read as the
        // default "".
        for (String[] filter : SAVED_FILTERS) {
            ProductSearchModel.putSearchParam(input, filter[1],
                    SharedPreferencesUtil.getSharedPreferences("talvozo_search_share_prefs", filter[0], ""));
        }
        HttpHelper.get(ServiceUrlConstants.getApiHost(), input, ScreenResponse.class,
                new HttpResponseListener<ScreenResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ScreenResponse response) {
                        listener.onScreenLoaded(response);
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        listener.onScreenError(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        listener.onScreenError(e);
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        // Keeps the cause and sets the message meant for the user.
                        ResponseException exception = new ResponseException(t);
                        exception.setResultMsg("加载商品失败，请重试");
                        listener.onScreenError(exception);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
