/*
 * Handles the 482 business error code by logging out the access token and sending the request
 * again, then returning the retry's response instead of the original. Under the class lock, the
 * first thread of a concurrent set runs retryWithSession between the onRetryStart and onRetryEnd
 * hooks. Threads that find the counter already moved only resend through fallbackRequest. An
 * account-error broadcast goes out only when the token text differs across the retry.
 */
package ixrovik.dalsanex.accounterror;

import android.content.Intent;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.network.AccessToken;
import ixrovik.dalsanex.network.AppContextHolder;

public class AccountError482Handler implements ErrorResponseHandler {

    private AtomicInteger failureCount = new AtomicInteger(0);

    @Override
    public Response handleResponse(Request request, Response response) {
        AccessToken token = AppContextHolder.getInstance().getAccessToken();
        int refTime = failureCount.get();
        Response nR;

        synchronized (AccountError482Handler.class) {
            if (refTime == failureCount.get()) {
                // onRetryEnd is skipped when retryWithSession throws a RuntimeException or Error.
                onRetryStart();
                nR = retryWithSession(request, token, response);
                onRetryEnd();
            } else {
                // 其他线程已处理过此错误，直接重新发送请求
                nR = fallbackRequest(request, response);
            }
        }

        return nR;
    }

    /**
     * Returns the new response, or the original one when the call throws IOException.
     */
    private Response fallbackRequest(Request request, Response response) {
        try {
            response = executeRequest(request);
        } catch (IOException e) {
            // ignore
        }

        return response;
    }

    /**
     * The old token is captured before logout so it can be compared with the token read after the
     * retry. On IOException the original response is returned, and the count rises if that
     * response's HTTP code is not 482. On success the retry's code decides in the same way.
     */
    private Response retryWithSession(Request request, AccessToken token, Response response) {
        String newSession;
        String oldSession = token.getToken();
        token.logout();
        try {
            response = executeRequest(request);

            newSession = token.getToken();
            if (isSessionChanged(oldSession, newSession)) {
                sendAccountErrorBroadcast();
            }
        } catch (IOException e) {
            if (response != null && response.code() != 482) {
                failureCount.incrementAndGet();
            }
            return response;
        } catch (RuntimeException | Error e) {
            if (response != null && response.code() != 482) {
                failureCount.incrementAndGet();
            }
            throw e;
        }
        if (response == null || response.code() == 482) {
            return response;
        }
        failureCount.incrementAndGet();
        return response;
    }

    private Response executeRequest(Request request) throws IOException {
        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getRequestOkHttpClient(request);
        return okHttpClient.newCall(request).execute();
    }

    private void sendAccountErrorBroadcast() {
        Intent intent = new Intent("com.evronia.readfree.action.account_error");
        intent.putExtra("errorcode", 482);
        AppContextHolder.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * True only when the old token is non-null, not blank, not the text "null", and different from
     * the new one. Example: old "abc" with new "xyz" broadcasts; old "abc" with new "abc", or an
     * old value of "", does not.
     */
    private boolean isSessionChanged(String oldSession, String newSession) {
        return !(oldSession == null
                || "".equals(oldSession.trim())
                || "null".equals(oldSession.trim())
                || oldSession.equals(newSession));
    }

    public void onRetryStart() {}

    public void onRetryEnd() {}
}
