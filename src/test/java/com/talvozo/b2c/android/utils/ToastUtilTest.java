/*
 * Checks that ToastUtil.showToastShort shows a custom toast whose text view holds the message and
 * whose image background is the drawable for types 1 to 3. Any other type must show no toast at
 * all.
 */
package com.talvozo.b2c.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.talvozo.b2c.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    /**
     * Shows one toast of the given type, checks its message and returns the resource id that the
     * image view's background was created from, so each type can be compared with its expected
     * drawable.
     */
    private int shownImage(int type) {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtil.showToastShort(app, "msg" + type, type);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("msg" + type, ((TextView) view.findViewById(R.id.toast_text)).getText().toString());
        return shadowOf(view.findViewById(R.id.toast_iv).getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachTypeShowsItsOwnImage() {
        assertEquals(R.drawable.toast_type1_img, shownImage(1));
        assertEquals(R.drawable.toast_type2_img, shownImage(2));
        assertEquals(R.drawable.toast_type3_img, shownImage(3));
    }

    @Test
    public void unknownTypeShowsNothing() {
        ToastUtil.showToastShort(RuntimeEnvironment.getApplication(), "x", 4);
        assertNull(ShadowToast.getLatestToast());
    }
}
