/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no registry
 * serves (Maven Central has only the JPush server API). It accepts the calls the app makes and
 * pushes nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Called when a screen comes to the front; accepted, nothing is sent. */
    public static void onResume(Context context) {
    }

    /** Called when a screen leaves the front; accepted, nothing is sent. */
    public static void onPause(Context context) {
    }
}
