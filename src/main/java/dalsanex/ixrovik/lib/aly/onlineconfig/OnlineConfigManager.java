/*
 * Starts and stops the config poll and the event upload timer together; startTime is the value
 * ConfigParam passes with each config fetch.
 */
package dalsanex.ixrovik.lib.aly.onlineconfig;

/**
 * @Description: 在线配置管理
 */
public class OnlineConfigManager {

    public static long startTime;

    /**
     * 开启在线配置
     */
    public static void start() {
        ConfigParam.getInstance().startUpdateConfigThread();
        EventCacheManager.getInstance().startUploadTimer();
    }

    /**
     * 停止线程
     */
    public static void stop() {
        ConfigParam.getInstance().onDestroy();
        EventCacheManager.getInstance().stopUploadTimer();
    }
}
