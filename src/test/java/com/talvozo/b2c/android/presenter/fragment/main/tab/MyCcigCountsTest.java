package com.talvozo.b2c.android.presenter.fragment.main.tab;

import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.presenter.activity.MainActivity;
import com.talvozo.b2c.android.user.UserSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "my" tab's order counts and coupon badge, from order.qty and my.coupon.get.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCcigCountsTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @After
    public void logOut() {
        UserSession.getInstance().saveUserInfo(null);
    }

    @Test
    public void theBadgesCountTheOrdersAndTheUnusedCoupons() throws Exception {
        Recorder.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View my = main.getSupportFragmentManager().findFragmentByTag("EFragment").getView();
        View coupons = my.findViewById(R.id.user_center_coupon_count);
        View toReceive = my.findViewById(R.id.my_not_receive_goods_count);
        LocalShopServer.await(() -> coupons.getVisibility() == View.VISIBLE && toReceive.getVisibility() == View.VISIBLE);

        // Nothing unpaid, 1001 to receive, 1002 to comment; coupons 9001 and 9002 unused.
        assertEquals(View.GONE, my.findViewById(R.id.my_not_pay_count).getVisibility());
        assertEquals("1 1 2", text(my, R.id.my_not_receive_goods_count) + " " + text(my, R.id.comment_add_to_count)
                + " " + text(my, R.id.user_center_coupon_count));
        assertEquals("小淘", text(my, R.id.talvozo_userNameTet));
    }
}
