/*
 * Runs the sign-up screens: phone sign-up through the SMS code screen, a wrong code, and e-mail
 * sign-up. The e-mail entry is reached from the phone screen's title bar once the online config
 * enables it. Screens are opened from the intents the previous ones started, and results are
 * relayed back by hand. The nickname is checked against the server's record for the signed-in id.
 * Registering the same address twice shows the server's taken-address answer.
 */
package com.evronia.readfree.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;

import dalsanex.ixrovik.commonlib.AnalyticsConfig;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sign-up by phone with the server's SMS code, and by e-mail. */
public class SignUpJobsTest extends AccountTestSupport {

    /**
     * Replaces the EditText's text. A missing id fails with NullPointerException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void phoneSignUpWithTheServersSmsCode() throws Exception {
        ARouter.getInstance().build("/account/login").navigation();
        LoginActivity login = open(nextScreen());
        login.findViewById(R.id.login_register_tv).performClick();
        RegisterPhoneActivity register = open(nextScreenFor(login));

        type(register, R.id.phone_et, "13900000101");
        type(register, R.id.nick_name_et, "新来的读者");
        type(register, R.id.pwd_et, "abc12345");
        ((CheckBox) register.findViewById(R.id.protocol_cb)).setChecked(true);
        // Next is clicked only after the agreement box is checked.
        register.findViewById(R.id.next_bt).performClick();

        // the server checks the number, sends the SMS and the code screen opens
        Intent toCode = nextScreenFor(register);
        // The intent must target the code screen before it is opened.
        assertEquals(PhoneCodeActivity.class.getName(), toCode.getComponent().getClassName());
        PhoneCodeActivity code = open(toCode);
        // The code comes from the server's record for this number, whatever value the send step
        // produced.
        type(code, R.id.code_et, server.lastVerifyCode("13900000101"));
        code.findViewById(R.id.commit_bt).performClick();
        idleUntil(code::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals(text(R.string.tips_account_register_succeed), lastToast());
        assertTrue(AccountManager.isLogin());
        // The nickname is read from the server, not from the app's stored account.
        assertEquals("新来的读者", serverUser(AccountManager.getUserId()).getString("nickName"));
    }

    @Test
    public void aWrongSmsCodeShowsTheCodesMessage() {
        // Opening the code screen by route skips the sign-up form; the arguments carry the
        // registration details.
        ARouter.getInstance().build("/account/smscode")
                .with(PhoneCodeActivity.buildArguments(0, "注册", "13900000102", "又一个读者", "abc12345", true))
                .navigation();
        PhoneCodeActivity code = open(nextScreen());
        // The fixed code 000000 is expected to be refused.
        type(code, R.id.code_et, "000000");
        code.findViewById(R.id.commit_bt).performClick();
        idleUntil(() -> text(R.string.tips_account_code_error).equals(lastToast()));

        assertFalse(code.isFinishing());
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void emailSignUpFromThePhoneSignUpScreenRegistersAndSignsIn() throws Exception {
        // the online config that the app fetches at its start switches e-mail sign-up on
        AlyFacade.init(new AnalyticsConfig());
        // Waits until the fetched config holds "1" for email_register_switch, so the phone screen
        // opened next shows the e-mail entry.
        idleUntil(() -> "1".equals(AlyFacade.getPreferenceConfig(RuntimeEnvironment.getApplication(), "email_register_switch")));
        ARouter.getInstance().build("/account/login").navigation();
        LoginActivity login = open(nextScreen());
        login.findViewById(R.id.login_register_tv).performClick();
        Intent toPhone = nextScreenFor(login);
        RegisterPhoneActivity phone = open(toPhone);
        // The static config is shut down and cleared once the phone screen has opened, so it does
        // not carry over. The entry already shown stays.
        AlyFacade.shutdown();
        AlyFacade.config = null;
        // The e-mail entry is the right_tv inside the title bar, found through the titleBar view.
        TextView byEmail = phone.findViewById(R.id.titleBar).findViewById(R.id.right_tv);
        assertEquals(text(R.string.account_register_email_title), byEmail.getText().toString());
        byEmail.performClick();
        Intent toEmail = nextScreenFor(phone);
        RegisterEmailActivity register = open(toEmail);
        type(register, R.id.email_et, "reader101@example.com");
        type(register, R.id.nick_name_et, "邮箱读者");
        type(register, R.id.pwd_et, "abc12345");
        type(register, R.id.confim_et, "abc12345");
        register.findViewById(R.id.register_bt).performClick();
        idleUntil(register::isFinishing);

        assertTrue(AccountManager.isLogin());
        assertEquals("reader101@example.com", AccountManager.getString("email", ""));
        // back to the phone sign-up and the login screen, which close
        shadowOf(phone).receiveResult(toEmail, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        shadowOf(login).receiveResult(toPhone, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals("邮箱读者", serverUser(AccountManager.getUserId()).getString("nickName"));

        // the same e-mail again: the server's check says it is taken, the screen says so
        ARouter.getInstance().build("/account/register/email").navigation();
        // The e-mail screen is opened directly by route this time, with the address registered
        // above.
        RegisterEmailActivity again = open(nextScreen());
        type(again, R.id.email_et, "reader101@example.com");
        type(again, R.id.nick_name_et, "另一个读者");
        type(again, R.id.pwd_et, "abc12345");
        type(again, R.id.confim_et, "abc12345");
        again.findViewById(R.id.register_bt).performClick();
        // The server reports the address as taken, and the screen shows tips_account_eamil_exit.
        idleUntil(() -> text(R.string.tips_account_eamil_exit).equals(lastToast()));
        // The refused sign-up leaves the screen open.
        assertFalse(again.isFinishing());
    }
}
