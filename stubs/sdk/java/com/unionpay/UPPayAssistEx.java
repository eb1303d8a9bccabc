/*
 * Stand-in for the UnionPay payment plug-in (com.unionpay.UPPayAssistEx), which Maven Central
 * does not serve. It starts the payment screen that the caller names (the stand-in
 * com.unionpay.uppay.PayActivity) for a result; the answer comes back to the caller's
 * onActivityResult in the "pay_result" extra.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    /** The request code of the payment screen's result. */
    private static final int REQUEST_CODE = 10;

    /**
     * Starts the payment of the order with flow number tn; mode "00" is the live service,
     * "01" the test one. Returns 0 once the payment screen is started.
     */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
