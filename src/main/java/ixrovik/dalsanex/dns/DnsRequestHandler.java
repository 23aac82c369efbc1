package ixrovik.dalsanex.dns;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;

/**
 * <h2>DNS请求改写处理器</h2>
 * <p>将域名请求改写成ip地址请求</p>
 * <p>处理请求结果，如果特定请求失败，禁用对应的ip地址</p>
 */
public interface DnsRequestHandler {

    /**
     * <h3>改写请求</h3>
     * <p>将域名请求改写成ip地址请求</p>
     */
    Request rewriteRequest(Request request);

    /**
     * Same rewrite as above, but debugSwitch is passed to the resolver's IP choice.
     */
    Request rewriteRequest(Request request, boolean debugSwitch);

    /**
     * <h3>判断响应结果是否失败</h3>
     * <p>结果失败依据：响应结果为null或响应码大于等于400</p>
     *
     * @param response 响应结果
     * @return 如果结果失败返回<code>true</code>，否则返回<code>false</code>
     */
    boolean isFailedResponse(Response response);

    /**
     * <h3>禁用ip地址记录</h3>
     * <p>将ip地址状态标记为失败</p>
     *
     * @param originUrl 请求原始域名
     * @param newUrl    替换域名后使用的ip
     */
    void recordFallback(String originUrl, String newUrl);

    /**
     * Called with the original host. DnsFallbackInterceptor uses the result as the number of IP
     * retry attempts.
     */
    int getTtl(String originUrl);

    Context getContext();
}
