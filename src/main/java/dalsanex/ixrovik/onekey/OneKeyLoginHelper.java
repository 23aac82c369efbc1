package dalsanex.ixrovik.onekey;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import ixrovik.dalsanex.cmcconekeylogin.CarrierAuth;

/**
 * 运营商一键登录：本机号码（打码）与登录 token 由运营商 SDK 给出。The masked number is kept under
 * "one_key_login_phone_scrip", where the login screen looks for it to offer one-key login.
 */
public class OneKeyLoginHelper {

    private static final OneKeyLoginHelper instance = new OneKeyLoginHelper();

    public static OneKeyLoginHelper getInstance() {
        return instance;
    }

    /**
     * Whether one-key login can be offered: the app carries the carrier SDK.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Fetches the masked number ahead, so that the login screen can offer it.
     */
    public void init(Context context) {
        requestPhoneScrip(null);
    }

    /**
     * Fetches the SIM's masked number and keeps it for the login screen; a listener hears it.
     */
    public void requestPhoneScrip(final TokenListener listener) {
        CarrierAuth.getPhoneInfo(new CarrierAuth.Listener() {
            @Override
            public void onResult(String phone) {
                SharedPrefsManager.getInstance().putString("one_key_login_phone_scrip", phone);
                if (listener != null) {
                    listener.onSuccess(phone);
                }
            }
        });
    }

    /**
     * A login token for the SIM's number, which the app's server checks with the carrier.
     */
    public void requestToken(final TokenListener listener) {
        CarrierAuth.loginAuth(new CarrierAuth.Listener() {
            @Override
            public void onResult(String token) {
                listener.onSuccess(token);
            }
        });
    }

    public interface TokenListener {
        void onSuccess(String token);

        void onFailure();
    }
}
