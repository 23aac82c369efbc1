/*
 * Interceptor that works when DNS optimisation is on and a DnsRequestHandler is present. It first
 * sends the request to a locally recorded IP, then to the domain, then walks the remaining IPs
 * until one succeeds. A response counts as good only if it is successful and lacks the
 * force_cache_without_no_net_data header that CacheInterceptor adds to cached substitutes. Each IP
 * that fails or throws is reported to the handler through recordFallback. The last response
 * obtained is returned, or an IOException is thrown if there was none.
 */
package ixrovik.dalsanex.interceptor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;
import ixrovik.dalsanex.network.AppContextHolder;
import ixrovik.dalsanex.dns.DnsRequestHandler;

/**
 * <h2>DNS网关拦截器</h2>
 * <p>开启dns优化时先使用本地记录的IP请求服务器，失败时使用域名请求，仍失败时再依次尝试其他IP</p>
 */
public class DnsFallbackInterceptor implements Interceptor {
    // DNS网关
    private DnsRequestHandler dnsGateway;

    public DnsFallbackInterceptor(DnsRequestHandler dnsGateway) {
        this.dnsGateway = dnsGateway;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 免流状态下不做dns相关操作
        if (FreeFlowHelper.canTeleFreeFlow()) {
            return chain.proceed(chain.request());
        }

        // The domain is captured before any retry so that the loop can look up its IP count.
        String fallbackDomain = chain.request().url().host();
        Response res = null;
        // 开启dns优化且dns网关不为null时，先使用备用ip请求
        if (AppContextHolder.dnsEnabled && dnsGateway != null) {
            res = tryResolvedRequest(chain);
            if (res != null && res.isSuccessful() && !isForceCacheResponse(res)) {
                return res;
            }
        }
        // The domain response replaces the IP response and closes it. If the domain call throws,
        // the IP response, if any, is kept as the fallback result.
        try {
            Response domainRes = chain.proceed(chain.request());
            if (res != null) {
                res.close();
            }
            res = domainRes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (res != null && res.isSuccessful() && !isForceCacheResponse(res)) {
            return res;
        }

        // dns网关不为null时，重试
        if (AppContextHolder.dnsEnabled && dnsGateway != null) {
            res = retryWithDnsFallback(res, chain, fallbackDomain);
        }

        reportFailure(chain, res);

        // Example: the IP returns 502, the domain call throws, and no other IP exists; the 502
        // response is returned rather than an exception.
        if (res != null)
            return res;
        else
            throw new IOException();
    }

    private void reportFailure(Chain chain, Response res) {
        reportFailure(chain, res, "");
    }

    private void reportFailure(Chain chain, Response res, String msg) {
    }

    private boolean isForceCacheResponse(Response res) {
        Headers headers = res.headers();
        if (headers != null && headers.size() > 0 && headers.names().contains("force_cache_without_no_net_data")) {
            return true;
        }
        return false;
    }

    /**
     * 请求本地记录备用IP
     *
     * <p>没有备用IP，返回null;
     * <p>请求失败，禁用备用IP，返回原始结果;
     * <p>请求异常，禁用备用IP，返回null;
     */
    private Response tryResolvedRequest(Chain chain) throws IOException {
        // 获取selDebug开关的值
        SharedPreferences shares = PreferenceManager.getDefaultSharedPreferences(dnsGateway.getContext());
        boolean selDebug = shares.getBoolean("dns_debug_switch_preference", false);
        // 记录的日期版本与当前不一致时，将 selDebug 值设成false
        long version = DateVersionUtil.getDateVersion(1);
        long spVersion = shares.getLong("pref_dns_open_date_version", 0);
        // The debug switch is honoured only while the stored date version equals
        // getDateVersion(1). Otherwise the switch is written back as false and this request uses
        // false.
        if (spVersion != version) {
            shares.edit().putBoolean("dns_debug_switch_preference", false).apply();
            selDebug = false;
        }
        Request newReq = dnsGateway.rewriteRequest(chain.request(), selDebug);
        String newHost = newReq.url().host();
        String orgHost = chain.request().url().host();
        Response res = null;
        // 没有备用ip
        if (orgHost.contains(newHost)) {
            return null;
        }
        // 请求备用ip,请求成功或者重试失败，返回结果
        try {
            res = chain.proceed(newReq);
            // An unsuccessful IP response disables that IP but is still returned. An IOException
            // disables it and returns null.
            if (res == null || !res.isSuccessful()) {
                dnsGateway.recordFallback(chain.request().url().host(), newReq.url().host());
                reportFailure(chain, res);
            }
        } catch (IOException e) {
            dnsGateway.recordFallback(chain.request().url().host(), newReq.url().host());
            String msg;
            if (e.getCause() != null) {
                msg = e.getCause().toString() + "_message" + e.getCause().getMessage();
            } else {
                msg = "";
            }
            reportFailure(chain, res, newReq.url().host() + "_" + e.toString() + "_cause=" + msg);
        }
        return res;
    }

    /**
     * <p>尝试将请求转换成IP请求，直到请求成功为止</p>
     * <p>如果没有转化为IP请求，返回参数res</p>
     *
     * @param res 原始请求返回的结果
     * @param chain 请求链
     * @param orgHost 原始域名
     * @return Response
     * @throws IOException IOException
     */
    public Response retryWithDnsFallback(Response res, Chain chain, String orgHost) throws IOException {
        // getTtl gives the number of valid IPs, which bounds the attempts.
        int ttl = dnsGateway.getTtl(orgHost);
        Request orgReq = chain.request();
        boolean isExecute = true;
        // Runs ttl times, or exactly once when ttl is 0, since isExecute turns false after the
        // first pass. Example: ttl is 0, the first pass gets an IP and getTtl now reports 2; i=1
        // passes 1<2, so one more attempt runs, two in total.
        for (int i = 0; i < ttl || (ttl == 0 && isExecute); isExecute = false, i++) {
            Request newReq = dnsGateway.rewriteRequest(orgReq);
            String newHost = newReq.url().host();
            if (orgReq.url().host().contains(newHost)) {
                // 没有备用ip
                reportFailure(chain, res);
                // A pass with no IP still uses up one attempt.
                continue;
            }

            if (ttl == 0) {
                ttl = dnsGateway.getTtl(orgHost);
            }
            try {
                Response retryRes = chain.proceed(newReq);
                if (res != null) {
                    res.close();
                }
                res = retryRes;
                // A non-200 code is reported even when the response is not treated as failed; for
                // example, a 304 still ends the loop.
                if (res.code() != 200) {
                    reportFailure(chain, res, "code != 200" + " code=" + res.code());
                }
                if (!dnsGateway.isFailedResponse(res) && !isForceCacheResponse(res)) {
                    break;
                }
                // A failed attempt disables its IP before the next rewrite. The failed response
                // stays as the result if no later attempt succeeds.
                dnsGateway.recordFallback(orgReq.url().host(), newReq.url().host());
                reportFailure(chain, res);
            } catch (IOException e) {
                // An exception leaves res as the last response received, which may be the one
                // passed in or null.
                dnsGateway.recordFallback(orgReq.url().host(), newReq.url().host());
                String msg = "";
                if (e.getCause() != null) {
                    msg = e.getCause().toString() + "_message" + e.getCause().getMessage();
                }

                reportFailure(chain, res, newReq.url().host() + "_" + e.toString() + "_cause=" + msg);
            }
        }

        return res;
    }
}
