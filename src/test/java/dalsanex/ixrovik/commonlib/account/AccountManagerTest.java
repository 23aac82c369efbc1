/*
 * Checks how AccountManager tells a tourist from a signed-in user. A token from
 * TouristAccount.autoRegister leaves isLogin false. saveUser logs the user in, and logout clears
 * the token back to empty. Before each test the instance registers on the default EventBus and
 * unregisters after it, so the two subscriber methods collect the posted LoginSucceedEvent and
 * AccountEvent objects into events in posting order.
 */
package dalsanex.ixrovik.commonlib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evronia.readfree.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AccountManagerTest extends AppTestBase {

    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test and index
     * 0 is the first event that test saw.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogin(LoginSucceedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onAccount(AccountEvent event) {
        events.add(event);
    }

    @Test
    public void aTouristHasATokenButIsNotLoggedIn() {
        String token = TouristAccount.getInstance().autoRegister();

        assertFalse(token.isEmpty());
        assertEquals(token, AccountManager.getToken());
        assertEquals(AccountManager.getPreviousUserId(), AccountManager.getUserId());
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void aSignedInUserIsLoggedInUntilLogout() {
        TouristAccount.getInstance().autoRegister();
        User user = new User();
        user.user = new User.Users();
        // Adding one makes the saved user's id differ from the tourist's id.
        user.user.userId = AccountManager.getPreviousUserId() + 1;
        user.user.account = "13800138000";
        user.user.token = "user-token";

        AccountManager.saveUser(user, true);

        assertTrue(AccountManager.isLogin());
        assertTrue(events.get(0) instanceof LoginSucceedEvent);

        AccountManager.logout();

        assertFalse(AccountManager.isLogin());
        assertEquals("", AccountManager.getToken());
        assertTrue(events.get(1) instanceof AccountEvent);
    }
}
