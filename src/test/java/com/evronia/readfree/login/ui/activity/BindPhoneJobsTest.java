/*
 * Drives the phone-binding flows through the app's own screens. Each route is opened with ARouter,
 * each screen is opened from the intent the previous one started, and the test types into fields
 * and clicks buttons. It then waits until a screen finishes or a toast appears, and only then
 * checks the account store and the inherited server. SMS codes are read back from that server for
 * the exact number, so every bind passes the code check. Users and sign-ins are set up per test
 * through AccountTestSupport, and most tests register or sign in their own user first.
 */
package com.evronia.readfree.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Phone binding: after sign-in, the bind-phone dialog and the third-party bind screens. */
public class BindPhoneJobsTest extends AccountTestSupport {

    /**
     * Replaces the text of the EditText with this id. A missing id fails with NullPointerException
     * and a view of another type with ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The e-mail account has no phone, so the sign-in is expected to open the security prompt.
     * Binding then runs prompt, BindPhoneActivity, PhoneCodeActivity, each screen opened from the
     * one before.
     */
    @Test
    public void signInWithoutAPhonePromptsAndBindsOneWithTheServersSmsCode() {
        registerByEmail("reader301@example.com", "没手机的人", "abc12345");
        // Logging out makes the sign-in below go through the login screen rather than an existing
        // session.
        AccountManager.logout();

        ARouter.getInstance().build("/account/login").navigation();
        LoginActivity login = open(nextScreen());
        ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(true);
        type(login, R.id.account_et, "reader301@example.com");
        type(login, R.id.pwd_et, "abc12345");
        // The agreement box is checked first; unchecked, the click only shows the agreement toast.
        login.findViewById(R.id.login_bt).performClick();

        // the account has no phone: the security prompt follows the sign-in
        AccountSecurityPromptActivity prompt = open(nextScreen());
        // Checked once the prompt is open: the sign-in already counts even though the phone is
        // still unbound.
        assertTrue(AccountManager.isLogin());
        prompt.findViewById(R.id.tv_prompt_bind_phone).performClick();
        BindPhoneActivity bind = open(nextScreenFor(prompt));
        type(bind, R.id.phone_et, "13900000301");
        bind.findViewById(R.id.commit_bt).performClick();

        PhoneCodeActivity code = open(nextScreenFor(bind));
        // The code is read from the server's record for this number, so it matches whatever the
        // send step issued.
        type(code, R.id.code_et, server.lastVerifyCode("13900000301"));
        code.findViewById(R.id.commit_bt).performClick();
        // The result code and toast asserted below only exist once the code screen has finished.
        idleUntil(code::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals(text(R.string.tips_account_bind_phone_succeed), lastToast());
        // The stored phone keeps the first three and last four digits: 13900000301 is saved as
        // 139****0301.
        assertEquals("139****0301", AccountManager.getString("phone", ""));
        // the server knows the number now: it signs the user in by it
        assertTrue(serverAccepts("13900000301", "abc12345"));
    }

    /**
     * The first number's code screen is abandoned. A second commit within the minute must still
     * send a fresh SMS to the new number and bind it.
     */
    @Test
    public void aSecondNumberEnteredWithinAMinuteGetsItsOwnSmsCodeAndBinds() {
        registerByEmail("reader303@example.com", "换了号码", "abc12345");
        ARouter.getInstance().build("/account/bind/phone").withInt("type", 0).navigation();
        BindPhoneActivity bind = open(nextScreen());

        // a mistyped number first: its code screen opens, and the user goes back from it
        type(bind, R.id.phone_et, "13900000303");
        bind.findViewById(R.id.commit_bt).performClick();
        // Going back from the first code screen leaves the same bind screen open, and its field is
        // retyped below.
        open(nextScreenFor(bind)).onBackPressed();

        // the right number at once: an SMS goes to it, and its code binds it
        type(bind, R.id.phone_et, "13900000304");
        bind.findViewById(R.id.commit_bt).performClick();
        PhoneCodeActivity code = open(nextScreenFor(bind));
        // Asking for the second number's code shows that a separate code was issued for it.
        type(code, R.id.code_et, server.lastVerifyCode("13900000304"));
        code.findViewById(R.id.commit_bt).performClick();
        // Either a finished screen or any toast ends the wait, so a failed bind shows up as a
        // wrong toast below rather than a timeout.
        idleUntil(() -> code.isFinishing() || lastToast() != null);

        assertEquals(text(R.string.tips_account_bind_phone_succeed), lastToast());
        // The password never changed, so the server accepting the new number with it shows the
        // number now belongs to this account.
        assertTrue(serverAccepts("13900000304", "abc12345"));
    }

    /**
     * Both dialogs share one bare host: first for a user who has a phone, then for one who has
     * none.
     */
    @Test
    public void bindPhoneDialogAsksTheServerWhetherAPhoneIsBound() {
        // A plain Activity built by Robolectric only hosts the dialogs' windows.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // a user with a phone: "already bound" checks the server and goes on
        signIn(PHONE, PASSWORD);
        AtomicBoolean confirmed = new AtomicBoolean();
        BindPhoneDialog dialog = new BindPhoneDialog.Builder(host).setAction(BindPhoneDialog.Builder.Action.COMMENT)
                .setPhoneType(0).setOnConfirmListener(() -> confirmed.set(true)).create();
        dialog.show();
        dialog.findViewById(R.id.cancel_tv).performClick();
        // For the user with a phone, the confirm listener runs once the server answers, and that
        // sets the flag.
        idleUntil(confirmed::get);

        // a user without one: the server says so, and the follow-up dialog leads to binding
        registerByEmail("reader302@example.com", "也没手机", "abc12345");
        // This listener clears the flag. The later assertTrue therefore proves it never ran for
        // the user without a phone.
        BindPhoneDialog second = new BindPhoneDialog.Builder(host).setAction(BindPhoneDialog.Builder.Action.COMMENT)
                .setPhoneType(0).setOnConfirmListener(() -> confirmed.set(false)).create();
        second.show();
        second.findViewById(R.id.cancel_tv).performClick();
        // Both checks are needed: the latest dialog must no longer be second and must again be a
        // BindPhoneDialog, the follow-up.
        idleUntil(() -> ShadowDialog.getLatestDialog() != second && ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        Dialog followUp = ShadowDialog.getLatestDialog();
        assertNotSame(second, followUp);
        assertEquals(text(R.string.dlg_unbind_phone_title), ((TextView) followUp.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(confirmed.get());

        // Only the intent that bind starts is checked; BindPhoneActivity itself is not opened.
        followUp.findViewById(R.id.bind_tv).performClick();
        assertEquals(BindPhoneActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /**
     * Checks the WeChat bind screen, then the one-key bind screen when no last sign-in type is
     * saved.
     */
    @Test
    public void bindAccountScreensRunToTheirStandInsAnswers() {
        // WeChat: the SDK finds no WeChat app to authorise with
        ARouter.getInstance().build("/account/bind/wechat").with(BindAccountWechatActivity.buildArguments(true)).navigation();
        open(nextScreen());
        // No WeChat app is present under the test, so opening the screen only shows the
        // not-installed toast.
        assertEquals(text(R.string.toast_weixin_not_install), lastToast());

        // the carrier's one-key bind, with no last sign-in to offer, shows the account entry and sends nothing;
        // skipping binds the SIM's number: its account signs in
        ARouter.getInstance().build("/account/bind/onekey/lastlogin").navigation();
        Activity oneKey = open(nextScreen());
        // Without a saved last type, the account block is visible and no dialog has been shown.
        assertEquals(View.VISIBLE, oneKey.findViewById(R.id.ll_no_last_login).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // The skip entry is found by its visible text, not by an id.
        tap(withText(oneKey.getWindow().getDecorView(), text(R.string.account_account_skip)));
        idleUntil(oneKey::isFinishing);
        // 10001 is the id that the PHONE account signs in as in LoginJobsTest.
        assertEquals(10001L, AccountManager.getUserId());
    }

    @Test
    public void oneKeyBindOffersTheLastThirdPartyLoginAndTheAccountEntry() {
        // A saved type of 3 makes the screen show the last-login label asserted below and hide the
        // no-last-login block.
        SharedPrefsManager.getInstance().putInt("login_last_type", 3);
        ARouter.getInstance().build("/account/bind/onekey/lastlogin").navigation();
        BindAccountOneKeyLastLoginActivity last = open(nextScreen());
        assertEquals("上次使用小米登录", ((TextView) last.findViewById(R.id.tv_last_login_icon)).getText().toString());
        assertEquals(View.GONE, last.findViewById(R.id.ll_no_last_login).getVisibility());

        // Xiaomi: the factory has no handler for it, the tap does nothing
        ((CheckBox) last.findViewById(R.id.protocol_cb)).setChecked(true);
        last.findViewById(R.id.tv_bind_last_login).performClick();
        // Idling the main looper first means any work the tap posted has run before the no-toast
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastToast());

        // the account entry: the one-key bind screen gives the SIM's number to the account entered
        last.findViewById(R.id.account_tv).performClick();
        BindAccountOneKeyActivity oneKey = open(nextScreen());
        // The account typed here is the one that receives the SIM's number.
        type(oneKey, R.id.account_et, PHONE);
        type(oneKey, R.id.pwd_et, PASSWORD);
        oneKey.findViewById(R.id.bind_bt).performClick();
        idleUntil(oneKey::isFinishing);
        assertEquals(text(R.string.tips_account_bind_succeed), lastToast());
        assertEquals(10001L, AccountManager.getUserId());
    }

    @Test
    public void weiboBindWithAWrongPasswordIsRefusedAndWithTheRightOneSignsIn() {
        // The Weibo identity and token values travel in the route's extras.
        ARouter.getInstance().build("/account/bind/weibo")
                .with(BindAccountWeiboActivity.buildArgs("5550001", "weibo-token", "weibo-refresh", "7776000")).navigation();
        BindAccountWeiboActivity weibo = open(nextScreen());
        type(weibo, R.id.account_et, PHONE);
        type(weibo, R.id.pwd_et, "wrong999");
        weibo.findViewById(R.id.bind_bt).performClick();
        // The wrong password leaves the screen open with the server's message, so the same screen
        // is reused with the right one.
        idleUntil(() -> "帐号或密码错误".equals(lastToast()));

        type(weibo, R.id.pwd_et, PASSWORD);
        weibo.findViewById(R.id.bind_bt).performClick();
        idleUntil(weibo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
        assertEquals(10001L, AccountManager.getUserId());
        // The bind stores 2 as the last login type; -1 would mean nothing was stored.
        assertEquals(2, SharedPrefsManager.getInstance().getInt("login_last_type", -1));
    }
}
