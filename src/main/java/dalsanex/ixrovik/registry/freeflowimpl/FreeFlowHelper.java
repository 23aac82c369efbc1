package dalsanex.ixrovik.registry.freeflowimpl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import okhttp3.OkHttpClient;

/**
 * Free-flow (carrier zero-rated traffic). Traffic is free-flow only while the user holds a
 * free-flow order with the carrier of the SIM, and that order is kept by the carrier's service,
 * which nothing in the app reaches; so no connection counts as free-flow, and every client is
 * handed on unchanged (no free-flow proxy).
 */
public class FreeFlowHelper {

    /**
     * The client to run the given url on.
     */
    public static OkHttpClient getOkHttpClient2(OkHttpClient client, String url) {
        return client;
    }

    /**
     * Whether the free-flow offer applies: its entry is switched on and the phone is on the
     * mobile network (on Wi-Fi there is nothing to save).
     */
    public static boolean needFreeFlow(Context context, boolean enterEnabled, boolean open) {
        return enterEnabled && !canFreeFlow(context, open) && isMobileNetwork(context);
    }

    /**
     * Whether the current traffic is free-flow: the feature is open, the phone is on the mobile
     * network and a carrier free-flow order is active (never, see the class comment).
     */
    public static boolean canFreeFlow(Context context, boolean open) {
        return open && isMobileNetwork(context) && hasFreeFlowOrder();
    }

    /**
     * Whether the current traffic is free-flow through the telecom carrier, which answers by
     * domain, so DNS rewriting must stay off.
     */
    public static boolean canTeleFreeFlow() {
        return hasFreeFlowOrder();
    }

    public static void showFreeFlowToast(Context context) {
        Toast.makeText(context, "当前正在使用免流量服务", Toast.LENGTH_SHORT).show();
    }

    private static boolean hasFreeFlowOrder() {
        return false;
    }

    private static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
