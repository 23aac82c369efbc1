/*
 * Maps business status codes to ErrorResponseHandler instances in one static map shared by the
 * whole process. The builder writes straight into that map, so a register call takes effect for
 * every later getHandler lookup. Registering a code again replaces the earlier handler, and a null
 * handler is ignored.
 */
package ixrovik.dalsanex.accounterror;

import okhttp3.Request;
import okhttp3.Response;

public class ErrorHandlerRegistry {

    private static androidx.collection.ArrayMap<Integer, ErrorResponseHandler> handlers = new androidx.collection.ArrayMap<>();

    /**
     * <h3>获取错误码对应的处理器</h3>
     * <p>如果没有对应的处理器返回直通处理器<p/>
     *
     * @param errorCode 错误码
     * @return 错误码对应的处理器
     */
    public static ErrorResponseHandler getHandler(int errorCode) {
        ErrorResponseHandler handler = handlers.get(errorCode);
        // Unregistered codes get passthroughHandler, which returns the response untouched, so
        // callers never receive null.
        return handler == null ? passthroughHandler : handler;
    }

    public static class ErrorHandlerRegistryBuilder {

        /**
         * <h3>注册处理器</h3>
         * <p>注册code对应的处理器，重复注册会替换记录<p/>
         *
         * @param errorCode 错误码
         * @param handler   错误码对应的处理器
         * @return this
         */
        public ErrorHandlerRegistryBuilder register(int errorCode, ErrorResponseHandler handler) {
            if (handler != null)
                handlers.put(errorCode, handler);
            return this;
        }
    }

    private static final ErrorResponseHandler passthroughHandler = new ErrorResponseHandler() {
        @Override
        public Response handleResponse(Request request, Response response) {
            return response;
        }
    };
}
