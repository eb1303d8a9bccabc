/*
 * Opens CouponActivity for a logged-in user and checks that its list holds only the unused
 * coupons. It then uploads a small bitmap through ImageUploader and fetches the address the server
 * answers, which proves the picture was stored and is served there.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.ImageInfoResponse;
import com.talvozo.b2c.android.presenter.activity.CouponActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/**
 * The user's coupons, and uploading a picture (the returns form's picture).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void myCouponsShowTheUnusedOnes() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.coupon_list);
        // The adapter is expected only after the coupon reply has been handled, so a non-null
        // adapter marks the list as loaded.
        LocalShopServer.await(() -> list.getAdapter() != null);
        // Unused: 9001 and 9002 (9003 is used, 9004 expired).
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anUploadedPictureIsServedAtTheAddressAnswered() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // A 4 by 4 red bitmap keeps the upload small but not empty.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Recorder<ImageUploader.UploadCallback> uploaded = new Recorder<>(ImageUploader.UploadCallback.class);
        new ImageUploader().uploadImage(picture, uploaded.callback);
        // Success is awaited under onSuccess2, the callback whose payload is an ImageInfoResponse.
        // Its getData holds the picture's address.
        String address = uploaded.<ImageInfoResponse>await("onSuccess2").getData();

        assertTrue(address.startsWith(server.url() + "/static/upload/"));
        // The address is opened with a plain URL stream, outside the app's code.
        // try-with-resources closes the stream even when the assert fails.
        try (InputStream in = new URL(address).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
