/*
 * Interceptor that reads the business status from JSON response bodies and hands non-zero codes to
 * the handler registered in ErrorHandlerRegistry, returning whatever that handler returns. The
 * current request is kept in a thread-local so that handleErrorCode, which receives only the
 * response, can pass it on to handlers for retries. Reading the body consumes it, so every path
 * that reads it rebuilds the response with a fresh body holding the same text.
 */
package ixrovik.dalsanex.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import ixrovik.dalsanex.accounterror.ErrorHandlerRegistry;
import ixrovik.dalsanex.accounterror.ErrorResponseHandler;

/**
 * <h2>错误码拦截器</h2>
 * <p>1、根据统一的错误码格式，抽离出具体的错误码，并交给错误码对应的处理器处理。</p>
 * <p>2、错误码对应的处理策略由:{@link ErrorHandlerRegistry#getHandler(int)}和:{@link ErrorHandlerRegistry.ErrorHandlerRegistryBuilder#register(int, ErrorResponseHandler)}决定</p>
 */
public class ErrorCodeInterceptor implements Interceptor {
    ThreadLocal<Request> requestHolder = new ThreadLocal<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Each call on a thread replaces the previous request, so the holder reflects the request
        // whose response is being handled on that thread.
        requestHolder.remove();
        requestHolder.set(chain.request());
        Response response = chain.proceed(chain.request());
        return handleErrorCode(response);
    }

    /**
     * <h3>错误码处理</h3>
     * <p>response.body返回的是json结构的数据，并且json中的status表示接口的返回码</p>
     *
     * @param response 原始response
     * @return 经过错误码处理后的Response
     */
    protected Response handleErrorCode(Response response) {
        // The copy shares the body object with the original, so reading clone's body consumes the
        // original's too. Only HTTP 200 with a body typed exactly application/json;charset=UTF-8,
        // case ignored, is inspected. A type written with a space after the semicolon does not
        // match.
        Response clone = response.newBuilder().build();
        //200代表网络请求成功
        if (clone.code() == 200 && clone.body() != null
                && clone.body().contentType() != null
                && "application/json;charset=UTF-8".equalsIgnoreCase(clone.body().contentType().toString())) {
            String bodyString = "";
            try {
                //status代表业务响应代码
                int status = 0;
                bodyString = clone.body().string();
                response = response.newBuilder().body(ResponseBody.create(clone.body().contentType(), bodyString)).build();
                if (!TextUtils.isEmpty(bodyString)) {
                    JSONObject json = new JSONObject(bodyString);
                    // A missing or non-numeric status yields 0, and the response passes through.
                    // Example: {"status":482} goes to the 482 handler if registered, otherwise to
                    // the passthrough handler.
                    status = json.optInt("status", 0);
                    response = response.newBuilder().body(ResponseBody.create(clone.body().contentType(), bodyString)).build();
                    //status不为0表示存在错误码，交给对应的处理器
                    if (status != 0) {
                        ErrorResponseHandler errorResponseHandler = ErrorHandlerRegistry.getHandler(status);
                        // A RuntimeException from the handler is caught below and only logged, and
                        // the rebuilt original response is returned.
                        return errorResponseHandler.handleResponse(requestHolder.get(), response);
                    }
                }
            } catch (IOException io) {
                // A read failure replaces the body with a JSON object whose status is -8888 and
                // whose msg carries the exception message.
                JsonObject errorDataJSON = new JsonObject();
                errorDataJSON.addProperty("status", -8888);
                errorDataJSON.addProperty("msg", "ErrorCodeInterceptor.class: clone.body().string()\u629bio\u5f02\u5e38: " + io.getMessage());
                response = response.newBuilder().body(ResponseBody.create(clone.body().contentType(), errorDataJSON.toString())).build();
            } catch (JSONException e) {
                //不是json数据，忽略
                response = response.newBuilder().body(ResponseBody.create(clone.body().contentType(), bodyString)).build();
            } catch (Exception e) {
                //忽略其他异常，仅记录日志
                Log.d("ErrorCodeInterceptor", "" + e.getMessage());
            }
        }
        return response;
    }
}
