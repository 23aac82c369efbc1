/*
 * Stand-in for com.xiaomi.account.openauth.XiaomiOAuthFuture (Xiaomi account OAuth SDK; a service
 * that can't be had here).
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {

    /** Blocks until the sign-in ends; throws OperationCanceledException when it was cancelled. */
    V getResult() throws OperationCanceledException, IOException;
}
