/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve. There is
 * no QQ app to share through: every share reports cancelled to its listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Share to a QQ chat: reports cancelled. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /** Share to QZone: reports cancelled. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }
}
