/*
 * Declares only a private two-value mode enum and no other behavior.
 */
package dalsanex.ixrovik.commonlib.advert.logo;

import android.annotation.SuppressLint;

/**
 * Logo 广告图管理者
 */

@SuppressLint("HandlerLeak")
public class LOGOAdvertManager {

    private enum Mode {GET_DATA, DELETE_AD}
}
