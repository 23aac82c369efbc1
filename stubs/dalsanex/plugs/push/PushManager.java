/*
 * Stand-in for dalsanex.plugs.push.PushManager, the client of the app's push service (messages
 * sent to the phone by the push provider), which can't be had here. Called members only: there is
 * no push channel, so starting it on app start does nothing.
 */
package dalsanex.plugs.push;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /** Would register the app with the push service; there is none here. */
    public void onAppStart(Context context) {
    }
}
