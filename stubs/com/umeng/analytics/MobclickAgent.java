/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK; a hosted service that
 * can't be had here). Records nothing and sends nothing. Called members only.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
