/*
 * Holds the process-wide application instance. onCreate stores it and sets up image loading and
 * the crash handler. Each screen then registers itself in a list, and the static helpers use that
 * list to finish one class of screen, several classes, or all of them. The instance also serves
 * the app font and holds a payment-result listener for as long as something has set it.
 */
package com.talvozo.b2c.android.presenter;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Process;

import com.talvozo.b2c.android.utils.CatchHandler;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.view.MyTextViewFont;
import com.talvozo.b2c.android.wxapi.WXPayEntryActivity.PayResultListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化图片加载与全局异常处理，持有打开的界面、统一字体与支付结果监听。
 */
public class AgentApplication extends Application {

    /**
     * Set in onCreate and read by the static helpers; of these, only prepareExit checks it for
     * null.
     */
    private static AgentApplication instance;

    /**
     * Open screens, oldest first. BaseActivity adds each in onCreate and removes it in onDestroy.
     */
    private final List<Activity> activities = new LinkedList<Activity>();

    private PayResultListener payResultListener;

    public static AgentApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoaderUtil.initialize(this);
        CatchHandler.getInstance().init();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The screen opened last that is still open, or null.
     */
    public Activity getTopActivity() {
        // The list keeps insertion order, so its last entry is the newest registered screen.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, so removeActivity calls made while screens are finishing cannot
        // disturb the loop over the shared list.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Matches the exact class only; subclasses of cls stay open.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open screen of the given classes.
     */
    public static void finishActivities(Class[] classes) {
        for (Class<?> cls : classes) {
            instance.finishActivity(cls);
        }
    }

    /**
     * Finishes every open screen.
     */
    public static void prepareExit() {
        if (instance == null) {
            return;
        }
        for (Activity activity : new ArrayList<Activity>(instance.activities)) {
            activity.finish();
        }
        // Cleared at once because the finished screens reach onDestroy only later; their
        // removeActivity calls then find nothing to remove.
        instance.activities.clear();
    }

    /**
     * Finishes every open screen and ends the process.
     */
    public static void exit() {
        prepareExit();
        // Kills the process without waiting for the finished screens to reach onDestroy.
        Process.killProcess(Process.myPid());
    }

    /**
     * The app font, the one MyTextViewFont shows.
     */
    public Typeface getTypeface() {
        return MyTextViewFont.getAppFont(this);
    }

    public PayResultListener getPayResultListener() {
        return payResultListener;
    }

    public void setPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }
}
