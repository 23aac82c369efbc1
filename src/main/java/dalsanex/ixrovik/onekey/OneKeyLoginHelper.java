package dalsanex.ixrovik.onekey;

import android.content.Context;

/**
 * 运营商一键登录。The carrier's one-key login SDK is not part of this app, so one-key login is
 * never enabled and init has nothing to start.
 */
public class OneKeyLoginHelper {

    private static final OneKeyLoginHelper instance = new OneKeyLoginHelper();

    public static OneKeyLoginHelper getInstance() {
        return instance;
    }

    /**
     * Whether one-key login can be offered: only with the carrier SDK, which the app lacks.
     */
    public boolean isEnabled() {
        return false;
    }

    public void init(Context context) {
    }

    /**
     * Without the carrier SDK no masked number can be fetched; a listener hears onFailure.
     */
    public void requestPhoneScrip(TokenListener listener) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * Without the carrier SDK no login token can be had: the listener hears onFailure.
     */
    public void requestToken(TokenListener listener) {
        listener.onFailure();
    }

    public interface TokenListener {
        void onSuccess(String token);

        void onFailure();
    }
}
