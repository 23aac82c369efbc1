/*
 * Holds the service, web and docs addresses as public static fields that any code can reassign
 * before they are read.
 */
package dalsanex.ixrovik.commonlib.config;

/**
 * 应用服务端地址。运行或测试时可改写 baseUrl，指向别的服务端（例如本机的替身服务）。
 */
public class ApiConfig {
    public static String baseUrl = "http://service.example";
    /** 站点网页（关于、注销帐号）与用户协议网页的地址，同 baseUrl 一样可改写。 */
    public static String webUrl = "http://m.app.example";
    public static String docsUrl = "http://docs.example";
}
