/*
 * Timing settings for DnsResolver, taken from strategy items or online preferences with built-in
 * fallbacks, and shared through a lazily created single instance.
 */
package dalsanex.ixrovik.lib.aly;

import android.content.Context;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import ixrovik.dalsanex.dns.DnsResolver;

public class AlyTimeoutConfig extends DnsResolver {
    private static AlyTimeoutConfig instance;

    public AlyTimeoutConfig(Context context) {
        super(context);
    }

    @Override
    public long getValidityMillis() {
        // Seconds to milliseconds: the default 60 gives 60000, and the disable time's default of
        // 180 gives 180000.
        return getLongStrategyConfig("apiha_maxused_seconds", 60) * 1000;
    }

    @Override
    public long getDisableMillis() {
        return getLongStrategyConfig("apiha_failedtry_seconds", 180) * 1000;
    }

    @Override
    public long getCacheExpiryMinutes() {
        return getLongOnlineConfig("dns_ip_refresh", 10);
    }

    /**
     * 网络策略中的配置项
     */
    public long getLongStrategyConfig(String strategyMark, long defaultVal) {
        // Falls back to the default when no strategy item matches or its value is empty; otherwise
        // the value goes through parseLongOrDefault with the same default.
        StrategyItem.StrategyList strategyList = AlyFacade.getStrategyItem(strategyMark);
        if (strategyList != null && StringUtils.isNotEmpty(strategyList.getIncDecValue())) {
            return NumberParser.parseLongOrDefault(strategyList.getIncDecValue(), defaultVal);
        }
        return defaultVal;
    }

    /**
     * 非网络策略中的配置项
     */
    public long getLongOnlineConfig(String cfgKey, long defaultVal) {
        // context here is the inherited field, not a parameter.
        String val = AlyFacade.getPreferenceConfig(context, cfgKey);
        if (StringUtils.isNotEmpty(val)) {
            return NumberParser.parseLongOrDefault(val, defaultVal);
        }
        return defaultVal;
    }


    /**
     * Only the first caller's context is used; later calls return that instance whatever context
     * they pass.
     */
    public static AlyTimeoutConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AlyTimeoutConfig.class) {
                if (instance == null) {
                    instance = new AlyTimeoutConfig(context);
                }
            }
        }
        return instance;
    }
}
