/*
 * Writes debug messages to Logcat under one shared tag while IS_DEBUG is true, prefixing each with
 * the caller's tag and a counter shared by both overloads, e.g. "Net_3".
 */
package com.talvozo.b2c.android.utils;

public class LogUtil {
    static boolean IS_DEBUG = true;
    static String TAG = "AppLog";
    static  int logCount = 0;

    public  static void Show(String tag, String msg ){
        if(IS_DEBUG ){
            android.util.Log.d(TAG,tag+"_"+(logCount++)+"\n"+msg);
        }
    }

    public  static void Show(String tag, int val ){
        if(IS_DEBUG ){
            android.util.Log.d(TAG,tag+"_"+(logCount++)+"\n"+String.valueOf(val));
        }
    }
}
