/*
 * Walks through password recovery and change. Three wrong sign-ins raise the server's dialog,
 * which leads to FindPasswordActivity; from there the phone-code reset, the security-question
 * reset and the e-mail reset run. A signed-in user also changes the password on its own screen.
 * Screen results are relayed by hand with receiveResult where one screen waits on another.
 * Outcomes are confirmed by whether the server accepts the new and old passwords, or by the toasts
 * shown.
 */
package com.evronia.readfree.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.widget.dialog.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgotten, reset and changed passwords. */
public class PasswordJobsTest extends AccountTestSupport {

    /**
     * Replaces the EditText's text. A missing id fails with NullPointerException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The sign-in screen after three wrong passwords for the account: the server's message, with
     * the way to find the password, is tapped; the sign-in screen stays open behind it.
     */
    private LoginActivity signInWrongThreeTimes(String account) {
        ARouter.getInstance().build("/account/login").navigation();
        LoginActivity login = open(nextScreen());
        ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(true);
        type(login, R.id.account_et, account);
        // Three distinct wrong passwords, wrong001 to wrong003, each submitted in turn.
        for (int wrong = 1; wrong <= 3; wrong++) {
            type(login, R.id.pwd_et, "wrong00" + wrong);
            login.findViewById(R.id.login_bt).performClick();
            // Copies the counter into an effectively final local so the lambda below can capture
            // it.
            int shown = wrong;
            // Robolectric starts each test with no toasts, so after attempt n the count equals n.
            // Alternatively, the CommonDialog has appeared, which ends the wait at once.
            idleUntil(() -> ShadowToast.shownToastCount() == shown || ShadowDialog.getLatestDialog() instanceof CommonDialog);
        }
        // The latest dialog after the third attempt must carry the server's message; its texts are
        // searched in its decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, "密码错误次数过多，请找回密码"));
        // The tap starts the find-password screen, which callers open with nextScreen.
        withText(dialog, text(R.string.account_find_pwd_title)).performClick();
        return login;
    }

    @Test
    public void threeWrongPasswordsOfferToResetItWithTheServersSmsCode() {
        registerUser("13900000201", "忘记密码的人", "old12345");
        // Logging out lets the wrong sign-ins go through the login screen.
        AccountManager.logout();

        signInWrongThreeTimes("13900000201");
        FindPasswordActivity find = open(nextScreen());
        find.findViewById(R.id.find_by_phone_tv).performClick();
        BindPhoneActivity phone = open(nextScreenFor(find));
        type(phone, R.id.phone_et, "13900000201");
        phone.findViewById(R.id.commit_bt).performClick();

        Intent toCode = nextScreenFor(phone);
        PhoneCodeActivity code = open(toCode);
        type(code, R.id.code_et, server.lastVerifyCode("13900000201"));
        code.findViewById(R.id.commit_bt).performClick();
        idleUntil(code::isFinishing);
        // The phone screen gets the code screen's result by hand; only then does it start
        // ResetPasswordActivity.
        shadowOf(phone).receiveResult(toCode, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());

        ResetPasswordActivity reset = open(nextScreenFor(phone));
        type(reset, R.id.pwd_et, "new12345");
        type(reset, R.id.pwd_confirm_et, "new12345");
        reset.findViewById(R.id.commit_bt).performClick();
        idleUntil(reset::isFinishing);

        assertEquals(text(R.string.tips_account_reset_pwd_succeed), lastToast());
        assertTrue(serverAccepts("13900000201", "new12345"));
        // The old password being refused shows it was replaced, not just joined by a second one.
        assertFalse(serverAccepts("13900000201", "old12345"));
    }

