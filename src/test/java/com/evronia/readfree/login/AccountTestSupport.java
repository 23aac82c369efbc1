package com.evronia.readfree.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.login.net.LoginApi;
import com.evronia.readfree.login.server.AccountRepository;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: signing in as the app does, the toast shown, the next screen. */
public abstract class AccountTestSupport extends AppTestBase {

    /** The server stand-in's test user (users.json). */
    public static final String PHONE = "13800138000", PASSWORD = "test1234";

    /** Signs in through LoginApi and stores the account, as BaseLoginActivity.onLoginResult does. */
    public static void signIn(String phone, String password) {
        AtomicReference<DataResult<User>> result = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        LoginApi.phoneLogin(0, phone, password, "", "").subscribe(result::set, failed::set);
        idleUntil(() -> result.get() != null || failed.get() != null);
        if (failed.get() != null) {
            throw new AssertionError("sign-in failed", failed.get());
        }
        AccountManager.saveUser(result.get().data, true);
    }

    /** Registers a new user with the server's SMS code, as PhoneCodeActivity does; it is signed in after. */
    public static long registerUser(String phone, String nickName, String password) {
        AtomicReference<Object> sent = new AtomicReference<>();
        LoginApi.getVerifyCode(phone, 0).subscribe(sent::set, e -> { });
        idleUntil(() -> sent.get() != null);
        AtomicReference<DataResult<User>> result = new AtomicReference<>();
        LoginApi.phoneRegister(phone, nickName, password, server.lastVerifyCode(phone)).subscribe(result::set, e -> { });
        idleUntil(() -> result.get() != null);
        return result.get().data.user.getUserId();
    }

    /** Registers a new user by e-mail (no phone), as RegisterEmailActivity does; it is signed in after. */
    protected static void registerByEmail(String email, String nickName, String password) {
        AtomicReference<DataResult<User>> result = new AtomicReference<>();
        AccountRepository.registerByEmail(email, nickName, password).subscribe(result::set, e -> { });
        idleUntil(() -> result.get() != null);
    }

    /** Whether the server takes this phone and password (the app's sign-in request). */
    protected static boolean serverAccepts(String phone, String password) {
        AtomicReference<DataResult<User>> result = new AtomicReference<>();
        LoginApi.phoneLogin(0, phone, password, "", "").subscribe(result::set, e -> { });
        idleUntil(() -> result.get() != null);
        return result.get().status == 0;
    }

    /** The text of the toast shown last (the app's toasts carry their text in a custom view). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    private static String firstText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The screen the app asked to start next, from the Application (ARouter without a context). */
    protected static Intent nextScreen() {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The screen an Activity asked to start for a result (ARouter starts it from its own thread). */
    protected static Intent nextScreenFor(Activity from) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's profile as the server stand-in holds it (its userInfo answer). */
    protected static JSONObject serverUser(long userId) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/readfree/user/userInfo?userId=" + userId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONObject("user");
        }
    }
}
