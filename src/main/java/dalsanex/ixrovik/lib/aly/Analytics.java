package dalsanex.ixrovik.lib.aly;

import android.content.Context;

import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

/**
 * Event entry point of the views: hands the event to the aly event cache.
 */
public class Analytics {

    public static void onEvent(Context context, EventParam eventParam) {
        AlyFacade.reportEvent(context, eventParam);
    }
}
