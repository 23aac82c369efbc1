package com.evronia.readfree;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.widget.Eula;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import dalsanex.ixrovik.cfglib.AppConfig;
import dalsanex.ixrovik.commonlib.account.AccountInfoProvider;
import dalsanex.ixrovik.commonlib.account.TouristAccount;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoaderConfig;
import dalsanex.ixrovik.commonlib.utils.qiyu.QiyuConfig;
import dalsanex.ixrovik.lib.aly.AlyTimeoutConfig;
import dalsanex.ixrovik.lib.aly.ServerConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import ixrovik.dalsanex.accounterror.AccountError405Handler;
import ixrovik.dalsanex.accounterror.AccountError481Handler;
import ixrovik.dalsanex.accounterror.AccountError482Handler;
import ixrovik.dalsanex.accounterror.AccountError483Handler;
import ixrovik.dalsanex.accounterror.ErrorHandlerRegistry;
import ixrovik.dalsanex.dns.DnsRequestRewriter;
import ixrovik.dalsanex.interceptor.DnsFallbackInterceptor;
import ixrovik.dalsanex.interceptor.ErrorCodeInterceptor;
import ixrovik.dalsanex.interceptor.HeaderInterceptor;
import ixrovik.dalsanex.interceptor.SignInterceptor;
import ixrovik.dalsanex.interceptor.SignatureInterceptor;
import ixrovik.dalsanex.interceptor.TokenInterceptor;
import ixrovik.dalsanex.network.AppContextHolder;

/**
 * The application: sets up the shared context, routing and images once at process start. The
 * third-party SDKs wait for the user's consent to the terms (widget/Eula).
 */
public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setApplication(this);
        ReaderRoutes.prepare(this);
        ARouter.init(this);
        ReaderRoutes.register();
        ImageLoaderConfig.init(this);
        initHttpClient();
        // On later launches the terms were accepted already: the held-back SDKs start at once.
        if (Eula.isAgreeEula(this)) {
            initThirdPartySdks();
        }
    }

    /**
     * Sets up what every request needs and installs the shared OkHttpUtils client. The
     * interceptors run in the order added:
     * <ul>
     * <li>ErrorCodeInterceptor first: its 405/481/482/483 handlers resend the request it was
     * given, so that request must still lack the headers, token and signature the inner ones add
     * (the resend gets them afresh, with the token a 481/482 cleared now replaced);</li>
     * <li>HeaderInterceptor, TokenInterceptor, then SignInterceptor, which signs the query with the
     * token in it and on POST keeps only token and sc;</li>
     * <li>SignatureInterceptor checks the answer's Sc before the error code is read from it;</li>
     * <li>LoggerInterceptor, then DnsFallbackInterceptor innermost, each of whose IP or domain
     * attempts is one network call.</li>
     * </ul>
     * A call's own CacheInterceptor is added through RequestCall.addInterceptor, ahead of these.
     */
    private void initHttpClient() {
        ServerConfig.userAgent = DeviceUtils.getUserAgent(this);
        ServerConfig.clientVersion = AppConfig.getVersionName();
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", ServerConfig.userAgent);
        headers.put("ClientVersion", ServerConfig.clientVersion);
        AppContextHolder.getInstance().init(this, new AccountInfoProvider(), TouristAccount.getInstance(), headers);

        new ErrorHandlerRegistry.ErrorHandlerRegistryBuilder()
                .register(405, new AccountError405Handler())
                .register(481, new AccountError481Handler())
                .register(482, new AccountError482Handler())
                .register(483, new AccountError483Handler());

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ErrorCodeInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new SignatureInterceptor())
                .addInterceptor(new LoggerInterceptor("OkHttpUtils"))
                .addInterceptor(new DnsFallbackInterceptor(new DnsRequestRewriter(this, AlyTimeoutConfig.getInstance(this))))
                .build();
        OkHttpUtils.initClient(client);
    }

    /**
     * Starts the SDKs that the terms dialog holds back until the user accepts.
     */
    public void initThirdPartySdks() {
        QiyuConfig.createOptions();
    }

    /**
     * The name of the process with the given id, from /proc; null when it can't be read.
     */
    public static String readProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return length > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
