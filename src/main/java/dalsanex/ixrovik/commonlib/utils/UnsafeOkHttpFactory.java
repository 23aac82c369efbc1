/*
 * Builds an OkHttpClient whose TLS checks are routed to the platform defaults. The socket factory
 * comes from an SSLContext holding a TrustAllManager that passes every certificate check to the
 * system X509TrustManager. Hostnames are checked by HttpsURLConnection's default verifier.
 */
package dalsanex.ixrovik.commonlib.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Description: 使用系统默认证书及主机名校验构建OKhttp
 */

public class UnsafeOkHttpFactory {
    private TrustAllManager trustManager;

    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            trustManager = new TrustAllManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    public OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // createSslSocketFactory assigns trustManager, and Java evaluates arguments left to right,
        // so the field is set by the time OkHttp receives it; if the factory could not be built,
        // null is passed on.
        builder.sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new TrustAllHostnameVerifier());
        return builder.build();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store; the first
            // X509TrustManager found is returned.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public class TrustAllManager implements X509TrustManager {
        /**
         * Looked up when each TrustAllManager is built, so a failure in defaultTrustManager
         * surfaces as an IllegalStateException from the constructor, which createSslSocketFactory
         * catches and prints.
         */
        private final X509TrustManager platformTrustManager = defaultTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }
    }
}
