/*
 * Turns picture paths from the server into full addresses. A relative path gets the image host in
 * front, and full addresses pass through unchanged. Each display place has its own enum constant,
 * but all of them share one rule.
 */
package com.talvozo.b2c.android.model;

import android.text.TextUtils;

import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;

/**
 * 图片地址：服务端给出的图片多为相对路径，显示前接上图片服务器地址。
 */
public class PictureModel {

    /**
     * Where a picture is shown. Every place takes its pictures from the same image host.
     */
    public enum DisplayModule {
        ShoppingCart,
        ProductList,
        ProductDetail,
        ProductSpecificationTag,
        CountryIcon,
        SharePicture,
        OrderList,
        OrderSubmit,
        OrderDetailProduct,
        OrderDetailPackage;

        /**
         * A relative path gets the image host in front ("a/b.jpg" and "/a/b.jpg" both become
         * host + "a/b.jpg"); a full http(s) address, null or "" comes back unchanged. supplyType
         * (may be null) does not change the address.
         */
        public String urlWithHost(String url, OrderModel.OrderSupplyType supplyType) {
            if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            }
            // The host is joined to the path as it is returned, and no separator is added between
            // them.
            String host = ServiceUrlConstants.getImageHost();
            return url.startsWith("/") ? host + url.substring(1) : host + url;
        }
    }
}
