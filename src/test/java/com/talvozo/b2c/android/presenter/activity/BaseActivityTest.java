/*
 * Checks behaviour that every screen gets from its base activity under Robolectric, with a
 * LocalShopServer rule backing each test. The first test follows the title bar, a screen that
 * hides it, and the retry overlay. The second test fakes the process importance on the
 * ActivityManager shadow and drives one activity through stop and restart with its
 * ActivityController. It then checks which manifest receiver got the last broadcast, what types
 * the stats queue in SqlImpl gained, and the last_step flag in shared preferences.
 */
package com.talvozo.b2c.android.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.broadcast_receiver.BackgroundReceiver;
import com.talvozo.b2c.android.broadcast_receiver.ForegroundReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import symeto.appdataanalysis.dbhelper.SqlImpl;
import symeto.appdataanalysis.entity.AllData;
import symeto.appdataanalysis.entity.PassParameter;

/**
 * What every screen gets from BaseActivity: the title bar, the retry overlay, and the reports of
 * the app going to the background and coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A fresh server runs for each test; its url() gives PromotionActivity a page to load.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    @Test
    public void theTitleBarShowsTheTitleAndGoesBackAndTheRetryOverlayRetries() throws Exception {
        // setup() runs create, start and resume, so the views exist and are laid out before
        // findViewById and isShown are used.
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.titleBarFrame).isShown());
        assertEquals("设置", ((TextView) settings.findViewById(R.id.default_top_bar_title)).getText().toString());
        // The left button of the top bar closes the screen, which shows up as isFinishing rather
        // than as a new activity.
        settings.findViewById(R.id.default_top_bar_left_btn_layout).performClick();
        assertTrue(settings.isFinishing());
        // A screen that keeps its own top bar has none.
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class,
                new Intent().putExtra("promotionUrl", server.url() + "/")).setup().get();
        // The frame must be GONE, not just hidden, so it takes no space above the screen's own
        // bar.
        assertEquals(View.GONE, promotion.findViewById(R.id.titleBarFrame).getVisibility());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The overlay starts hidden; clicking it still runs the screen's action, here the login.
        View retry = login.findViewById(R.id.retry);
        assertFalse(retry.isShown());
        ((EditText) login.findViewById(R.id.login_usernameEdt)).setText("talvozo01");
        ((EditText) login.findViewById(R.id.login_psdEdt)).setText("abc123456");
        // The credentials are typed before the click so the retried login can succeed and close
        // the screen.
        retry.performClick();
        // The login answers asynchronously, so the finish is awaited instead of asserted at once.
        LocalShopServer.await(login::isFinishing);
    }

    /**
     * Replaces the shadow ActivityManager's process list with one entry for this process, matched
     * by pid and package name. Code that asks whether the app is in front then sees the given
     * importance, CACHED or FOREGROUND here.
     */
    private static void importance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = importance;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    /** The screen's last broadcast went to the receiver of the manifest, which has run by now. */
    private static void delivered(Application app, Class<? extends BroadcastReceiver> receiver) {
        // Idling the main looper first delivers the pending broadcasts, so their receivers have
        // run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast counts; if none was sent, get(-1) throws instead of failing
        // the assertion.
        assertEquals(receiver.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
    }

    /**
     * Reads back every stored AllData row through a new SqlImpl and returns their types in the
     * order searchAllData gives them.
     */
    private static List<Integer> queued(Application app) {
        List<Integer> types = new ArrayList<>();
        for (AllData data : new SqlImpl(app).searchAllData(AllData.class)) {
            types.add(data.getType());
        }
        return types;
    }

    @Test
    public void leavingForTheBackgroundEndsTheStatsAndComingBackStartsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stats recorders write to this test's queue; no upload runs meanwhile.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("periodtime", 3600);
        // Must run before the screen is built so its lifecycle calls find the stats side set up.
        new PassParameter(app);
        ActivityController<SetActivity> screen = Robolectric.buildActivity(SetActivity.class).setup();
        // Rows left by setup are counted here, so later checks look only at what leaving and
        // returning add.
        int before = queued(app).size();

        // The importance is set before pause and stop, because the background check runs during
        // those calls.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        screen.pause().stop();
        delivered(app, BackgroundReceiver.class);
        // The stats recorders insert from an AsyncTask's onPostExecute.
        LocalShopServer.await(() -> queued(app).size() > before);
        // The default is true, so this passes only if leaving actually wrote false.
        assertFalse(app.getSharedPreferences("talvozo_last_step_prefs", Context.MODE_PRIVATE).getBoolean("last_step", true));
        List<Integer> types = queued(app);
        // The newest queued row, type 2, marks the app going to the background.
        assertEquals(2, (int) types.get(types.size() - 1));

        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        screen.restart().start().resume();
        delivered(app, ForegroundReceiver.class);
        // subList(before, size) skips the older rows, so an earlier type 1 cannot satisfy this
        // wait for the coming-back row.
        LocalShopServer.await(() -> queued(app).subList(before, queued(app).size()).contains(1));
        // The default here is false, so only a written true passes.
        assertTrue(app.getSharedPreferences("talvozo_last_step_prefs", Context.MODE_PRIVATE).getBoolean("last_step", false));
    }
}
