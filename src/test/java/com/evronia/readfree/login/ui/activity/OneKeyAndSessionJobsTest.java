package com.evronia.readfree.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.login.AccountTestSupport;
import com.evronia.readfree.ui.activity.HomeActivity;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.Md5Util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The carrier's one-key login and the sign-in elsewhere that signs this phone out. */
public class OneKeyAndSessionJobsTest extends AccountTestSupport {

    private static void openHome() {
        open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    @Test
    public void oneKeyLoginSignsInWithTheSimsNumber() {
        // the home screen fetches the SIM's masked number ahead; the login screen hands on to one-key login
        openHome();
        ARouter.getInstance().build("/account/login").navigation();
        LoginActivity login = open(nextScreen());
        OneKeyLoginActivity oneKey = open(nextScreen());
        assertTrue(login.isFinishing());
        assertEquals("138****8000", ((TextView) oneKey.findViewById(R.id.tv_one_key_login_phone_num)).getText().toString());

        ((CheckBox) oneKey.findViewById(R.id.protocol_cb)).setChecked(true);
        oneKey.findViewById(R.id.tv_one_key_login).performClick();
        idleUntil(oneKey::isFinishing);
        assertEquals(10001L, AccountManager.getUserId());
        assertEquals(text(R.string.tips_account_login_succeed), lastToast());
    }

    @Test
    public void aSecondSignInElsewhereSignsThisPhoneOut() throws Exception {
        signIn(PHONE, PASSWORD);
        // another phone signs in to the same account
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + "/readfree/user/phoneLogon").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("account=" + PHONE + "&pwd=" + URLEncoder.encode(Md5Util.md5Text(PASSWORD), "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new JSONObject(new String(other.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("status"));

        // this phone's next requests carry the replaced token: the app signs out and asks for sign-in
        openHome();
        idleUntil(() -> !AccountManager.isLogin());
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
