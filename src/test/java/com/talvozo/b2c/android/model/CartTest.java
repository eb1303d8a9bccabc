/*
 * Checks the cart badge text that CarsModel.formatCartCount makes from a count string, and checks
 * that a quantity update the server refuses reaches CarsModel.UpdateCallback as a failure carrying
 * the server's message. The second test needs a logged-in session and a line already in the cart,
 * so logIn and addToCart run before updateQuantity.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The cart's badge count, and a quantity the server refuses reaching the cart's update callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * As a JUnit rule the server wraps every test in the class, including the badge test, which
     * makes no request.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void theBadgeHidesAtZeroAndCapsAt99() {
        // Zero and the empty string both give an empty badge, so the badge is blank rather than
        // showing 0.
        assertEquals("", CarsModel.formatCartCount("0"));
        assertEquals("", CarsModel.formatCartCount(""));
        assertEquals("99", CarsModel.formatCartCount("99"));
        // The cap starts at 100: 99 is shown as it is, while 100 becomes 99+.
        assertEquals("99+", CarsModel.formatCartCount("100"));
    }

    @Test
    public void aQuantityAboveTheStockIsRefused() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // The cart already holds 2 of item 200701, so the update below changes an existing line.
        LocalShopServer.addToCart("200701", "2", null);

        Recorder<CarsModel.UpdateCallback> tooMany = new Recorder<>(CarsModel.UpdateCallback.class);
        // A quantity of 9 is more than the server has in stock for 200701, so the call must end in
        // the callback's failure path, not in success.
        new CarsModel().updateQuantity(RuntimeEnvironment.getApplication(), "200701", "9", tooMany.callback);
        assertEquals("购买数量超过库存", tooMany.<ResponseException>awaitFailure().getResultMsg());
    }
}
