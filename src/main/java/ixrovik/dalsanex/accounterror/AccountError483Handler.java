/*
 * Handles the 483 business error code by sending an account-error broadcast with errorcode 483 on
 * every call, with no deduplication across threads, and returns the response unchanged.
 */
package ixrovik.dalsanex.accounterror;

import android.content.Intent;

import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.network.AppContextHolder;

public class AccountError483Handler implements ErrorResponseHandler {

    @Override
    public Response handleResponse(Request request, Response response) {
        sendAccountErrorBroadcast();
        return response;
    }

    public void sendAccountErrorBroadcast() {
        Intent intent = new Intent("com.evronia.readfree.action.account_error");
        intent.putExtra("errorcode", 483);
        AppContextHolder.getInstance().getContext().sendBroadcast(intent);
    }
}
