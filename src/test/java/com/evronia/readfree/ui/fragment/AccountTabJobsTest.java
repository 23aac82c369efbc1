/*
 * Checks the account tab as HomeActivity hosts it: signed out and signed in, where each of its
 * entries leads, and the forced sign-out that the account-error broadcast triggers. openTab builds
 * a plain FragmentActivity host, registers the account-error receiver on it and adds
 * AccountFragment with commitNow, so every test works on a tab whose view already exists. Sign-in,
 * the next started screen and string lookup come from AccountTestSupport.
 */
package com.evronia.readfree.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evronia.readfree.R;
import com.evronia.readfree.ReaderApplication;
import com.evronia.readfree.login.AccountTestSupport;
import com.evronia.readfree.login.ui.activity.LoginActivity;
import com.evronia.readfree.ui.activity.AboutActivity;
import com.evronia.readfree.ui.activity.BookSearchActivity;
import com.evronia.readfree.ui.activity.UserInfoActivity;
import com.evronia.readfree.webview.WebViewActivity;

import dalsanex.ixrovik.commonlib.account.AccountErrorReceiver;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.config.ApiConfig;

import ixrovik.dalsanex.accounterror.AccountError481Handler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The account tab and the forced re-login: AccountFragment hosted the way
 * HomeActivity hosts tab 3, in a plain FragmentActivity, with the account-error receiver that
 * HomeActivity registers.
 */
public class AccountTabJobsTest extends AccountTestSupport {

    /**
     * Kept so a test can check, through the host's shadow, that a click started nothing.
     */
    private FragmentActivity host;

    private AccountFragment openTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Without this receiver on the host, the account-error broadcast would reach nothing and
        // the sign-out test could not pass.
        host.registerReceiver(new AccountErrorReceiver(), new IntentFilter(AccountErrorReceiver.ACTION_ACCOUNT_ERROR));
        AccountFragment tab = new AccountFragment();
        // commitNow runs the transaction at once, so getView() is not null when openTab returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static String userName(AccountFragment tab) {
        // The user-name TextView is both the shown name and the sign-in or profile button.
        return ((TextView) tab.getView().findViewById(R.id.tv_username)).getText().toString();
    }

    @Test
    public void signedOutTheTabOffersSignIn() {
        AccountFragment tab = openTab();
        assertEquals(text(R.string.account_not_login), userName(tab));
        // The settings entry is hidden while no one is signed in.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.fl_setting).getVisibility());

        tab.getView().findViewById(R.id.tv_username).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void signedInTheTabShowsTheServersUserAndOpensTheProfile() {
        signIn(PHONE, PASSWORD);
        // A local nickname that differs from the server's, so the wait below shows the tab took
        // the name from the server.
        AccountManager.update("nickname", "本地旧昵称");
        AccountFragment tab = openTab();

        idleUntil(() -> "书友小明".equals(userName(tab)));
        // The edit icon next to the name appears only for a signed-in user.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ib_username_edit).getVisibility());
        tab.getView().findViewById(R.id.tv_username).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void theTabsEntriesOpenWhatTheirCodeSays() {
        AccountFragment tab = openTab();
        View root = tab.getView();

        root.findViewById(R.id.fl_support).performClick();
        Intent market = nextScreen();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The support entry opens the store page of the app's own package.
        assertEquals("market://details?id=com.evronia.readfree", market.getDataString());

        root.findViewById(R.id.fl_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextScreen().getComponent().getClassName());

        // help: no unread service messages, so the help page
        root.findViewById(R.id.fl_help).performClick();
        Intent help = nextScreen();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help page URL is built on ApiConfig.baseUrl, so it follows whichever server the
        // tests point at.
        assertEquals(ApiConfig.baseUrl + "/h5/help/index", help.getStringExtra("key_url"));

        // customer service (its SDK set up once the user accepted the terms at start): the stand-in opens nothing
        ((ReaderApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        root.findViewById(R.id.fl_service).performClick();
        // A null next-started activity shows the service entry started no screen in this test
        // setup.
        assertNull(shadowOf(host).getNextStartedActivity());

        // The search icon sits in the title bar's right image, not among the tab's entries.
        root.findViewById(R.id.title_bar).findViewById(R.id.right_iv).performClick();
        assertEquals(BookSearchActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void theAccountErrorBroadcastSignsTheUserOutAndAsksForSignIn() {
        signIn(PHONE, PASSWORD);
        AccountFragment tab = openTab();
        idleUntil(() -> "书友小明".equals(userName(tab)));

        // the interceptor's handler for 481 (token no longer valid) sends the broadcast
        new AccountError481Handler().sendAccountErrorBroadcast();
        // The sign-out runs after the broadcast is received, so the test waits for it instead of
        // checking at once.
        idleUntil(() -> !AccountManager.isLogin());

        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The tab itself updates back to the signed-out label, with no need to reopen it.
        assertEquals(text(R.string.account_not_login), userName(tab));
        assertFalse(tab.getView().findViewById(R.id.fl_setting).getVisibility() == View.VISIBLE);
        // The stored token is cleared, not only the signed-in flag.
        assertTrue(AccountManager.getToken().isEmpty());
    }
}
