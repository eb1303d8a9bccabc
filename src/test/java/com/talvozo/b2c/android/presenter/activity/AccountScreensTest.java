/*
 * Works the login, register, password, nick name, real name, logout and feedback screens as a user
 * would: it types into EditTexts, clicks buttons, then waits for the local shop server's reply
 * until the screen finishes or a toast appears. After each flow it checks the screen's result code
 * or result intent, UserSession, or the server's own store of sent codes and feedback. Some tests
 * then call the server again through UserActionModel to prove the change took effect there and not
 * only on the screen. Verification codes are read from server.store().codes(), so no code is typed
 * by hand.
 */
package com.talvozo.b2c.android.presenter.activity;

import static com.talvozo.b2c.android.Screens.open;
import static com.talvozo.b2c.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvozo.b2c.android.LocalShopServer;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.Recorder;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.user.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens against the shop server: each job as a user does it, through the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public final LocalShopServer server = new LocalShopServer();

    /**
     * setText fires the field's text watchers just as typing does. The register tests depend on
     * this, because the phone field's watcher decides whether the code button is enabled.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Many replies show only as a toast. ShadowToast gives null until a toast has been shown in
     * the current test.
     */
    private static void awaitToast() throws InterruptedException {
        LocalShopServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * The suppression is needed because the Recorder is built from the raw RequestCallback class.
     * Callers await either onRequestSuccess with the user's info or the failure for that session
     * id.
     */
    @SuppressWarnings("unchecked")
    private static Recorder<RequestCallback> user(String sessionId) {
        Recorder<RequestCallback> user = new Recorder<>(RequestCallback.class);
        UserActionModel.getUserInfo(sessionId, user.callback);
        return user;
    }

    /**
     * Opens a fresh LoginActivity and submits the account with the given password. Callers await
     * the outcome themselves, because success finishes the screen while failure only shows a
     * toast.
     */
    private LoginActivity tryLogin(String password) {
        LoginActivity screen = open(LoginActivity.class, new Intent());
        type(screen, R.id.login_usernameEdt, "talvozo01");
        type(screen, R.id.login_psdEdt, password);
        screen.findViewById(R.id.login_loginBtn).performClick();
        return screen;
    }

    @Test
    public void loginKeepsTheUserAndCloses() throws Exception {
        LoginActivity screen = tryLogin("abc123456");
        // Finishing marks a completed login. 30000 is the result code the screen hands back on
        // success.
        LocalShopServer.await(screen::isFinishing);

        assertEquals(30000, shadowOf(screen).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("小淘", UserSession.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void wrongPasswordIsShownAndNobodyLogsIn() throws Exception {
        LoginActivity screen = tryLogin("abc654321");
        awaitToast();

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open and the session stays empty, so a refused login changes nothing
        // locally.
        assertFalse(screen.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void fastRegisterWithTheSentCodeLogsTheNewUserIn() throws Exception {
        RegisterActivity screen = open(RegisterActivity.class, new Intent().putExtra("from", 12));
        type(screen, R.id.register_phoneEdit, "13700137000");
        screen.findViewById(R.id.btn_get_pwd).performClick();
        awaitToast();
        // The toast masks the middle four digits, so 13700137000 is shown as 137****7000.
        assertEquals("验证码已发送至137****7000", ShadowToast.getTextOfLatestToast());

        // The code is the server's record of the latest code sent to this number, which keeps the
        // test free of fixed codes.
        type(screen, R.id.register_fast_jiaoYanMaEdt, server.store().codes().latest("13700137000"));
        type(screen, R.id.register_fast_psd, "pass1234");
        screen.findViewById(R.id.register_fast_sendActionBtn).performClick();
        LocalShopServer.await(screen::isFinishing);

        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("register_success", false));
        // In the quick flow the phone number becomes the user name.
        assertEquals("13700137000", UserSession.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void backWhileTheCodeCountsDownOnlyAsksFirst() throws Exception {
        RegisterActivity screen = open(RegisterActivity.class, new Intent());
        type(screen, R.id.register_phoneEdit, "13700137002");
        screen.findViewById(R.id.btn_get_pwd).performClick();
        awaitToast();
        // Another valid number while the code counts down leaves the button off.
        type(screen, R.id.register_phoneEdit, "13700137003");
        assertFalse(screen.findViewById(R.id.btn_get_pwd).isEnabled());
        // Back is sent as a down and up pair so the activity sees a full key press. While the
        // countdown runs, that press must bring up a confirm dialog instead of finishing the
        // screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // The message is read through the dialog window's decor view, since the dialog's views are
        // not in the activity's hierarchy.
        assertEquals("注册尚未完成，确定退出吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.confirm_dialog_message));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fullRegisterLogsTheNewUserInUnderTheName() throws Exception {
        RegisterActivity screen = open(RegisterActivity.class, new Intent().putExtra("from", 12));
        type(screen, R.id.register_common_phoneEdt, "13700137001");
        screen.findViewById(R.id.register_common_jiaoyanBtn).performClick();
        awaitToast();

        type(screen, R.id.register_common_nameEdt, "韩梅梅");
        type(screen, R.id.register_common_jiaoyanCodeEdt, server.store().codes().latest("13700137001"));
        type(screen, R.id.register_common_pwdFstEdt, "pass1234");
        type(screen, R.id.register_common_pwdSondEdt, "pass1234");
        screen.findViewById(R.id.register_commen_sendActionBtn).performClick();
        LocalShopServer.await(screen::isFinishing);

        assertEquals(screen.getString(R.string.register_success_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("register_success", false));
        // In the full flow the entered name becomes the user name and the phone is kept as the
        // mobile, unlike the quick flow.
        assertEquals("韩梅梅 13700137001", UserSession.getInstance().getUserInfo().getUserName() + " "
                + UserSession.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void passwordChangeWithTheCodeThenOnlyTheNewOneLogsIn() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // No phone is typed here. The code goes to the logged-in user's number, whose latest code
        // is read below.
        CodeReceiveActivity codeScreen = open(CodeReceiveActivity.class, new Intent());
        codeScreen.findViewById(R.id.code_receive_btn_getcode).performClick();
        awaitToast();
        type(codeScreen, R.id.code_receive_edtxt_code, server.store().codes().latest("13800138000"));
        codeScreen.findViewById(R.id.code_receive_btn_next).performClick();
        // The next step starts an activity for result. peek waits without taking it, and get below
        // takes the intent that opens the password screen.
        LocalShopServer.await(() -> shadowOf(codeScreen).peekNextStartedActivityForResult() != null);

        ModifyLoginPwdActivity screen = open(ModifyLoginPwdActivity.class,
                shadowOf(codeScreen).getNextStartedActivityForResult().intent);
        type(screen, R.id.psdMD_oldPsdEdt, "abc123456");
        type(screen, R.id.psdMD_new1PsdEdt, "new123456");
        type(screen, R.id.psdMD_new2PsdEdt, "new123456");
        screen.findViewById(R.id.psdMD_tijiaoBtn).performClick();
        // The screen logs in again with the new password before it closes.
        LocalShopServer.await(screen::isFinishing);
        // 11 is the result code the password screen sets after the change and the fresh login.
        assertEquals(11, shadowOf(screen).getResultCode());

        Recorder<RequestCallback> old = new Recorder<>(RequestCallback.class);
        // The old password must now be refused with code 4, the same code a wrong password gets in
        // HttpHelperTest.
        UserActionModel.login("talvozo01", "abc123456", old.callback, null, null);
        assertEquals("4", old.<ResponseException>awaitFailure().getResultCode());
    }

    @Test
    public void findPasswordSetsANewOneAndTheCodeIsThenUsedUp() throws Exception {
        FindPsdActivity screen = open(FindPsdActivity.class, new Intent());
        type(screen, R.id.findPsd_phoneEdit, "13800138000");
        screen.findViewById(R.id.findPsd_nextBtn).performClick();
        // The reset area is awaited before the code is read, so the server has already recorded a
        // code for the number.
        LocalShopServer.await(() -> screen.findViewById(R.id.findpsd_resetArea).getVisibility() == View.VISIBLE);
        String code = server.store().codes().latest("13800138000");
        type(screen, R.id.findPsd_vdEdt, code);
        type(screen, R.id.findPsd_newPsdEdt, "reset1234");
        screen.findViewById(R.id.findPsd_sureBtn).performClick();
        LocalShopServer.await(screen::isFinishing);

        // The new password has to log in before the old code is tried again.
        LocalShopServer.logIn("talvozo01", "reset1234");
        Recorder<RequestCallback> again = new Recorder<>(RequestCallback.class);
        // Reusing the same code for another password must be refused, which shows that a code is
        // spent once it has been used.
        UserActionModel.resetPassword("13800138000", "again1234", code, again.callback);
        assertEquals("验证码错误或已失效", again.<ResponseException>awaitFailure().getResultMsg());
    }

    @Test
    public void findPasswordCodeCanBeAskedForAgainAfterAFailedResend() throws Exception {
        FindPsdActivity screen = open(FindPsdActivity.class, new Intent());
        type(screen, R.id.findPsd_phoneEdit, "13800138000");
        screen.findViewById(R.id.findPsd_nextBtn).performClick();
        LocalShopServer.await(() -> screen.findViewById(R.id.findpsd_resetArea).getVisibility() == View.VISIBLE);
        // The countdown keeps its count in its text: one second is left.
        ((TextView) screen.findViewById(R.id.findPsd_timeTet)).setText("1");
        View resend = screen.findViewById(R.id.again_tv);
        // The wait holds until the countdown, shortened by the text set above, has given the
        // resend view a click listener.
        LocalShopServer.await(resend::hasOnClickListeners);
        // With the server stopped the resend fails. The check below is that the view returns to
        // its resend text and stays clickable, so the user can ask again.
        server.stop();
        resend.performClick();
        awaitToast();

        assertEquals("重新获取 true", text(screen, R.id.again_tv) + " " + resend.isClickable());
    }

    @Test
    public void newNickNameComesBackFromTheServer() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        ChangeNickNameActivity screen = open(ChangeNickNameActivity.class, new Intent().putExtra("bd", "1990-01-01"));
        // A name with a space and a plus sign checks that both characters survive the trip to the
        // server and back unchanged.
        type(screen, R.id.change_nick_name_edit, "淘 气+1");
        screen.findViewById(R.id.change_nick_name_btn_save).performClick();
        LocalShopServer.await(screen::isFinishing);

        assertEquals("淘 气+1", UserSession.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void realNameIsVerifiedAndKept() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        RenZhengActivity screen = open(RenZhengActivity.class, new Intent());
        type(screen, R.id.renzheng_nameEdt, "李雷");
        type(screen, R.id.renzheng_idEdt, "11010519491231002X");
        screen.findViewById(R.id.renzheng_saveBtn).performClick();
        LocalShopServer.await(screen::isFinishing);
        // 12 is the result code the screen sets after a successful verification.
        assertEquals(12, shadowOf(screen).getResultCode());

        // The values are read back from the server with the current session, not from the screen,
        // so they prove the server kept them.
        UserInfo kept = user(UserSession.getInstance().getSessionId()).await("onRequestSuccess");
        assertTrue(kept.getRealNameValidate());
        assertEquals("李雷", kept.getRealName());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerToo() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        // The session id is saved before logout because the session forgets it. The server must
        // then refuse that id with code 21.
        String sessionId = UserSession.getInstance().getSessionId();
        SetActivity screen = open(SetActivity.class, new Intent());
        screen.findViewById(R.id.exit_login).performClick();
        LocalShopServer.await(screen::isFinishing);

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("21", user(sessionId).<ResponseException>awaitFailure().getResultCode());
    }

    @Test
    public void feedbackIsKeptByTheServer() throws Exception {
        LocalShopServer.logIn("talvozo01", "abc123456");
        FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
        type(screen, R.id.feedback_contentEdt, "希望增加夜间模式");
        type(screen, R.id.feedback_contectEdt, "13800138000");
        screen.findViewById(R.id.feedBackBtn).performClick();
        LocalShopServer.await(screen::isFinishing);

        assertEquals(screen.getString(R.string.feed_back_success_hint), ShadowToast.getTextOfLatestToast());
        // The server's feedback store is compared as JSON: the typed content and contact appear
        // exactly as entered, alongside the user id and the type the request carried.
        assertEquals("[{\"userId\":\"10001\",\"type\":\"7\",\"content\":\"希望增加夜间模式\",\"way\":\"13800138000\"}]",
                server.store().feedback().toString());
    }
}
