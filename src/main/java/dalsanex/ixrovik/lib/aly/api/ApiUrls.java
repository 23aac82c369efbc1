/*
 * Endpoint URLs joined from ServerConfig hosts in static initializers, so they hold whatever host
 * values were set at class load. Events use eventHost, the config list uses configHost, and both
 * strategy calls use strategyHost.
 */
package dalsanex.ixrovik.lib.aly.api;

import dalsanex.ixrovik.lib.aly.ServerConfig;

public class ApiUrls {
    public static String eventUploadUrl = ServerConfig.eventHost + "/readfree/upload/event";
    public static String configListUrl = ServerConfig.configHost + "/readfree/common/configList";
    public static String strategyTypeListUrl = ServerConfig.strategyHost + "/readfree/common/strategyTypeList";
    public static String strategyListUrl = ServerConfig.strategyHost + "/readfree/common/strategyList";
}
