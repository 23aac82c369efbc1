/*
 * Sends requests through OkHttpUtils to a local HttpServer and inspects the URLs it received, to
 * check what the shared client adds. With no token set, it adds a tourist token, the device id as
 * imei, the nwt and q numbers and an sc signature. On a status 481 answer, it signs the user out,
 * resends the request and broadcasts account_error. Each test starts a fresh server that records
 * every request URL in caught and answers from the answers queue; the server is stopped after the
 * test.
 */
package ixrovik.dalsanex.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evronia.readfree.AppTestBase;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import dalsanex.ixrovik.commonlib.account.AccountManager;

import ixrovik.dalsanex.network.AppContextHolder;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Requests through the shared client that ReaderApplication installs, caught by a server here. */
public class SharedClientTest extends AppTestBase {

    private HttpServer catcher;
    private final List<HttpUrl> caught = new CopyOnWriteArrayList<>();
    private final Deque<String> answers = new ArrayDeque<>();

    @Before
    public void startCatcher() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl reads back; a backlog of 0 takes
        // the system default.
        catcher = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        catcher.createContext("/", ex -> {
            // getRequestURI holds only the path and query, so the base is put in front to give a
            // full URL that HttpUrl can parse.
            caught.add(HttpUrl.parse(baseUrl() + ex.getRequestURI()));
            String answer;
            // The handler runs on the server's thread while a test fills the queue on its own
            // thread, hence the lock here and the copy-on-write list for caught.
            synchronized (answers) {
                // With the queue empty every request gets status 0, so in the 481 test the single
                // queued answer goes to the first request and the resend gets status 0.
                answer = answers.isEmpty() ? "{\"status\":0}" : answers.poll();
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        catcher.start();
    }

    @After
    public void stopCatcher() {
        catcher.stop(0);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + catcher.getAddress().getPort();
    }

    @Test
    public void aRequestWithoutTokenGetsATouristTokenAndIsSigned() {
        assertEquals("", AccountManager.getToken());

        OkHttpUtils.get().url(baseUrl() + "/readfree/book/bookInfo").addParams("bookId", "1001").build().execute();

        HttpUrl url = caught.get(0);
        assertFalse(AccountManager.getToken().isEmpty());
        assertEquals(AccountManager.getToken(), url.queryParameter("token"));
        assertEquals("1001", url.queryParameter("bookId"));
        assertEquals(AppContextHolder.getInstance().getAccessToken().getDeviceId(), url.queryParameter("imei"));
        // Parsing only checks that these are integers; a missing or non-numeric value throws and
        // fails the test.
        Integer.parseInt(url.queryParameter("nwt"));
        Integer.parseInt(url.queryParameter("q"));
        // sc is removed before signing, since the test expects the signature to cover the URL
        // without sc itself.
        HttpUrl signed = url.newBuilder().removeAllQueryParameters("sc").build();
        assertEquals(AppContextHolder.getAccountHolder().getSigner().signUrl(signed), url.queryParameter("sc"));
    }

    @Test
    public void status481SignsTheUserOutResendsAndBroadcastsTheAccountError() {
        AccountManager.saveValue("userId", 7L);
        AccountManager.setToken("user-token");
        assertTrue(AccountManager.isLogin());
        answers.add("{\"status\":481,\"msg\":\"account error\"}");

        OkHttpUtils.get().url(baseUrl() + "/readfree/user/userInfo").build().execute();

        assertFalse(AccountManager.isLogin());
        // Two requests arrive: the first carries the user token, and the resend carries another
        // token once the user is signed out.
        assertEquals(2, caught.size());
        assertEquals("user-token", caught.get(0).queryParameter("token"));
        assertNotEquals("user-token", caught.get(1).queryParameter("token"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("com.evronia.readfree.action.account_error", broadcast.getAction());
        assertEquals(481, broadcast.getIntExtra("errorcode", 0));
    }
}
