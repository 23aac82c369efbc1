package ixrovik.dalsanex.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import dalsanex.ixrovik.lib.aly.net.IxrovikLog;

/**
 * Network interceptor of the download client: logs each request that goes on the wire, with its
 * response code and time, under the play-and-download log type.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            IxrovikLog.logTagOne(IxrovikLog.PLAY_DOWNLOAD_TYPE, "NetworkInterceptor", request.method() + " " + request.url()
                    + " code=" + response.code() + " cost=" + (System.currentTimeMillis() - start));
            return response;
        } catch (IOException e) {
            IxrovikLog.logTagOne(IxrovikLog.PLAY_DOWNLOAD_TYPE, "NetworkInterceptor", request.method() + " " + request.url()
                    + " failed: " + e);
            throw e;
        }
    }
}
