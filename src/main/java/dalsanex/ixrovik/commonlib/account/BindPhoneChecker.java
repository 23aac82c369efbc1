/*
 * Gives true whenever no phone is stored, whether or not anyone is logged in.
 */
package dalsanex.ixrovik.commonlib.account;

import android.content.Context;

/**
 * 是否需要先绑定手机号
 */
public class BindPhoneChecker {

    public static boolean shouldBindPhone(Context context) {
        return !AccountManager.isBindPhone();
    }
}
