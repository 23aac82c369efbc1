/*
 * Calls the welcome-page and app-update requests against the stub server that AppTestBase points
 * the base URL at, and checks one field of each parsed answer.
 */
package com.evronia.readfree.data;

import static org.junit.Assert.assertEquals;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.model.UpdateAppInfo;
import com.evronia.readfree.model.WelcomePageInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ApiClientTest extends AppTestBase {

    @Test
    public void theWelcomePageAndAppUpdateComeFromTheServerAtTheBaseUrl() {
        AtomicReference<WelcomePageInfo> welcome = new AtomicReference<>();
        AtomicReference<UpdateAppInfo> update = new AtomicReference<>();

        ApiClient.getWelcomePage(0).subscribe(welcome::set);
        ApiClient.getAppUpdate().subscribe(update::set);
        // Both answers arrive through requests that run off the main thread, so the main looper is
        // idled until both references are set.
        idleUntil(() -> welcome.get() != null && update.get() != null);

        assertEquals("读书，遇见更好的自己", welcome.get().welcomePageList.get(0).title);
        assertEquals("1.0.5", update.get().version.getVersion());
    }
}
