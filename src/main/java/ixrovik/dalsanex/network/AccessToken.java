package ixrovik.dalsanex.network;

import okhttp3.HttpUrl;

/**
 * The signed-in account as the network layer sees it: the token sent with each request, the ids
 * and sequence number that go into the signed query, and the signature itself. The app's
 * implementation is dalsanex.ixrovik.commonlib.account.AccountInfoProvider.
 */
public interface AccessToken {

    String getToken();

    /**
     * Drops the stored account, and with it the token.
     */
    void logout();

    String getAccountId(boolean needDecode);

    String getDeviceId();

    String getUserIdText();

    /**
     * The next request sequence number ("q").
     */
    int getCacheVersion();

    /**
     * The "sc" signature of the url's path and query.
     */
    String signUrl(HttpUrl url);
}
