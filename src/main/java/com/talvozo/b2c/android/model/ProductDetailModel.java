/*
 * Requests SKU data and formats the prices shown on the product screen. loadProductDetail signs a
 * product.sku.get URL and forwards all four request stages to a ProductDetailCallback.
 * PromotionType maps the rule ids from the server to promotion kinds, each with a ranking level
 * and a drawable. showUnitPrice writes a SKU's price into a TextView. DetailCallback is only
 * declared here, for the screen that implements it.
 */
package com.talvozo.b2c.android.model;

import android.content.Context;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.SkuInfResponse;
import com.talvozo.b2c.android.entity.SkuShowAttr;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.HttpHelper;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.Misc;

/**
 * 商品详情：SKU 信息请求、促销类型和价格显示。
 */
public class ProductDetailModel {

    /**
     * Promotion rule kinds of the cart. typeId lists the rule terms (for WuHuodong, the rule id)
     * the server sends for the kind; level orders a product's rules, highest first. iconResId is 0
     * for every kind, so callers show no icon.
     */
    public enum PromotionType {
        WuHuodong(new int[]{0}, 0, 0),          // 无活动
        PriceDown(new int[]{1}, 5, R.drawable.promotion_price_down),          // 直降
        FullReduction(new int[]{2, 3}, 4, R.drawable.promotion_full_reduction),   // 满减（满额减、满件减）
        FullBack(new int[]{4}, 3, R.drawable.promotion_full_back),           // 满返
        Buy(new int[]{5, 6}, 2, R.drawable.promotion_buy),             // 满赠（满额赠、满件赠）
        WithIncreasing(new int[]{7}, 1, R.drawable.promotion_with_increasing);     // 加价购

        /**
         * getTypeId returns this array itself, not a copy, so a change made by a caller would
         * alter the constant for all users.
         */
        private int[] typeId;
        /**
         * The levels run from PriceDown at 5 down to WithIncreasing at 1, and WuHuodong is 0, the
         * lowest.
         */
        private int level;
        private int iconResId;

        private PromotionType(int[] typeId, int level, int iconResId) {
            this.typeId = typeId;
            this.level = level;
            this.iconResId = iconResId;
        }

        public int[] getTypeId() {
            return typeId;
        }

        public int getLevel() {
            return level;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    /**
     * Implemented by the product screen; the detail fragment reports the chosen quantity, SKU and
     * the share text through it.
     */
    public interface DetailCallback {
        void onQuantityChanged(int quantity);

        void onSkuChanged(SkuShowAttr sku);

        void onShareInfoReady(String name, String amount, String imageUrl);
    }

    /**
     * loadProductDetail calls onRequestStart and onRequestFinish around the request, and in
     * between it calls either onSuccess or onRequestFail.
     */
    public interface ProductDetailCallback {
        void onRequestStart();

        void onSuccess(SkuInfResponse skuInfo);

        void onRequestFail(ResponseException responseException);

        void onRequestFinish();
    }

    /**
     * 按 skuId 获取 SKU 信息。
     */
    public void loadProductDetail(String skuId, final ProductDetailCallback callback) {
        // The only parameter sent is skuId. No user or session data goes with the request.
        String url = ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(),
                ActionTool.getActionSignParams("method", "product.sku.get", "skuId", skuId));
        HttpHelper.get(url, null, SkuInfResponse.class, new HttpResponseListener<SkuInfResponse>() {
            @Override
            public void onStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(SkuInfResponse response) {
                // The whole response is passed on as received. Nothing here checks its data, so
                // the callback has to handle an empty response.
                callback.onSuccess(response);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                callback.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                callback.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                // Unexpected throwables become a ResponseException carrying a message the user can
                // read.
                ResponseException exception = new ResponseException(t);
                exception.setResultMsg("获取商品信息失败，请重试");
                callback.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                callback.onRequestFinish();
            }
        });
    }

    /**
     * Shows the SKU's unit price as "¥" plus two decimals. The RMB sign is the text's first
     * character, which the share amount drops.
     */
    public static void showUnitPrice(TextView priceView, SkuShowAttr sku, Context context) {
        // sku and its unit price must be non-null. The BigDecimal is turned into a double and then
        // scaled to two places, so 12.5 is shown as the RMB sign followed by "12.50".
        priceView.setText(context.getString(R.string.rmb) + Misc.scale(sku.getUnitPrice().doubleValue(), 2));
        // Misc.setPrice receives the view only after its text holds the full price string.
        Misc.setPrice(context, priceView, false);
    }
}
