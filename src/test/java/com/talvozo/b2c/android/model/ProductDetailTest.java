/*
 * Opens ProductDetailsActivity for product 2001 through the extra_product_id intent extra. Once
 * the share button shows, it reads the filled-in name, price, origin and comment count views. A
 * second test checks that ProductDetailModel.loadProductDetail fails with the server's message for
 * an unknown id. The activity loads its data itself after setup, so the test must wait before
 * reading any view.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.activity.ProductDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A product's page (product.detail.get), and an unknown SKU refused (product.sku.get, which the
 * add-to-cart helper asks for a scanned or linked SKU).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void theProductPageShowsNamePriceCountryAndComments() throws Exception {
        Intent intent = new Intent().putExtra("extra_product_id", "2001");
        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        View share = activity.findViewById(R.id.product_details_share);
        // The share view turning visible is taken as the point where the page data has been bound
        // to the views. Reading the text views earlier could see them still empty.
        LocalShopServer.await(() -> share.getVisibility() == View.VISIBLE);

        assertEquals("南岸酒庄赤霞珠红葡萄酒", ((TextView) activity.findViewById(R.id.txt_product_name)).getText().toString());
        // contains allows any text around the amount, so only 399.00 itself is pinned.
        assertTrue(((TextView) activity.findViewById(R.id.txt_product_unit_price)).getText().toString().contains("399.00"));
        assertEquals("澳大利亚", ((TextView) activity.findViewById(R.id.txt_product_originplaceName)).getText().toString());
        // The comment total is shown in brackets: 4 comments give "(4)".
        assertEquals("(4)", ((TextView) activity.findViewById(R.id.txt_comment_totalComments)).getText().toString());
    }

    @Test
    public void anUnknownSkuIsRefused() throws Exception {
        Recorder<ProductDetailModel.ProductDetailCallback> unknown = new Recorder<>(ProductDetailModel.ProductDetailCallback.class);
        // Id 999999 is not known to the server, so the callback's failure path must fire rather
        // than a success.
        new ProductDetailModel().loadProductDetail("999999", unknown.callback);
        ResponseException refused = unknown.awaitFailure();
        assertEquals("商品不存在或已下架", refused.getResultMsg());
    }
}
