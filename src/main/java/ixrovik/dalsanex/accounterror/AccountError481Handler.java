/*
 * Handles the 481 business error code. The first thread of a concurrent set logs the access token
 * out, sends the request again once and broadcasts an account error. Threads that arrive after the
 * counter has moved only send the request again. A per-instance counter, read before the class
 * lock and compared inside it, tells the two cases apart. Every path returns the original
 * response, and retry results are discarded.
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

/**
 * <h2>481错误码对应的处理器</h2>
 * <p>首个处理的线程清除凭证后重试当前请求一次，并发送账号异常广播</p>
 * <p>其他线程仅重试当前请求</p>
 */
public class AccountError481Handler implements ErrorResponseHandler {

    /**
     * Only retryAndCount raises this count. A change between a thread's read and its entry into
     * the lock marks the error as already handled.
     */
    private AtomicInteger failureCount = new AtomicInteger(0);

    @Override
    public Response handleResponse(Request request, Response response) {
        int refTime = failureCount.get();

        synchronized (AccountError481Handler.class) {
            if (refTime == failureCount.get()) {
                onBeforeRetry();

                retryAndCount(request, response, response);

                // The broadcast comes after the retry, so it is sent even when the retry failed
                // with an IOException. A RuntimeException or Error from the retry skips it.
                sendAccountErrorBroadcast();
            } else {
                // 其他线程已处理过此错误，仅重试请求
                retryRequest(request);
            }
        }
        return response;
    }

    private void retryRequest(Request request) {
        try {
            OkHttpClient okHttpClient = OkHttpUtils.getInstance().getRequestOkHttpClient(request);
            okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Both response arguments are the original response. The count rises unless that response's
     * HTTP code is 481 or the retry returned null. When it does not rise, the next waiting thread
     * also takes the first-thread path.
     */
    private void retryAndCount(Request request, Response response, Response orgResponse) {
        AccessToken token = AppContextHolder.getInstance().getAccessToken();
        token.logout();

        Response retryResponse;
        try {
            OkHttpClient okHttpClient = OkHttpUtils.getInstance().getRequestOkHttpClient(request);
            retryResponse = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            if (orgResponse != null && response.code() != 481) {
                failureCount.incrementAndGet();
            }
            return;
        } catch (RuntimeException | Error e) {
            if (orgResponse != null && response.code() != 481) {
                failureCount.incrementAndGet();
            }
            throw e;
        }
        if (retryResponse == null || response.code() == 481) {
            return;
        }
        failureCount.incrementAndGet();
    }

    public void sendAccountErrorBroadcast() {
        Intent intent = new Intent("com.evronia.readfree.action.account_error");
        intent.putExtra("errorcode", 481);
        AppContextHolder.getInstance().getContext().sendBroadcast(intent);
    }

    public void onBeforeRetry() {}
}
