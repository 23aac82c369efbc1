/*
 * Implements DnsRequestHandler and hands IP choice, disabling and counting to a DnsResolver. A
 * rewrite puts the chosen IP in place of the host in the URL and sets a Host header, so the server
 * still sees a domain name. That header holds the original host, or a mapped main host for two
 * edge hosts and a stats edge host. DnsFallbackInterceptor treats a rewrite whose host did not
 * change as meaning no IP is available.
 */
package ixrovik.dalsanex.dns;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;

/**
 * <h2>dns请求改写</h2>
 * <p>将域名请求改写成ip地址请求</p>
 * <p>如果请求结果失败，禁用对应的ip地址</p>
 */
public class DnsRequestRewriter implements DnsRequestHandler {
    private DnsResolver dnsResolver;
    private Context context;

    public DnsRequestRewriter(Context context, DnsResolver resolver) {
        this.context = context;
        this.dnsResolver = resolver;
    }

    @Override
    public Request rewriteRequest(Request request) {
        // When DnsConfig.enabled is true, the request passes through unchanged and the resolver is
        // not consulted.
        if (DnsConfig.enabled)
            return request;
        String originUrl = request.url().toString();
        //请求原始domain
        String originHost = request.url().host();
        //请求头中的host
        String host = mapHost(originHost);
        //按策略使用的ip
        String ip = dnsResolver.resolveHost(originHost);
        // String.replace swaps every occurrence of the host text in the full URL string, not only
        // the authority part.
        Request newReq = request.newBuilder()
                .url(originUrl.replace(originHost, ip))
                .header("host", host)
                .build();
        return newReq;
    }

    /**
     * Same as rewriteRequest(Request), except that the IP comes from resolveIp with the debug
     * switch instead of resolveHost.
     */
    @Override
    public Request rewriteRequest(Request request, boolean debugSwitch) {
        if (DnsConfig.enabled)
            return request;
        String originUrl = request.url().toString();
        //请求原始domain
        String originHost = request.url().host();
        //请求头中的host
        String host = mapHost(originHost);
        //按策略使用的ip
        String ip = dnsResolver.resolveIp(originHost, debugSwitch);
        Request newReq = request.newBuilder()
                .url(originUrl.replace(originHost, ip))
                .header("host", host)
                .build();
        return newReq;
    }

    public String mapHost(String orignHost) {
        String host = orignHost;
        if ("edge1.host.example".equals(orignHost)
                || "edge2.host.example".equals(orignHost)) {
            host = "main.host.example";
        } else if ("edge-stats.host.example".equals(orignHost)) {
            host = "stats.host.example";
        }

        return host;
    }

    @Override
    public void recordFallback(String originUrl, String newUrl) {
        dnsResolver.disableIp(originUrl, newUrl);
    }

    @Override
    public boolean isFailedResponse(Response response) {
        // Example: null or 404 counts as failed; 302 or 200 does not.
        if (response == null || response.code() >= 400) {
            return true;
        }
        return false;
    }

    /**
     * Returns the resolver's count of valid IPs for the host, which DnsFallbackInterceptor uses as
     * the bound on its retries.
     */
    @Override
    public int getTtl(String originHost) {
        return dnsResolver.countValidIpsFor(originHost);
    }

    @Override
    public Context getContext() {
        return context;
    }
}
