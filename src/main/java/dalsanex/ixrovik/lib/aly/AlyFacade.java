/*
 * Static entry point of the aly library. init stores the provider and, only if it yields a
 * context, copies its values into ServerConfig and starts the online-config manager, a strategy
 * update thread and the tracking upload timer. shutdown stops that timer and the config manager.
 * The event, tracking and preference calls check AlyInitChecker and quietly do nothing, or return
 * an empty string, until a provider with a context is set. The two strategy queries go to
 * StrategyDatabase without that check.
 */
package dalsanex.ixrovik.lib.aly;

import android.content.Context;
import android.content.SharedPreferences;

import dalsanex.ixrovik.lib.aly.model.KeyValue;
import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;
import dalsanex.ixrovik.lib.aly.onlineconfig.EventCacheManager;
import dalsanex.ixrovik.lib.aly.onlineconfig.OnlineConfigManager;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;
import dalsanex.ixrovik.lib.aly.statistics.TrackRecorder;
import dalsanex.ixrovik.lib.aly.strategy.StrategyDatabase;
import dalsanex.ixrovik.lib.aly.strategy.StrategyUpdateTask;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;

import java.util.ArrayList;

public class AlyFacade {
    /**
     * Shared with AlyInitChecker and ApiRequestClient, which read the context and token from it on
     * each use.
     */
    public static AlyConfigProvider config;

    public static void init(AlyConfigProvider initConfig) {
        AlyFacade.config = initConfig;
        // This checks the provider just stored, so a provider whose context is null is kept but
        // nothing is started, and later calls keep treating the library as uninitialized.
        if (!AlyInitChecker.isUninitialized()) {
            applyConfig(initConfig);

            OnlineConfigManager.start();
            startStrategyUpdate(initConfig.getContext());
            TrackRecorder.getInstance().startUploadTimer();
        }
    }

    /**
     * 启动更新网络策略(重启拉取)
     */
    public static void startStrategyUpdate(Context context) {
        if (AlyInitChecker.isUninitialized()) {
            return;
        }
        // Each call starts a separate thread, so repeated calls run updates side by side.
        new Thread(new StrategyUpdateTask(context)).start();
    }

    /**
     * 上报事件统计数据
     */
    public static void reportEvent(Context context, EventParam eventParam) {
        if (AlyInitChecker.isUninitialized()) {
            return;
        }
        EventCacheManager.getInstance().record(eventParam);
    }

    /**
     * 获取网络非策略的配置
     */
    public static String getPreferenceConfig(Context context, String cfgKey) {
        if (AlyInitChecker.isUninitialized()) {
            return "";
        }
        SharedPreferences cfgParams = context.getSharedPreferences("preference_config_param_name",
                Context.MODE_PRIVATE);
        // A missing key yields an empty string, the same as the uninitialized case, so callers
        // cannot tell the two apart.
        return cfgParams.getString(cfgKey, "");
    }

    /**
     * 业务数据统计
     * 请求耗时统计
     */
    public static void putParam(String key, Object paramVal) {
        if (AlyInitChecker.isUninitialized()) {
            return;
        }
        TrackRecorder.getInstance().recordTrack(key, paramVal);
    }

    /**
     * 网络请求耗时统计
     */
    public static void reportNetworkRecord(String mark, int q, String host, long sent,
                                           int cost, int code, int status) {
        if (AlyInitChecker.isUninitialized()) {
            return;
        }
        TrackRecorder.getInstance().recordApi(mark, q, host, sent, cost, code, status);
    }

    /**
     * 获取某一种网络策略列表
     */
    public static ArrayList<StrategyItem.StrategyList> getStrategyList(int strategyType) {
        return StrategyDatabase.getInstance().queryByType(strategyType);
    }

    /**
     * 获取某一项网络策略
     */
    public static StrategyItem.StrategyList getStrategyItem(String strategyMark) {
        return StrategyDatabase.getInstance().queryByMark(strategyMark);
    }


    // 初始化环境依赖参数
    public static void applyConfig(AlyConfigProvider config) {
        ServerConfig.token = config.getToken();
        // getRuntimeConfig must return a non-null pair, since its fields are read directly.
        KeyValue kv = config.getRuntimeConfig();
        // All hosts come from the one runtime value. ApiUrls reads them once, when it is first
        // loaded.
        ServerConfig.configHost = kv.value;
        ServerConfig.strategyHost = kv.value;
        ServerConfig.eventHost = kv.value;
        ServerConfig.baseUrl = kv.value;
        ServerConfig.key = kv.key;
        ServerConfig.imei = config.getImei();
        ServerConfig.dateVersion = DateVersionUtil.getDateVersion(config.getContext());
    }

    /**
     * 关闭统计数据上报定时器
     * 关闭拉取配置信息定时器
     */
    public static void shutdown() {
        TrackRecorder.getInstance().stopUploadTimer();
        OnlineConfigManager.stop();
    }

    /**
     * The context of the provider given to init; null before init.
     */
    public static class AppInfoHolder {
        public static Context getContext() {
            return config == null ? null : config.getContext();
        }
    }

}
