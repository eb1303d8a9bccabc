package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.CartDTO;
import com.talvozo.b2c.android.entity.CartGroupVO;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.GetCarsListResponse;
import com.talvozo.b2c.android.entity.RuleListEntity;
import com.talvozo.b2c.android.entity.SkuShowAttr;
import com.talvozo.b2c.android.entity.UpdateCarsListResponse;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.user.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The cart: its badge, adding through the add-to-cart helper, totals with freight, tax, price
 * rules and coupons, and the quantity, selection and buy-now rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /** The session ends with the server; the next test starts logged out. */
    @After
    public void logOut() {
        UserSession.getInstance().saveUserInfo(null);
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private final CarsModel cars = new CarsModel();

    private CartDTO cart(CartSkuDTO line, RuleListEntity rule) throws Exception {
        Recorder<CarsModel.CartListCallback> loaded = new Recorder<>(CarsModel.CartListCallback.class);
        cars.getCartList(context, line, rule, loaded.callback);
        return loaded.<GetCarsListResponse>await("onSuccess").getData();
    }

    private void add(String skuId, String qty) throws Exception {
        Recorder<CarsModel.AddToCartCallback> added = new Recorder<>(CarsModel.AddToCartCallback.class);
        cars.addToCart(Map.of(skuId, qty), added.callback, null, null);
        added.await("onCompleted");
    }

    private static String totals(CartDTO cart) {
        return cart.getQty() + " " + cart.getSumPrice() + " " + cart.getSumTax() + " " + cart.getTransferPrice();
    }

    @Test
    public void theBadgeHidesAtZeroAndCapsAt99() {
        assertEquals("", CarsModel.formatCartCount("0"));
        assertEquals("", CarsModel.formatCartCount(""));
        assertEquals("", CarsModel.formatCartCount("-2"));
        assertEquals("99", CarsModel.formatCartCount("99"));
        assertEquals("99+", CarsModel.formatCartCount("100"));
    }

    @Test
    public void anItemAddedThroughTheHelperIsInTheCartWithItsTotal() throws Exception {
        Recorder.login();
        Recorder<ShoppingCartHelper.CartAddCallback> helper = new Recorder<>(ShoppingCartHelper.CartAddCallback.class);
        new ShoppingCartHelper(context, helper.callback, false, false, true).addToCart("200201", "1", null, null, null);
        assertEquals(Integer.valueOf(1), helper.await("onNewCartCount"));

        // 69.00 is below the 79.00 that ships free: 10.00 freight; the tax is below 50 and waived.
        CartDTO cart = cart(null, null);
        CartSkuDTO line = cart.getCartGroupVOList().get(0).getCartSkuDTOList().get(0);
        assertEquals("200201 1 69.00", line.getSkuId() + " " + line.getQty() + " " + line.getPrice());
        assertEquals("1 79.00 0.00 10.00", totals(cart));

        Recorder<CarsModel.UpdateCallback> updated = new Recorder<>(CarsModel.UpdateCallback.class);
        cars.updateQuantity(context, "200201", "3", updated.callback);
        assertEquals("3 207.00 0.00 0.00", totals(updated.<UpdateCarsListResponse>await("onSuccess").getData().getCartDTO()));

        // The wine runs a 20.00 price-down rule: 2 x 379.00; the group's 11.9% tax (114.84) is charged.
        add("200101", "2");
        CartGroupVO bonded = cart(null, null).getCartGroupVOList().get(0);
        assertEquals("965.00 114.84 1079.84", bonded.getSumItemPrice() + " " + bonded.getSumTax() + " " + bonded.getSumPrice());
        CartSkuDTO wine = bonded.getCartSkuDTOList().get(1);
        RuleListEntity none = wine.getRuleList().get(1);
        assertEquals(0, none.getFilteredRuleId());
        CartSkuDTO off = cart(wine, none).getCartGroupVOList().get(0).getCartSkuDTOList().get(1);
        assertEquals("399.00", off.getPrice().toString());
    }

    @Test
    public void quantitySelectionDeletionCouponsAndBuyNow() throws Exception {
        Recorder.login();
        add("200701", "2");
        add("200401", "1");

        Recorder<CarsModel.UpdateCallback> tooMany = new Recorder<>(CarsModel.UpdateCallback.class);
        cars.updateQuantity(context, "200701", "9", tooMany.callback);
        assertEquals("购买数量超过库存", tooMany.<ResponseException>awaitFailure().getResultMsg());

        Recorder<CarsModel.CartListCallback> selected = new Recorder<>(CarsModel.CartListCallback.class);
        cars.selectItems(context, List.of("200401"), selected.callback);
        CartDTO cart = selected.<GetCarsListResponse>await("onSuccess").getData();
        assertEquals("3 219.00 0.00 0.00", totals(cart));

        // A coupon for orders from 199.00 comes off the bonded group; one from 1000.00 is refused.
        Recorder<CarsModel.CartInfoListener> coupon = new Recorder<>(CarsModel.CartInfoListener.class);
        cars.loadCartInfo(context, "200401", coupon.callback, "12_9001");
        assertEquals("199.00", coupon.<GetCarsListResponse>await("onCartLoaded").getData().getSumPrice().toString());
        Recorder<CarsModel.CartInfoListener> tooSmall = new Recorder<>(CarsModel.CartInfoListener.class);
        cars.loadCartInfo(context, "200401", tooSmall.callback, "12_9002");
        assertEquals("未达到优惠券的使用金额", tooSmall.<ResponseException>awaitFailure().getResultMsg());

        Recorder<CarsModel.CartCallback> deleted = new Recorder<>(CarsModel.CartCallback.class);
        cars.deleteCartItems(context, "200701", deleted.callback);
        assertEquals(1, deleted.<GetCarsListResponse>await("onSuccess").getData().getCartGroupVOList().size());

        Recorder<RequestCallback> buyNow = new Recorder<>(RequestCallback.class);
        SkuShowAttr sku = new SkuShowAttr();
        sku.setSkuId("200901");
        cars.buyNow(sku, 4, buyNow.callback);
        CartDTO only = buyNow.await("onRequestSuccess");
        assertEquals("4 316.00", only.getQty() + " " + only.getSumPrice());
        assertEquals(2, cart(null, null).getCartGroupVOList().size());
    }
}
