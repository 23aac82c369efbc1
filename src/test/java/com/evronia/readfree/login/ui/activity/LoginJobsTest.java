/*
 * Exercises the login screen: password sign-in, the empty-input and agreement checks, and the QQ
 * and WeChat buttons. Each test opens the screen through openLogin and fills it with fill or by
 * hand. It then waits for the screen to finish or a toast before checking the account store. In
 * the QQ test the identity a click yields is whatever Tencent's static signInOpenId holds at that
 * moment, so the field is changed between runs.
 */
package com.evronia.readfree.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;
import com.tencent.tauth.Tencent;

import dalsanex.ixrovik.commonlib.account.AccountManager;

import org.junit.Test;

/** Password sign-in and the third-party buttons, with the bind screen for an unknown identity. */
public class LoginJobsTest extends AccountTestSupport {

    /** Opens the login screen by its route, as the ~16 callers do. */
    private static LoginActivity openLogin() {
        ARouter.getInstance().build("/account/login").navigation();
        Intent intent = nextScreen();
        // The test fails here if the route started anything but LoginActivity.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /**
     * Sets the agreement box and both fields, replacing any earlier text, before the click, so
     * each click sees exactly these values.
     */
    private static void fill(Activity login, boolean agree, String account, String password) {
        ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(agree);
        ((EditText) login.findViewById(R.id.account_et)).setText(account);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
    }

    @Test
    public void passwordSignInStoresTheAccountAndReturns() {
        LoginActivity login = openLogin();
        fill(login, true, PHONE, PASSWORD);
        idleUntil(login::isFinishing);

        assertTrue(AccountManager.isLogin());
        assertEquals(10001L, AccountManager.getUserId());
        assertEquals("书友小明", AccountManager.getUser().user.getNickName());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(text(R.string.tips_account_login_succeed), lastToast());
        // a phone sign-in is no third-party type: the next login screen offers the number again
        assertEquals(PHONE, ((EditText) openLogin().findViewById(R.id.account_et)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = openLogin();
        fill(login, true, PHONE, "wrong999");
        // The wrong-password toast is the server's message, so the wait matches its text
        // literally.
        idleUntil(() -> "账号或密码错误".equals(lastToast()));

        assertFalse(AccountManager.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyInputAndTheUncheckedAgreementShowTheCodesMessages() {
        LoginActivity login = openLogin();
        // These assertions run straight after the click with no waiting: each message is already
        // shown when performClick returns.
        fill(login, false, PHONE, PASSWORD);
        assertEquals(text(R.string.tips_account_login_failed_selected_protocol), lastToast());

        // A password of spaces only is treated as empty.
        fill(login, true, PHONE, "   ");
        assertEquals(text(R.string.tips_account_password_empty), lastToast());

        fill(login, true, " ", PASSWORD);
        assertEquals(text(R.string.tips_account_login_account_empty), lastToast());
        // Idling the main looper ensures no posted sign-in work could still log the user in after
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void qqSignInOfAKnownIdentitySignsInAndOfAnUnknownOneGoesThroughTheBindScreen() {
        // the QQ stand-in's default user: the server knows its open id
        LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(true);
        login.findViewById(R.id.qq_tv).performClick();
        idleUntil(login::isFinishing);
        // The open id set by default is one the server knows, so the click signs in directly.
        assertEquals(10001L, AccountManager.getUserId());
        assertEquals(text(R.string.tips_account_login_succeed), lastToast());
        AccountManager.logout();

        // one the server doesn't know: the QQ bind screen, bound to the test user's account
        Tencent.signInOpenId = "stub_openid_unknown";
        LoginActivity again = openLogin();
        ((CheckBox) again.findViewById(R.id.protocol_cb)).setChecked(true);
        again.findViewById(R.id.qq_tv).performClick();
        // The login screen starts the QQ bind screen for the unknown id. The intent is kept to
        // hand the bind's result back below.
        Intent toBind = nextScreenFor(again);
        // Resetting the open id before the bind screen opens makes the id it binds the known one.
        Tencent.signInOpenId = "stub_openid_10001";
        BindAccountQQActivity bind = open(toBind);
        ((EditText) bind.findViewById(R.id.account_et)).setText(PHONE);
        ((EditText) bind.findViewById(R.id.pwd_et)).setText(PASSWORD);
        bind.findViewById(R.id.bind_bt).performClick();
        idleUntil(bind::isFinishing);
        assertEquals(text(R.string.tips_account_bind_qq_succeed), lastToast());

        // The bind result is delivered to the login screen by hand; receiving it is what makes the
        // login screen finish.
        shadowOf(again).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(again.isFinishing());
        assertEquals(10001L, AccountManager.getUserId());
    }

    @Test
    public void weChatSignInSaysThatNoWeChatAppIsInstalled() {
        LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(true);
        login.findViewById(R.id.wechat_tv).performClick();
        // The toast is checked right after the click, and nobody is signed in.
        assertEquals(text(R.string.toast_weixin_not_install), lastToast());
        assertFalse(AccountManager.isLogin());
    }
}
