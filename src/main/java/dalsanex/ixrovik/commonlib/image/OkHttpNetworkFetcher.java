/*
 * Downloads images for Fresco's network stage over a supplied OkHttpClient. fetch builds a plain
 * GET for the request's URI, registers a hook on the producer context that cancels the OkHttp call
 * when Fresco cancels, then enqueues the call. The asynchronous OkHttp callback reports back to
 * Fresco as a cancellation, a failure, or a response stream with its length.
 */
package dalsanex.ixrovik.commonlib.image;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco 的网络图片加载：用给定的 OkHttpClient 下载图片；请求被取消时取消网络调用
 */
public class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    private final OkHttpClient client;

    public OkHttpNetworkFetcher(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(FetchState fetchState, final Callback callback) {
        Request request = new Request.Builder()
                .url(fetchState.getUri().toString())
                .get()
                .build();
        final Call call = client.newCall(request);
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also ends in onFailure, so the call's own cancel flag decides
                // whether Fresco sees a cancellation or an error.
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                        return;
                    }
                    long contentLength = body.contentLength();
                    // OkHttp reports an unknown length as -1. Any negative value is passed on as
                    // -1, and otherwise the long is narrowed to int, so 2048 stays 2048.
                    callback.onResponse(body.byteStream(), contentLength < 0 ? -1 : (int) contentLength);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    // The body is closed after callback.onResponse returns, so the stream must be
                    // fully read inside that call.
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }
}
