/*
 * Checks how PictureModel.DisplayModule.urlWithHost completes picture addresses. A relative path
 * gets the image host in front of it. A leading slash is dropped, so "/a/b.jpg" also becomes the
 * host plus "a/b.jpg". An absolute https address is returned unchanged. No server is involved, so
 * there is no rule.
 */
package com.talvozo.b2c.android.model;

import static org.junit.Assert.assertEquals;

import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureModelTest {

    @Test
    public void relativePicturesGetTheImageHostAndFullAddressesStay() {
        String host = ServiceUrlConstants.getImageHost();
        PictureModel.DisplayModule module = PictureModel.DisplayModule.OrderSubmit;
        assertEquals(host + "a/b.jpg", module.urlWithHost("a/b.jpg", null));
        assertEquals(host + "a/b.jpg", module.urlWithHost("/a/b.jpg", null));
        assertEquals("https://x.example/c.jpg", module.urlWithHost("https://x.example/c.jpg", null));
    }
}
