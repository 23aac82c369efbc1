/*
 * Answers the analytics library's queries by forwarding each one to app-wide sources at the moment
 * of the call, so the values follow later account or address changes.
 */
package dalsanex.ixrovik.commonlib;

import android.content.Context;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.lib.aly.AlyConfigProvider;
import dalsanex.ixrovik.lib.aly.model.KeyValue;

/**
 * 向 aly 统计库提供的环境参数：设备标识、应用上下文、当前凭证和服务端地址
 */
public class AnalyticsConfig implements AlyConfigProvider {

    @Override
    public String getImei() {
        return DeviceIds.getDeviceEid(AppContext.getApplication(), true);
    }

    @Override
    public Context getContext() {
        return AppContext.getApplication();
    }

    @Override
    public String getToken() {
        // Gives "" when no token is stored.
        return AccountManager.getToken();
    }

    @Override
    public KeyValue getRuntimeConfig() {
        // A new pair is built on each call from the current ApiConfig.baseUrl.
        return new KeyValue("release", ApiConfig.baseUrl);
    }
}
