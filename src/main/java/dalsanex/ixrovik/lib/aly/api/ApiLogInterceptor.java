/*
 * OkHttp interceptor that works on the finished response. It measures the round trip, reads the
 * business "status" from text-like 200 responses, and reports path, sequence number q, host,
 * timing, HTTP code and status through AlyFacade. Paths on TrackRecorder's list are not reported;
 * other paths are sent in the form that StringHasher.summarize gives them. Because reading a body
 * consumes it, a 200 response is passed on with a body rebuilt from the string that was read.
 */
package dalsanex.ixrovik.lib.aly.api;

import android.text.TextUtils;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.statistics.StringHasher;
import dalsanex.ixrovik.lib.aly.statistics.TrackRecorder;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

import org.json.JSONObject;

public class ApiLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Proceeds first, so all timing and body data come from the finished response.
        Response response = chain.proceed(request);

        long sent = response.sentRequestAtMillis();
        long receive = response.receivedResponseAtMillis();
        // q is the per-request sequence number that ApiRequestClient adds to its query strings.
        int q = NumberParser.parseInt(request.url().queryParameter("q"));
        // Milliseconds between sending and receiving, e.g. sent at 1000 and received at 1250 gives
        // 250.
        int cost = (int) (receive - sent);
        String host = request.url().host();
        int code = response.code();
        String body = "";
        int status = 0;

        String path = TrackRecorder.extractPath(request.url().toString());
        boolean isEn = TrackRecorder.isListedPath(path);
        // An empty path later suppresses the report, which is how listed paths are left out.
        if (!isEn) {
            path = StringHasher.summarize(path);
        } else {
            path = "";
        }

        // Only text-like 200 responses have their body read. status stays 0 when the body is empty or
        // has no readable "status" field.
        ResponseBody rawBody = response.body();
        MediaType rawType = rawBody != null ? rawBody.contentType() : null;
        if (code == 200 && rawType != null && isTextContent(rawType)) {
            body = readResponseBody(response);
            try {
                if (!TextUtils.isEmpty(body)) {
                    JSONObject jsonObject = new JSONObject(body);
                    status = jsonObject.getInt("status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(path)) {
            AlyFacade.reportNetworkRecord(path, q, host, sent, cost, code, status);
        }
        // A body read above cannot be read again, so a 200 response goes out with its body
        // rebuilt; non-200 responses were never read and pass through as they are.
        return code == 200 ? rebuildResponse(response, body) : response;
    }

    /**
     * 从 Response Body 中解析有用内容
     */
    private String readResponseBody(Response response) {
        String result = null;
        try {
            String contentEncode = response.header("Content-Encoding");
            // Decompresses when Content-Encoding mentions gzip. It reads through a throwaway
            // response whose encoding and length headers are dropped and whose length is given as
            // -1, meaning unknown.
            if ((!TextUtils.isEmpty(contentEncode) && contentEncode.contains("gzip"))
                    || "gzip".equalsIgnoreCase(contentEncode)) {
                // gzip
                GzipSource gzipSource = new GzipSource(response.body().source());
                Headers headers = response.headers()
                        .newBuilder()
                        .removeAll("Content-Encoding")
                        .removeAll("Content-Length")
                        .build();
                result = response.newBuilder()
                        .headers(headers)
                        .body(new RealResponseBody(headers.get("Content-Type"), -1L, Okio.buffer(gzipSource)))
                        .build()
                        .body()
                        .string();
            } else {
                result = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if reading fails.
        return result;
    }

    private Response rebuildResponse(Response response, String responseSummary) {
        try {
            ResponseBody responseBody = response.newBuilder().build().body();
            if (responseBody != null) {
                MediaType contentType = responseBody.contentType();
                if (contentType != null && isTextContent(contentType)) {
                    // The new body holds the already-decoded string, so Content-Encoding is
                    // dropped to keep callers from decoding it again.
                    ResponseBody newResponseBody = ResponseBody.create(contentType, responseSummary);
                    Headers headers = response.headers()
                            .newBuilder()
                            .removeAll("Content-Encoding")
                            .build();
                    return response.newBuilder()
                            .headers(headers)
                            .body(newResponseBody)
                            .build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private boolean isTextContent(MediaType mediaType) {
        // Any "text" type counts; otherwise the subtype decides, e.g. application/json is
        // text-like and image/png is not.
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            String subType = mediaType.subtype();
            return subType.equals("json") || subType.equals("xml")
                    || subType.equals("html") || subType.equals("webviewhtml");
        }
        return false;
    }
}