    @Test
    public void securityQuestionsAnsweredShowTheNewPasswordThatSignsIn() {
        // 13800138003 already exists on the server with the two questions asserted below; the
        // login screen stays open for later use.
        LoginActivity login = signInWrongThreeTimes("13800138003");
        FindPasswordActivity find = open(nextScreen());
        find.findViewById(R.id.find_by_encrypted_tv).performClick();
        FindPasswordInputActivity input = open(nextScreen());
        type(input, R.id.account_et, "13800138003");
        input.findViewById(R.id.next_bt).performClick();

        ProtectionVerifyActivity verify = open(nextScreen());
        assertEquals("你的小学叫什么？", ((TextView) verify.findViewById(R.id.question_one_tv)).getText().toString());
        assertEquals("你最喜欢的书？", ((TextView) verify.findViewById(R.id.question_two_tv)).getText().toString());

        type(verify, R.id.answer_one_et, "实验小学");
        type(verify, R.id.answer_two_et, "红楼梦");
        verify.findViewById(R.id.commit_bt).performClick();
        // Only the second answer is wrong: its own toast shows, and the screen stays open.
        idleUntil(() -> text(R.string.tips_account_protection_answer_two_error).equals(lastToast()));
        assertFalse(verify.isFinishing());

        type(verify, R.id.answer_two_et, "围城");
        verify.findViewById(R.id.commit_bt).performClick();
        idleUntil(verify::isFinishing);
        // the server set a new password and sent it back: the user reads it, and signs in with it
        String shown = lastToast();
        // The new password is whatever follows the full-width colon, for example a toast ending in
        // "：Ab12" gives "Ab12".
        String password = shown.substring(shown.indexOf('：') + 1);
        // Rebuilding the toast from the resource with the extracted password proves the split
        // point was right.
        assertEquals(verify.getString(R.string.tips_account_protection_reset_pwd, password), shown);
        // The login screen kept open by signInWrongThreeTimes is reused for the sign-in with the
        // new password.
        type(login, R.id.pwd_et, password);
        login.findViewById(R.id.login_bt).performClick();
        idleUntil(login::isFinishing);
        assertEquals(10004L, AccountManager.getUserId());
    }

    @Test
    public void aResetEmailIsSentOnlyToAnAddressTheServerKnows() {
        ARouter.getInstance().build("/account/find/password").navigation();
        FindPasswordActivity find = open(nextScreen());
        find.findViewById(R.id.find_by_email_tv).performClick();
        FindPasswordInputActivity input = open(nextScreen());

        type(input, R.id.account_et, "nobody@example.com");
        input.findViewById(R.id.next_bt).performClick();
        // An unknown address gets the unbound-e-mail toast and no reminder.
        idleUntil(() -> text(R.string.tips_account_email_unbind).equals(lastToast()));

        type(input, R.id.account_et, "reader@example.com");
        input.findViewById(R.id.next_bt).performClick();
        TextView remind = input.findViewById(R.id.email_remind_tv);
        // The reminder shows only once the send succeeds, so the wait is on its visibility.
        idleUntil(() -> remind.getVisibility() == View.VISIBLE);
        assertEquals(input.getString(R.string.tips_account_email_send_succeed, "reader@example.com"), remind.getText().toString());
        // no second e-mail until the countdown ends
        assertFalse(input.findViewById(R.id.next_bt).isEnabled());
    }

    @Test
    public void signedInUserChangesThePassword() {
        registerUser("13900000202", "改密码的人", "old12345");
        ARouter.getInstance().build("/account/modify/password").navigation();
        ModityUserPwdActivity modify = open(nextScreen());

        type(modify, R.id.old_pwd_et, "not12345");
        type(modify, R.id.new_pwd_et, "new12345");
        type(modify, R.id.confirm_pwd_et, "new12345");
        modify.findViewById(R.id.commit_bt).performClick();
        // A wrong old password is refused with its own toast, and the screen stays open for the
        // retry.
        idleUntil(() -> text(R.string.tips_account_modity_pwd_old_pwd_error).equals(lastToast()));

        type(modify, R.id.old_pwd_et, "old12345");
        modify.findViewById(R.id.commit_bt).performClick();
        idleUntil(modify::isFinishing);
        assertEquals(text(R.string.tips_account_modity_pwd_succeed), lastToast());
        // The server accepting the new password shows the change reached it.
        assertTrue(serverAccepts("13900000202", "new12345"));
    }
}
