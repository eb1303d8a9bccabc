/*
 * Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService). Maven Central serves
 * com.baidu.mobstat:mtj-sdk 4.0.7.6, but its classes do not load on a JVM under Robolectric
 * (VerifyError: class files without stack map frames). It accepts the calls and reports nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    /** A page comes to the front; accepted, nothing is reported. */
    public static void onResume(Context context) {
    }

    /** A page leaves the front; accepted, nothing is reported. */
    public static void onPause(Context context) {
    }
}
