/*
 * Tests the two payment entry points. The UnionPay path starts PayActivity for a result with the
 * trade number as "tn", and that activity finishes at once with "cancel". Alipay's PayTask.pay
 * returns the cancelled status. setNextPaidForTest makes only the next answer a paid one, after
 * which both paths go back to cancel.
 */
package com.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The payment stand-ins pay nothing unless the test itself asks for one paid answer. */
@RunWith(RobolectricTestRunner.class)
public class PaymentStandInTest {

    /**
     * Creates PayActivity from the captured intent, requires it to be finishing already after
     * onCreate, and reads the pay_result extra from the result it set.
     */
    private static String payResult(Intent payIntent) {
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, payIntent).create().get();
        assertTrue(payScreen.isFinishing());
        return shadowOf(payScreen).getResultIntent().getStringExtra("pay_result");
    }

    @Test
    public void unionPayAnswersCancelledUnlessTheTestSetsPaid() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        UPPayAssistEx.startPayByJAR(shop, PayActivity.class, null, null, "201601010001", "00");
        Intent payIntent = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals("201601010001", payIntent.getStringExtra("tn"));

        assertEquals("cancel", payResult(payIntent));
        PayActivity.setNextPaidForTest();
        assertEquals("success", payResult(payIntent));
        // This third call shows that one answer uses up the paid flag.
        assertEquals("cancel", payResult(payIntent));
    }

    @Test
    public void alipayAnswersCancelledUnlessTheTestSetsPaid() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new PayTask(shop).pay("out_trade_no=1").startsWith("resultStatus={6001}"));
        PayTask.setNextPaidForTest();
        assertTrue(new PayTask(shop).pay("out_trade_no=1").startsWith("resultStatus={9000}"));
        assertTrue(new PayTask(shop).pay("out_trade_no=1").startsWith("resultStatus={6001}"));
    }
}
