/*
 * Exercises the "my" tab of MainActivity and the screens its rows open (settings, about, service,
 * help, agreement and account editing) against LocalShopServer. Tests log in with
 * LocalShopServer.logIn before building a screen. They change server data by editing
 * server.store().seed() and read it back with findUser. Dialogs are taken from
 * ShadowDialog.getLatestDialog, so checkVersion compares against the dialog shown before it clicks
 * to tell when a new one has appeared. Popup windows outside the activity's view tree are reached
 * through shown(), which searches every window root, newest first.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.fetch;
import static com.talvozo.b2c.android.Screens.started;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvozo.b2c.android.LocalShopServer;
import com.alibaba.fastjson.JSONObject;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.imageload.config.ImageConfig;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * The "my" tab and the screens its rows open: settings, about, service, help.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Each test gets its own server, so seed edits in one test do not leak into another.
     */
    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /** The "my" tab as MainActivity shows it. */
    private static View myTab(MainActivity main) {
        // The click switches tabs through a fragment transaction. Idling the main looper lets it
        // commit before the fragment is looked up by its tag.
        main.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("EFragment").getView();
    }

    @Test
    public void myTabShowsTheUserWithOrderAndCouponCountsAndItsRowsOpenTheirScreens() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = myTab(main);
        // The counts arrive from the server after the tab shows. Waiting until both are visible
        // keeps the test from reading labels that have not been filled in yet.
        LocalShopServer.await(() -> tab.findViewById(R.id.user_center_coupon_count).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.comment_add_to_count).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_login_status).getVisibility());
        assertEquals("小淘", text(tab, R.id.talvozo_userNameTet));
        // This user has no unpaid order, so that badge stays hidden. The other three badges read
        // 1, 1 and 2.
        assertEquals(View.GONE, tab.findViewById(R.id.my_not_pay_count).getVisibility());
        assertEquals("1 1 2", text(tab, R.id.my_not_receive_goods_count) + " " + text(tab, R.id.comment_add_to_count)
                + " " + text(tab, R.id.user_center_coupon_count));

        tab.findViewById(R.id.my_receive_goods_address).performClick();
        Intent addresses = started(main);
        assertEquals(ReceiveGoodsAddressActivity.class.getName(), addresses.getComponent().getClassName());
        // The address row opens the address list in edit mode.
        assertTrue(addresses.getBooleanExtra("extra_is_edit", false));
        int[] rows = {R.id.all_order, R.id.my_not_pay_order, R.id.my_not_receive_goods_order, R.id.comment_add_to,
                R.id.exchange_goods_rl, R.id.my_coupon, R.id.my_feedback, R.id.talvozo_user_icon};
        StringBuilder opened = new StringBuilder();
        for (int row : rows) {
            tab.findViewById(row).performClick();
            Intent next = started(main);
            // The regex strips everything up to the last dot, so
            // ".presenter.activity.OrderListActivity" yields "OrderListActivity". The order type
            // is appended only for rows that pass one.
            opened.append(next.getComponent().getShortClassName().replaceAll(".*\\.", ""))
                    .append(next.hasExtra("extra_order_type") ? " " + next.getSerializableExtra("extra_order_type") : "").append(',');
        }
        assertEquals("OrderListActivity ALL,OrderListActivity UN_PAY,OrderListActivity UN_RECEIVED,"
                + "OrderListActivity WAIT_COMMENT,ExchangeGoodsActivity,CouponActivity,FeedbackActivity,AccountSafeActivity,",
                opened.toString());
    }

    @Test
    public void withoutANicknameTheTabShowsTheMobile() throws Exception {
        // The second seeded user loses its nickname, so the tab has to fall back to the mobile
        // number.
        server.store().seed().getJSONArray("users").getJSONObject(1).remove("nickName");
        LocalShopServer.logIn("talvozo02", "xyz654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("13900139000", text(myTab(main), R.id.talvozo_userNameTet));
    }

    @Test
    public void loggedOutTheRowsAskForTheLoginExceptHelpServiceAndSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = myTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_unlogin_status).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_login_status).getVisibility());

        // The two arrays are paired by index. Logged out, only the address row goes to
        // LoginActivity, while help, service, settings and register open their own screens.
        int[] rows = {R.id.my_receive_goods_address, R.id.my_help, R.id.customer_service, R.id.setting_bt, R.id.btn_register};
        Class<?>[] screens = {LoginActivity.class, HelpActivity.class, ServiceActivity.class, SetActivity.class, RegisterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCacheFolder() throws Exception {
        // The cache folder sits on external storage at the path ImageConfig gives. The test plants
        // a file there before the settings screen measures it.
        File cache = new File(Environment.getExternalStorageDirectory(), ImageConfig.getImagePipelineCacheDir());
        File image = new File(cache, "v2/0/image.cnt");
        assertTrue(image.getParentFile().mkdirs());
        try (RandomAccessFile file = new RandomAccessFile(image, "rw")) {
            // 1536 × 1024 bytes is 1.5 × 1024 × 1024, shown as "1.5MB", so the size label divides
            // by 1024 twice and keeps one decimal.
            file.setLength(1536 * 1024);
        }
        SetActivity screen = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("1.5MB", text(screen.getWindow().getDecorView(), R.id.cache_size));
        // No one is logged in here, so the logout button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.exit_login).getVisibility());

        screen.findViewById(R.id.rl_clear).performClick();
        // Nothing is deleted until the confirm dialog's right button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_right_button).performClick();

        // The whole cache folder is removed, not just the planted file, and the label then reads
        // 0.0MB.
        assertFalse(cache.exists());
        assertEquals("0.0MB", text(screen.getWindow().getDecorView(), R.id.cache_size));
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    /** Puts version 1.1 (code 2) on the server, a forced update with strategy "1". */
    private void newVersion(String strategy) {
        // Editing the first seeded version entry with a version code of 2 makes the check report
        // an update. Strategy "0" is used below as an optional update and "1" as a forced one.
        JSONObject version = server.store().seed().getJSONArray("appVersions").getJSONObject(0);
        version.put("versionCode", "2");
        version.put("versionName", "1.1");
        version.put("strategy", strategy);
    }

    private static Dialog checkVersion(AboutUsActivity screen) throws InterruptedException {
        // The dialog shown before the click is remembered so that it is not taken for the check's
        // answer.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.about_us_check_version_layout).performClick();
        // The check ends either with a toast (already newest) or with a new ConfirmDialog (update
        // or retry). Because && binds tighter than ||, the dialog has to be both new and a
        // ConfirmDialog, so other dialogs shown in between do not end the wait.
        LocalShopServer.await(() -> ShadowToast.getTextOfLatestToast() != null
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // When only a toast appeared, this returns whatever dialog was latest before, possibly
        // null. Callers that expect a toast ignore the result.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutShowsTheVersionAndSaysWhenItIsTheNewest() throws Exception {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("当前版本：1.0", text(screen.getWindow().getDecorView(), R.id.about_us_current_version_name));
        checkVersion(screen);
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOptionalUpdateOffersTheDownloadAndTheAppStays() throws Exception {
        newVersion("0");
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Dialog dialog = checkVersion(screen);
        assertEquals("版本更新1.1", ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).getText().toString());
        // An optional update can be dismissed.
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.confirm_dialog_right_button).performClick();
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download is opened as a VIEW intent on the apk address the server gives.
        assertEquals(server.url() + "/app/download/b2client/talvozo-b2c-1.0.apk", download.getDataString());
        // Even after a second the screen stays open, unlike the forced case below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndTheAppExitsAfterTheDownloadOpens() throws Exception {
        newVersion("1");
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Dialog dialog = checkVersion(screen);
        // A forced update cannot be cancelled and hides its left button, so the download is the
        // only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_dialog_left_button).getVisibility());

        dialog.findViewById(R.id.confirm_dialog_right_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // The exit comes with a delay. The screen is still open right after the download starts
        // and is finishing once the looper has run 500 ms.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aForcedUpdateIsOfferedAgainAtTheNextStartFromWhatWasKept() throws Exception {
        newVersion("1");
        checkVersion(Robolectric.buildActivity(AboutUsActivity.class).setup().get());
        // Stopping the server means the dialog at the next start cannot come from a new request.
        // It must come from what the earlier check stored.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本更新1.1", ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).getText().toString());
        dialog.findViewById(R.id.confirm_dialog_right_button).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Only the path is compared, since the address is read from what was stored rather than
        // from the running server.
        assertTrue(download.getDataString().endsWith("/app/download/b2client/talvozo-b2c-1.0.apk"));
    }

    @Test
    public void aFailedCheckAfterAForcedUpdateOnlyOffersToRetry() throws Exception {
        newVersion("1");
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        checkVersion(screen);
        // With the server gone, the second check fails. Because a forced update was already known,
        // the failure shows a retry dialog that cannot be dismissed.
        server.stop();
        Dialog retry = checkVersion(screen);

        assertEquals("网络连接失败请重试", ((TextView) retry.findViewById(R.id.confirm_dialog_message)).getText().toString());
        assertFalse(shadowOf(retry).isCancelable());
        // Retrying closes it, so repeated failures do not stack retry dialogs.
        retry.findViewById(R.id.confirm_dialog_right_button).performClick();
        assertFalse(retry.isShowing());
    }

    @Test
    public void serviceCallsTheServiceNumberOrWritesAMail() throws Exception {
        ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        screen.findViewById(R.id.rl_service_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation quotes the number in its dashed form.
        assertEquals("确定拨打400-000-0000?", ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).getText().toString());
        dialog.findViewById(R.id.confirm_dialog_right_button).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        // After confirming, the number is dialled without dashes through ACTION_CALL, not
        // ACTION_DIAL, and the dialog closes.
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getDataString());
        assertFalse(dialog.isShowing());

        screen.findViewById(R.id.rl_service_email).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_right_button).performClick();
        // The mail intent is wrapped in a chooser, so the SENDTO intent is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@mail.example", mail.getAction() + " " + mail.getDataString());
    }

    @Test
    public void helpAndTheAgreementShowTheirPages() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView page = (WebView) help.findViewById(R.id.help_webview);
        // Help loads the index page from the server, and the page's phone link is a tel: link.
        assertEquals(server.url() + "/index.htm", shadowOf(page).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("href=\"tel:4000000000\""));
        // Links of other schemes go to the system.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4000000000"));
        // Returning true keeps the WebView from loading the link. Instead an activity is started
        // with it.
        assertEquals("tel:4000000000", shadowOf(help).getNextStartedActivity().getDataString());

        CheckAgreementActivity agreement = Robolectric.buildActivity(CheckAgreementActivity.class).setup().get();
        String url = shadowOf((WebView) agreement.findViewById(R.id.agreement_html)).getLastLoadedUrl();
        // The agreement is loaded from the app's assets, not from the server.
        assertEquals("file:///android_asset/agreement.html", url);
        try (InputStream in = agreement.getAssets().open("agreement.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>用户注册协议</title>"));
        }
    }

    /** The view with this id in the window shown last that holds one (a popup window's). */
    static View shown(int id) {
        // Every window root is listed in the order added. Searching from the end finds a popup
        // over the activity before the activity's own views.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Failing here means no open window holds the id, for example when the popup did not open.
        throw new AssertionError("no window shows " + id);
    }

    private static void confirm(AccountSafeActivity screen, int row, int[] wheels, int[] items) throws InterruptedException {
        // Clicking the row opens the wheel popup. Each wheel is set to its index, and then the
        // popup's confirm button is pressed.
        screen.findViewById(row).performClick();
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) shown(wheels[i])).setCurrentItem(items[i]);
        }
        shown(R.id.talvozo_pw_confirm).performClick();
    }

    @Test
    public void genderAndBirthdayPickedOnTheWheelsAreKeptByTheServer() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        AccountSafeActivity screen = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("男", text(root, R.id.select_sex_tv));

        // Index 1 on the gender wheel is "女", which the server stores as gender 2.
        confirm(screen, R.id.account_sex_layout, new int[] {R.id.account_wheel_view}, new int[] {1});
        assertEquals("女", text(root, R.id.select_sex_tv));
        LocalShopServer.await(() -> UserSession.getInstance().getUserInfo().getGender() == 2);

        confirm(screen, R.id.account_birthday_layout, new int[] {R.id.date_select_year, R.id.date_select_month,
                R.id.date_select_day}, new int[] {1995 - 1700, 5, 14});
        LocalShopServer.await(() -> "1995年06月15日".equals(text(root, R.id.select_birthday_tv)));
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        // The change reached the server, and editing the gender left the nickname as it was.
        assertEquals(2, server.store().findUser("userName", "talvozo01").getIntValue("gender"));
        assertEquals("小淘", UserSession.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void aRefusedEditOrABirthdayAfterTodayChangesNothing() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        AccountSafeActivity screen = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // The refusal is told and leaves no loading dialog.
        UserSession.getInstance().setSessionId("ended");
        confirm(screen, R.id.account_sex_layout, new int[] {R.id.account_wheel_view}, new int[] {2});
        LocalShopServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A year past the current one always gives a date after today. It is refused by the screen
        // without any request.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        confirm(screen, R.id.account_birthday_layout, new int[] {R.id.date_select_year}, new int[] {nextYear - 1700});
        assertEquals("生日不能晚于今天", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.store().findUser("userName", "talvozo01");
        // Neither refused change reached the server: gender is still 1 and the birthday is the
        // seeded value.
        assertEquals("1 631152000000", user.getIntValue("gender") + " " + user.getLongValue("birthday"));

        // The refused date is not kept: a later gender change is saved.
        LocalShopServer.logIn("talvozo01", "abc123456");
        confirm(screen, R.id.account_sex_layout, new int[] {R.id.account_wheel_view}, new int[] {1});
        // Logging in again restored a valid session. The wait passes once the server's record for
        // this user shows gender 2.
        LocalShopServer.await(() -> user.getIntValue("gender") == 2);
    }
}
