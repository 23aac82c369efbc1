package dalsanex.ixrovik.lib.aly;

import android.content.Context;

import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

/**
 * Reports a statistics event through the aly event cache.
 */
public class EventReporter {

    public static void reportEvent(Context context, EventParam eventParam) {
        AlyFacade.reportEvent(context, eventParam);
    }
}
