/*
 * Stand-in for the carrier's one-key login SDK (the mobile operator's number authentication, a
 * sign-in service that can't be had here), which dalsanex.ixrovik.onekey.OneKeyLoginHelper calls.
 * Its SIM holds the number of the server stand-in's test user (users.json); its token carries that
 * number, which the server stand-in reads back, as the app's server learns it from the carrier.
 */
package ixrovik.dalsanex.cmcconekeylogin;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/** Answers come later on the main thread, as the carrier's do over the network. */
public final class CarrierAuth {

    private static final String SIM_NUMBER = "13800138000";

    public interface Listener {
        void onResult(String value);
    }

    private CarrierAuth() {
    }

    /** The SIM's number as the carrier shows it before sign-in, e.g. "138****8000". */
    public static void getPhoneInfo(final Listener listener) {
        answer(listener, SIM_NUMBER.substring(0, 3) + "****" + SIM_NUMBER.substring(7));
    }

    /** A one-time sign-in token for the SIM's number. */
    public static void loginAuth(final Listener listener) {
        answer(listener, Base64.getUrlEncoder().withoutPadding()
                .encodeToString((SIM_NUMBER + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8)));
    }

    private static void answer(final Listener listener, final String value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(value);
            }
        });
    }
}
