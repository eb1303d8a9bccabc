/*
 * Checks how TalvozoCountDownTimer writes the remaining time into a TextView. The "flash" style
 * shows days plus hh:mm:ss, and the "act" style shows days, hours, minutes and seconds with unit
 * characters. A started timer must keep updating until it shows the finished text.
 */
package com.talvozo.b2c.android.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TalvozoCountDownTimerTest {

    private final TextView text = new TextView(RuntimeEnvironment.getApplication());

    @Test
    public void flashAndActShowTheRemainingTimeInTheirFormats() {
        TalvozoCountDownTimer flash = new TalvozoCountDownTimer(text, 0, 1000, "flash");
        // 90061000 ms is 90061 s; one day (86400 s) leaves 3661 s, which is 1 h, 1 min and 1 s.
        flash.onTick(90061000L);
        assertEquals("1天 01:01:01", text.getText().toString());
        // A tick a few ms short of a whole second still shows that second.
        flash.onTick(59995L);
        assertEquals("0天 00:01:00", text.getText().toString());
        new TalvozoCountDownTimer(text, 0, 1000, "act").onTick(3723000L);
        assertEquals("0天01时02分03秒", text.getText().toString());
    }

    @Test
    public void runningTimerEndsWithTheFinishedText() {
        TalvozoCountDownTimer timer = new TalvozoCountDownTimer(text, 3000, 1000, "act");
        timer.start();
        // After the main looper advances 1.5 s into the 3 s run, the display must show two whole
        // seconds left.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("0天00时00分02秒", text.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("已结束", text.getText().toString());
    }
}
