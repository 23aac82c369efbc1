/*
 * Keeps a lazily created shared OkHttpClient and a default header map that newRequestBuilder
 * copies onto each new Request.Builder. The client is configured like DecoratedHttpClient's but
 * without the logging network interceptor. Its static fields are separate, so the two holders
 * never share a client or header map. Headers appear only after getClient or createClient has run.
 */
package dalsanex.ixrovik.lib.aly.net;

import dalsanex.ixrovik.cfglib.AppConfig;
import dalsanex.ixrovik.lib.aly.ServerConfig;


import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * okhttp client
 * 
 * @Title: HttpClientHolder.java
 * 
 */
public class HttpClientHolder {
	private static OkHttpClient client;
	private static Map<String, String> headers = null;
		
	public static OkHttpClient createClient() { 
		Dispatcher dispatcher = new Dispatcher();
		// At most two asynchronous calls run at once, both in total and per host.
		dispatcher.setMaxRequests(2);
		dispatcher.setMaxRequestsPerHost(2);
		/* okHttp 已经封装了池的功能，所有不须手动处理 */
		client = new OkHttpClient.Builder()
				.connectTimeout(AppConfig.pollIntervalSeconds, TimeUnit.SECONDS)
				.readTimeout(AppConfig.batchSize, TimeUnit.SECONDS)
				.writeTimeout(AppConfig.batchSize, TimeUnit.SECONDS)
				.connectionPool(
						new ConnectionPool(AppConfig.maxRetry, AppConfig.timeoutSeconds, TimeUnit.SECONDS))
				.dispatcher(dispatcher)
				.build();
		headers = new ConcurrentHashMap<String, String>();
		headers.put("User-Agent", ServerConfig.userAgent);
		headers.put("Accept-Encoding", "gzip,deflate,sdch");
		headers.put("ClientVersion", ServerConfig.clientVersion);
		headers.put("Referer", "audioapp.example");
		return client;
	}

	/**
	 * okhttp client单例
	 * @return okHttpClient
	 */
	public static OkHttpClient getClient() {
		// Double-checked creation under the class lock, so concurrent first calls build only one
		// client.
		if (client == null) {
			synchronized (HttpClientHolder.class) {
				if (client == null) {
					client = createClient();
				}
			}
		}
		return client;
	}
	
	/**
	 * okhttp client构造request
	 * @return okhttpClient request.builder
	 */
	public static Request.Builder newRequestBuilder() {
		Request.Builder builder = new Request.Builder();
		// A null map means no client has been built yet, and the builder is returned with no
		// default headers.
		Map<String, String> headers_ = headers;
		if (headers_ == null)
			return builder;

		try {
			for (Map.Entry<String, String> entry : headers_.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				builder.addHeader(key, value);
			}
		} catch (ConcurrentModificationException e) {
		}
		return builder;
	}

}
