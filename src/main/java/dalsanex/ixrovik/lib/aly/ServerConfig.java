package dalsanex.ixrovik.lib.aly;

/**
 * Settings of the analytics, config and strategy calls. AlyFacade.applyConfig fills the hosts,
 * token, key, imei and date version from the AlyConfigProvider; the Application sets the
 * User-Agent and client version that the aly clients send.
 */
public class ServerConfig {
    public static String eventHost;
    public static String configHost;
    public static String strategyHost;
    public static String baseUrl;
    public static String token;
    public static String key;
    public static String imei;
    public static long dateVersion;
    public static String userAgent = "";
    public static String clientVersion = "";
}
