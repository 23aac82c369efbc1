/*
 * Registers the device as a tourist (temporary) account and implements TempTokenHolder for the
 * network layer. autoRegister builds a signed POST from two device ids and sends it through a
 * trimmed copy of the shared OkHttp client. parseUser accepts only an HTTP 200 reply with a
 * non-empty body whose status is 0. The token and profile fields are stored through
 * AccountManager, analytics start only when a token came back, and a book-stack service is then
 * started. Every failure is swallowed, and the caller gets an empty string instead.
 */
package dalsanex.ixrovik.commonlib.account;

import android.content.Context;
import android.content.Intent;

import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.AnalyticsConfig;
import dalsanex.ixrovik.commonlib.CommonFlags;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import dalsanex.ixrovik.lib.aly.AlyFacade;
import ixrovik.dalsanex.network.AppContextHolder;
import ixrovik.dalsanex.network.TempTokenHolder;
import ixrovik.dalsanex.interceptor.DnsFallbackInterceptor;
import ixrovik.dalsanex.interceptor.HeaderInterceptor;
import ixrovik.dalsanex.interceptor.SignInterceptor;
import ixrovik.dalsanex.json.GsonHelper;

/**
 *Description: 游客账户（临时身份）
 */

public class TouristAccount implements TempTokenHolder {
    private static TouristAccount instance;

    private TouristAccount() {
    }

    /**
     * Creates the single instance lazily on first use; the second null check inside the lock stops
     * two racing threads from each creating one.
     */
    public static TouristAccount getInstance() {
        if (instance == null) {
            synchronized (TouristAccount.class) {
                if (instance == null) {
                    instance = new TouristAccount();
                }
            }
        }
        return instance;
    }

    @Override
    public String autoRegister() {
        String token = "";
        Context context = AppContext.getApplication().getApplicationContext();
        String meid = DeviceIds.getDeviceEid(context, true);
        String uniqueCode = DeviceIds.getDeviceSid(context, true);
        // Device ids go in as form parameters "regid" and "regmei"; the generated Request is used
        // only so its URL can be signed and extended below.
        Request request = OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "/readfree/user/autoRegister")
                .addParams("regid", uniqueCode)
                .addParams("regmei", meid)
                .build().generateRequest();
        // The signature is computed over the URL before "sc" is added, so the signed URL never
        // includes its own signature.
        String sc = AppContextHolder.getAccountHolder().getSigner().signUrl(request.url());
        HttpUrl url = request.url().newBuilder().addQueryParameter("sc", sc).build();
        request = request.newBuilder().url(url).build();

        Response response = null;
        try {
            response = executeRequest(request);
            // An exception from executeRequest or parsing skips all of the storing below, and the
            // method returns the empty token.
            User user = parseUser(response);
            if (user != null) {
                // A reply with data but no inner user leaves the token empty, so initAnalytics
                // returns early, but the stack service is still started.
                if (user.user != null) {
                    token = user.user.getToken();
                    AccountManager.setToken(token);
                    AccountManager.saveValue("nickname", user.user.getNickName());
                    AccountManager.saveValue("userState", user.user.getUserState());
                    AccountManager.saveValue("userId", user.user.getUserId());
                    // The user id is stored under two keys, "userId" and "tourist_user_id", so the
                    // tourist id is kept under its own key as well.
                    AccountManager.saveValue("tourist_user_id", user.user.getUserId());
                }

                // 初始化统计
                initAnalytics(token);

                // 远程调用，初始化书堆
                startStackService(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null && response.body() != null) {
                // The body is closed here whether parsing succeeded or threw, which releases the
                // connection taken by executeRequest.
                response.body().close();
            }
        }

        return token;
    }

    private User parseUser(Response response) throws IOException {
        // A non-200 code, no reply, or no body all count as failure, and no user is stored.
        if (response == null || response.code() != 200 || response.body() == null) {
            return null;
        }

        // string() reads the whole body into memory, and the body can only be read this way once.
        String responseString = response.body().string();
        if (!StringUtils.isNotNullOrEmpty(responseString)) {
            return null;
        }

        // Gson needs the anonymous TypeToken subclass to keep the generic DataResult<User> type; a
        // status other than 0 is treated as rejection even when data is present.
        final DataResult<User> dataResult = (DataResult<User>) new GsonHelper().fromJson(responseString, new TypeToken<DataResult<User>>() {}.getType());
        if (dataResult != null && dataResult.status == 0) {
            return dataResult.data;
        }

        return null;
    }

    /**
     * Returns null instead of throwing when the call fails, so parseUser's null check covers
     * network errors.
     */
    private Response executeRequest(Request request) throws IOException {
        Response response = null;
        try {
            OkHttpClient.Builder newBuilder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
            List<Interceptor> clientInterceptors = newBuilder.interceptors();
            // 过滤拦截器
            for (int i = 0; i < clientInterceptors.size(); i++) {
                Interceptor interceptor = clientInterceptors.get(i);
                // Copies the shared client's builder and keeps only header, logger, DNS-fallback
                // and sign interceptors in the copy; the shared client itself is not changed.
                if (!(interceptor instanceof HeaderInterceptor)
                        && !(interceptor instanceof LoggerInterceptor)
                        && !(interceptor instanceof DnsFallbackInterceptor)
                        && !(interceptor instanceof SignInterceptor)){
                    clientInterceptors.remove(i);
                    // Stepping back after a removal makes sure the element that moved into slot i
                    // is checked on the next pass, not skipped.
                    i--;
                }
            }
            response = newBuilder.build().newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private void initAnalytics(String token) {
        // Analytics are not set up without a token; CommonFlags.analyticsReady is set only after
        // AlyFacade.init has run.
        if (StringUtils.isNullOrEmpty(token)) {
            return;
        }

        AlyFacade.init(new AnalyticsConfig());
        CommonFlags.analyticsReady = true;
    }

    private void startStackService(Context context) {
        try {
            Intent intent = new Intent();
            // The service is named by a fixed class string, so nothing is checked until run time;
            // any failure to start it is ignored.
            intent.setClassName(context, "com.evronia.readfree.service.BookStackInitService");
            context.startService(intent);
        } catch (Exception ignore) {
        }
    }
}
