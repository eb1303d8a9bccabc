/*
 * Searches products by one condition through the product.search API. searchInput fills an
 * InputBean with the fixed query parameters and the page number. putSearchParam then adds the
 * single filter, and search sends the bean with HttpHelper to the API host. The result or error is
 * handed on to a ProductSearchListener, while start and finish are ignored. The two helpers are
 * static and package-visible, so other code in this package can build the same query.
 */
package com.talvozo.b2c.android.model;

import android.text.TextUtils;

import com.talvozo.b2c.android.entity.CategoryListResponse;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 按单个条件（关键字、分类、国家……）搜索商品，走 product.search，每页 10 条。
 */
public class ProductSearchModel {

    /**
     * search calls only these two methods, one for the parsed list and one for any failure.
     */
    public interface ProductSearchListener {
        void onProductsLoaded(CategoryListResponse response);

        void onProductsError(ResponseException error);
    }

    /**
     * field is the product.search parameter name ("keyword", "cdid", "countryName" ...), page
     * starts at 1.
     */
    public void search(String field, String value, int page, final ProductSearchListener listener) {
        // The page is sent exactly as given, with no shift, so the caller passes 1 for the first
        // page.
        InputBean input = searchInput(page);
        // If field or value is empty, nothing is added and the search runs unfiltered.
        putSearchParam(input, field, value);
        // The URL is the bare API host. All parameters travel in the InputBean instead of a signed
        // URL.
        HttpHelper.get(ServiceUrlConstants.getApiHost(), input, CategoryListResponse.class,
                new HttpResponseListener<CategoryListResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(CategoryListResponse response) {
                        // The response is forwarded without any check on its content.
                        listener.onProductsLoaded(response);
                    }

                    @Override
                    public void onHttpException(HttpResponseException e) {
                        listener.onProductsError(e);
                    }

                    @Override
                    public void onBusinessException(BusinessException e) {
                        listener.onProductsError(e);
                    }

                    @Override
                    public void onOtherException(Throwable t) {
                        // Unexpected throwables are wrapped, and their message is replaced with a
                        // message the user can read.
                        ResponseException exception = new ResponseException(t);
                        exception.setResultMsg("搜索商品失败，请重试");
                        listener.onProductsError(exception);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The fixed product.search parameters, as ProductDataRequester sends them, with the page.
     */
    static InputBean searchInput(int page) {
        InputBean input = new InputBean();
        input.setCacheable(true);
        input.putQueryParam("v", "1.0");
        input.putQueryParam("method", "product.search");
        input.putQueryParam("appKey", "YOUR_APP_KEY");
        input.putQueryParam("b2C", "true");
        // With a fixed page size of 10, pageno 3 asks for items 21 to 30. The page number goes in
        // as an int, while pageSize goes in as the string "10".
        input.putQueryParam("pageno", page);
        input.putQueryParam("pageSize", "10");
        return input;
    }

    /**
     * Empty values are left out. keyword and brandName are URL-encoded once more, as
     * ProductDataRequester sends them to product.search.
     */
    static void putSearchParam(InputBean input, String name, String value) {
        // A null or empty name or value is dropped silently, so the request carries no empty
        // filter parameter.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        // Only these two fields are encoded. URLEncoder turns spaces into "+" and other characters
        // into %XX UTF-8 bytes, so "a b" becomes "a+b". Values such as cdid are added as they are.
        if ("keyword".equals(name) || "brandName".equals(name)) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        input.putQueryParam(name, value);
    }
}
