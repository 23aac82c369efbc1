package dalsanex.ixrovik.commonlib.config;

/**
 * 应用服务端地址。运行或测试时可改写 baseUrl，指向别的服务端（例如本机的替身服务）。
 */
public class ApiConfig {
    public static String baseUrl = "http://service.example";
}
