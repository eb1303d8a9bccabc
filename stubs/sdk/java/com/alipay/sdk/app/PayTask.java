/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). Maven Central serves
 * com.alipay.sdk:alipaysdk-android 15.8.40, but it does not run here: its code reads an R of its
 * own built over androidx resources (NoClassDefFoundError com/alipay/sdk/R$string under
 * Robolectric), and it pays only in the Alipay app or on Alipay's own web pages.
 * This stand-in pays nothing: every payment answers cancelled (resultStatus 6001), unless a
 * test has called setNextPaidForTest, which makes the next payment alone answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payment answers paid, the ones after it cancelled again. */
    public static void setNextPaidForTest() {
        nextPaid = true;
    }

    /**
     * Pays the order that orderInfo describes and answers in Alipay's result form,
     * resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo) {
        if (nextPaid) {
            nextPaid = false;
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        // Only 9000 or 6001 come back here; the real SDK also answers other codes, such as 4000
        // for a failed payment.
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
