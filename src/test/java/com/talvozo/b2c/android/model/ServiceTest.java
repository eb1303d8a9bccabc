package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.CartSkuDTO;
import com.talvozo.b2c.android.entity.CouponModel;
import com.talvozo.b2c.android.entity.ImageInfoResponse;
import com.talvozo.b2c.android.presenter.activity.CouponActivity;
import com.talvozo.b2c.android.user.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's coupons, the coupons an order row may use, and uploading a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /** The session ends with the server; the next test starts logged out. */
    @After
    public void logOut() {
        UserSession.getInstance().saveUserInfo(null);
    }

    private static int shownCoupons(Intent intent) throws Exception {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.coupon_list);
        LocalShopServer.await(() -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    @Test
    public void myCouponsAndTheOnesAnOrderRowReaches() throws Exception {
        Recorder.login();
        // Unused: 9001 and 9002 (9003 is used, 9004 expired).
        assertEquals(2, shownCoupons(new Intent()));

        // A row of 2 x 219.00 reaches the 199.00 limit of 9001, not the 1000.00 of 9002.
        CartSkuDTO row = new CartSkuDTO();
        row.setSkuId(200401L);
        row.setPrice(new BigDecimal("219.00"));
        row.setQty(2);
        ArrayList<CartSkuDTO> skus = new ArrayList<>();
        skus.add(row);
        Intent choose = new Intent().putExtra("OrderId", 0).putExtra("skuList", skus)
                .putExtra("CouponModelList", new HashMap<Integer, CouponModel>());
        assertEquals(1, shownCoupons(choose));
    }

    @Test
    public void anUploadedPictureIsServedAtTheAddressAnswered() throws Exception {
        Recorder.login();
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Recorder<ImageUploader.UploadCallback> uploaded = new Recorder<>(ImageUploader.UploadCallback.class);
        new ImageUploader().uploadImage(picture, uploaded.callback);
        String address = uploaded.<ImageInfoResponse>await("onSuccess2").getData();

        assertTrue(address.startsWith(server.url() + "/static/upload/"));
        try (InputStream in = new URL(address).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
