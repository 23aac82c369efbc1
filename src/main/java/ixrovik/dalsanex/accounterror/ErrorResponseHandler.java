package ixrovik.dalsanex.accounterror;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Called from ErrorCodeInterceptor on the request thread. Implementations may block that thread
 * while they resend.
 */
public interface ErrorResponseHandler {

    /**
     * <h3>处理错误码对应的响应</h3>
     *
     * @param request 原始Request
     * @param response 原始Response
     * @return 处理error后的response
     */
    Response handleResponse(Request request, Response response);
}
