/*
 * Handles the 405 business error code by broadcasting an account-error intent with errorcode 405
 * and returning the response unchanged. When several threads hit it at once, only the first sends
 * the broadcast.
 */
package ixrovik.dalsanex.accounterror;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.network.AppContextHolder;

/**
 * <h2>405错误码对应的处理器</h2>
 * <p>发送账号异常广播，并发的同一批错误只发送一次</p>
 */
public class AccountError405Handler implements ErrorResponseHandler {

    private AtomicInteger failureCount = new AtomicInteger(0);

    @Override
    public Response handleResponse(Request request, Response response) {
        int refTime = failureCount.get();

        // The lock is the AccountError482Handler class, which that handler's retry block also
        // uses. Example: two threads both read 0; the first raises the count to 1 and broadcasts,
        // and the second then sees 1 and returns.
        synchronized (AccountError482Handler.class) {
            if (refTime != failureCount.get()) {
                return response;
            }

            failureCount.incrementAndGet();

            sendAccountErrorBroadcast();
        }
        return response;
    }

    public void sendAccountErrorBroadcast() {
        Intent intent = new Intent("com.evronia.readfree.action.account_error");
        intent.putExtra("errorcode", 405);
        AppContextHolder.getInstance().getContext().sendBroadcast(intent);
    }
}
