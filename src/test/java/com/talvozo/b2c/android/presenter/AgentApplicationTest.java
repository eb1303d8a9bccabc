/*
 * Checks that the application Robolectric starts is AgentApplication, and that its start-up has
 * initialised Fresco and installed CatchHandler as the default uncaught exception handler. It then
 * checks that AgentApplication.exit finishes every activity added through addActivity, after which
 * Misc.isForeground no longer reports the class.
 */
package com.talvozo.b2c.android.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talvozo.b2c.android.utils.CatchHandler;
import com.talvozo.b2c.android.utils.Misc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgentApplicationTest {

    @Test
    public void startInitialisesImageLoadingAndTheCrashHandler() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AgentApplication);
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(Fresco.getImagePipeline() != null);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CatchHandler);
    }

    @Test
    public void exitFinishesEveryOpenScreen() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AgentApplication.getInstance().addActivity(first);
        AgentApplication.getInstance().addActivity(second);
        // Both screens are set up and registered, so Misc.isForeground reports the class before
        // exit. The false result after exit is therefore caused by exit alone.
        assertTrue(Misc.isForeground(Activity.class));

        AgentApplication.exit();

        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(Misc.isForeground(Activity.class));
    }
}
