/*
 * Stand-in for com.qiyukf.unicorn.api.Unicorn (Qiyu / Unicorn customer-service chat SDK; a service
 * that can't be had here).
 * No chat is available: openServiceActivity(..) opens nothing, there are never unread messages,
 * and the user info is not taken (setUserInfo returns false).
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {

    private Unicorn() {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i("Unicorn", "customer-service chat is not available in this build; nothing opened");
    }

    public static void logout() {
    }

    public static int getUnreadCount() {
        return 0;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        return false;
    }
}
