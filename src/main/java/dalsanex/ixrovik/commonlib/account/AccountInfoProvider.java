/*
 * Implements the network layer's AccessToken interface by passing each call on to account storage,
 * device-id helpers, a sequence counter or the URL signer. It keeps no state of its own, so every
 * call reads the current value from those helpers.
 */
package dalsanex.ixrovik.commonlib.account;

import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import okhttp3.HttpUrl;

import ixrovik.dalsanex.network.AccessToken;
import ixrovik.dalsanex.network.AppContextHolder;
import ixrovik.dalsanex.network.SignatureUtils;
import dalsanex.ixrovik.lib.aly.statistics.SequenceCounter;

/**
 *Description: 获取账户信息
 */

public class AccountInfoProvider implements AccessToken {
    
    @Override
    public String getToken() {
        return AccountManager.getToken();
    }

    @Override
    public void logout() {
        AccountManager.clearAccount();
    }

    @Override
    public String getAccountId(boolean needDecode) {
        return AccountManager.getAccountId(needDecode);
    }

    @Override
    public String getDeviceId() {
        return DeviceIds.getDeviceEid(AppContext.getApplication(), true);
    }

    @Override
    public String getUserIdText() {
        // Reads the user-id text from the shared account holder, turns it into an int with
        // NetworkUtils.encodeUserId, and returns that int as a decimal string rather than the raw
        // text.
        int userId = NetworkUtils.encodeUserId(AppContextHolder.getAccountHolder().getUserIdText());
        return String.valueOf(userId);
    }

    @Override
    public int getCacheVersion() {
        return SequenceCounter.getInstance(AppContext.getApplication()).nextSequence();
    }

    @Override
    public String signUrl(HttpUrl url) {
        return SignatureUtils.sign(url);
    }
}
