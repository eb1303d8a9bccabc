/*
 * Once init is called on the shared instance from getInstance, any exception that no thread
 * catches has its stack trace printed and the application shut down through
 * AgentApplication.prepareExit and exit.
 */
package com.talvozo.b2c.android.utils;

import com.talvozo.b2c.android.presenter.AgentApplication;

public class CatchHandler implements Thread.UncaughtExceptionHandler {

    private static CatchHandler mCatchHandler = new CatchHandler();

    public synchronized static CatchHandler getInstance() {
        if (mCatchHandler == null) {
            mCatchHandler = new CatchHandler();
        }
        return mCatchHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            ex.printStackTrace();
        }
        AgentApplication.prepareExit();
        AgentApplication.exit();
    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

}
