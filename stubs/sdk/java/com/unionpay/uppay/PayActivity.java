/*
 * Stand-in for the UnionPay plug-in's payment screen (com.unionpay.uppay.PayActivity), which
 * Maven Central does not serve. It pays nothing: it finishes at once with "pay_result" =
 * "cancel", unless a test has called setNextPaidForTest, which makes the next payment alone
 * answer "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static volatile boolean nextPaid;

    /** For tests only: the next payment answers paid, the ones after it cancelled again. */
    public static void setNextPaidForTest() {
        nextPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only success or cancel come back; the real plug-in can also answer "fail".
        String payResult = nextPaid ? "success" : "cancel";
        nextPaid = false;
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
