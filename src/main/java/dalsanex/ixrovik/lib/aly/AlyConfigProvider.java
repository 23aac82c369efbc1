/*
 * Supplies the device id, context, token and runtime key/value that AlyFacade copies into
 * ServerConfig.
 */
package dalsanex.ixrovik.lib.aly;

import android.content.Context;

import dalsanex.ixrovik.lib.aly.model.KeyValue;

/**
 * 接口，用于向aly-lib提供依赖的环境参数
 */
public interface AlyConfigProvider {
    String getImei();

    Context getContext();

    String getToken();

    // 获取环境标识+域名前缀
    KeyValue getRuntimeConfig();
}
