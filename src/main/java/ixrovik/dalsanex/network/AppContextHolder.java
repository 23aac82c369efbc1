package ixrovik.dalsanex.network;

import android.content.Context;

import java.util.Map;

/**
 * What the network layer needs from the app: its context, the account (token and signer), the
 * tourist-token source and the headers every request carries. The Application fills it once at
 * start-up through init.
 */
public class AppContextHolder {

    /**
     * Turns on the DnsFallbackInterceptor's IP attempts.
     */
    public static boolean dnsEnabled;

    private static final AppContextHolder instance = new AppContextHolder();

    private Context context;
    private AccessToken accessToken;
    private TempTokenHolder tempTokenHolder;
    private Map<String, String> headers;

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * The holder of the account, for its signer and user id.
     */
    public static AppContextHolder getAccountHolder() {
        return instance;
    }

    public void init(Context context, AccessToken accessToken, TempTokenHolder tempTokenHolder, Map<String, String> headers) {
        this.context = context.getApplicationContext();
        this.accessToken = accessToken;
        this.tempTokenHolder = tempTokenHolder;
        this.headers = headers;
    }

    public Context getContext() {
        return context;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * The account signs the requests.
     */
    public AccessToken getSigner() {
        return accessToken;
    }

    /**
     * The decoded user id of the account, or null without one.
     */
    public String getUserIdText() {
        return accessToken == null ? null : accessToken.getAccountId(true);
    }

    public TempTokenHolder getTempTokenHolder() {
        return tempTokenHolder;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
