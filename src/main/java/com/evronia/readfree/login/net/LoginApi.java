/*
 * Wraps each login, registration and password-recovery request to the backend as a cold RxJava
 * Observable: nothing is sent until subscription, and each subscription sends a new request. Most
 * methods collect parameters in a TreeMap or add them one by one, then hand them to OkHttpUtils
 * with a JsonCallback or StringCallback. The callback's onResponse passes the decoded body to a
 * local handleResult, which usually emits it once and completes, or emits an error when the body
 * is null. Successful login and registration results also write shared account state through
 * AccountManager. requestWeixinToken instead makes a blocking OkHttpClient call to an external
 * OAuth endpoint.
 */
package com.evronia.readfree.login.net;

import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.Md5Util;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;


import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.login.R;
import com.evronia.readfree.login.model.ProtectionQuesion;
import com.evronia.readfree.social.auth.model.AuthBaseToken;
import com.zhy.http.okhttp.OkHttpUtils;

import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ixrovik.dalsanex.net.JsonCallback;
import ixrovik.dalsanex.net.StringCallback;

/**
 * 描述：登录Api
 */
public class LoginApi {


    /**
     * Convenience overload that sends no unionId; the empty string makes the three-argument
     * version leave that key out.
     */
    public static Observable<DataResult<User>> thirdPartyLogin(String openId, String accessToken) {
        return thirdPartyLogin(openId, accessToken, "");
    }

    /**
     * Sends the third-party openId and tokens to the login endpoint and emits the decoded
     * DataResult. A status of 0 with a nested user also stores that user's token in AccountManager
     * before the result reaches the subscriber.
     */
    public static Observable<DataResult<User>> thirdPartyLogin(final String openId, final String accessToken, final String unionId) {
        return Observable.create(new ObservableOnSubscribe<DataResult<User>>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult<User>> emitter) throws Exception {
                // openId is always sent; accessToken and unionId are added only when non-empty, so
                // the two-argument overload sends just openId and accessToken.
                TreeMap params = new TreeMap();
                params.put("openId", openId);
                if(!TextUtils.isEmpty(accessToken)) {
                    params.put("accessToken", accessToken);
                }
                if(!TextUtils.isEmpty(unionId)) {
                    params.put("unionId", unionId);
                }
                // This request is a POST. The anonymous TypeToken subclass keeps the generic
                // DataResult<User> type so that JsonCallback can decode the nested User.
                OkHttpUtils.post().url(ApiConfig.baseUrl + "/readfree/user/thirdPartyLogin")
                        .params(params).build().execute(new JsonCallback<DataResult<User>>(new TypeToken<DataResult<User>>() {
                }) {
                    @Override
                    public void onResponse(DataResult<User> response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport and parse failures pass the original exception through
                        // unchanged.
                        emitter.onError(e);
                    }

                    // Any non-null response is emitted and completed whatever its status, so the
                    // subscriber must read status to tell success from a server-side refusal; only
                    // a null body becomes an error.
                    public void handleResult(DataResult<User> response, int id) {
                        if(response != null) {
                            if(response.status == 0) {
                                User user = response.data;
                                // The token is stored only when both data and its nested user
                                // exist; status 0 without them still reaches onNext with nothing
                                // saved.
                                if(user != null && user.user != null){
                                    AccountManager.setToken(user.user.getToken());
                                }
                            }

                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     *
     * @param loginType 登录类型（1-验证码登录，其他-密码登录）
     * @param mobile 手机号码
     * @param password 密码（MD5处理）
     * @param verifyCode 验证码
     * @param loginKey 登录key（验证码登录时使用）
     */
    public static Observable<DataResult<User>> phoneLogin(int loginType, String mobile, String password, String verifyCode, String loginKey) {
        // Parameters are built when phoneLogin is called, not on subscription, so the password is
        // hashed once and every subscription reuses the same map.
        final TreeMap<String, String> params = new TreeMap<>();
        // loginType 1 selects code login: it sends type "1", verifyCode and loginKey, and leaves
        // mobile and password out. Any other value, e.g. 0, sends account=mobile and pwd as the
        // Md5Util hash of password, with no type key.
        if(loginType != 1){
            params.put("account", mobile);
            params.put("pwd", Md5Util.md5Text(password));
        }
        else{
            params.put("type", String.valueOf(loginType));
            params.put("verifyCode", verifyCode);
            params.put("loginKey", loginKey);
        }

        return Observable.create(new ObservableOnSubscribe<DataResult<User>>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult<User>> emitter) throws Exception {
                OkHttpUtils.post().url(ApiConfig.baseUrl + "/readfree/user/phoneLogon")
                        .params(params).build().execute(new JsonCallback<DataResult<User>>(new TypeToken<DataResult<User>>() {
                }) {
                    @Override
                    public void onResponse(DataResult<User> response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    // Here status 0 counts as success only when data and data.user both exist;
                    // otherwise it becomes an error. A non-zero status is still emitted normally
                    // so the caller can show the server's reason, and a null body becomes an
                    // error.
                    public void handleResult(DataResult<User> response, int id) {
                        if(response != null && response.status == 0) {
                            User user = response.data;
                            if(user != null && user.user != null){
                                // The token is saved before onNext, so subscribers already find it
                                // in AccountManager when they receive the result.
                                AccountManager.setToken(user.user.getToken());
                                emitter.onNext(response);
                                emitter.onComplete();
                            }else{
                                emitter.onError(new Exception());
                            }
                        } else if(response != null) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception());
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers by phone with a GET request carrying the phone number, the nickname, the
     * Md5Util-hashed password, the verification code and a device id from DeviceIds.getDeviceEid.
     */
    public static Observable<DataResult<User>> phoneRegister(final String phoneNum, final String nickname, final String pwd, final String verifyCode) {
        return Observable.create(new ObservableOnSubscribe<DataResult<User>>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult<User>> emitter) throws Exception {
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/user/phoneRegister")
                        .addParams("phoneNum", phoneNum).addParams("nickname",nickname)
                        .addParams("pwd", Md5Util.md5Text(pwd)).addParams("verifyCode", verifyCode)
                        .addParams("regid", DeviceIds.getDeviceEid(AppContext.getApplication(), true))
                        .build().execute(new JsonCallback<DataResult<User>>(new TypeToken<DataResult<User>>() {
                }) {
                    @Override
                    public void onResponse(DataResult<User> response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The transport exception is replaced by one carrying the localized
                        // tips_account_login_failed string, so subscribers can show its message
                        // directly; the original is only printed.
                        emitter.onError(new Exception(AppContext.getApplication().getString(R.string.tips_account_login_failed)));
                        e.printStackTrace();
                    }

                    public void handleResult(DataResult<User> response, int id) {
                        if(null != response) {
                            // On success the returned user is saved through
                            // AccountManager.saveUser with true. The phone number is then stored
                            // under login_last_account, with login_last_type set to -1.
                            if(response.status == 0 && null != response.data){
                                AccountManager.saveUser(response.data, true);

                                SharedPrefsManager.getInstance().putInt2("login_last_type", -1);
                                SharedPrefsManager.getInstance().putString2("login_last_account", phoneNum);
                            }
                            // Non-zero statuses, and status 0 without data, are emitted unchanged;
                            // only a null body becomes an error.
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }


    /**
     * Creates an account tied to a third-party identity. The observable is typed as a raw
     * DataResult while the callback decodes DataResult<User>, so subscribers receive the user data
     * without a type parameter.
     */
    public static Observable<DataResult> thirdPartyRegister(final String type,final String openId, final String accessToken,
                                                   final String refreshToken, final String expiresIn, final String account,
                                                   final String pwd, final String nickname, final String sex, final String cover) {
        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult> emitter) throws Exception {
                // type, openId and accessToken are always sent; account, nickname, sex, cover,
                // refreshToken and expiresIn are added only when non-empty.
                TreeMap<String ,String > params = new TreeMap<>();
                params.put("type",type);
                params.put("openId", openId);
                params.put("accessToken", accessToken);
                if(!TextUtils.isEmpty(account)){
                    params.put("account", account);
                }
                // pwd is always present: the Md5Util hash when a password is given, otherwise an
                // empty value, so the request never omits the key.
                if(!TextUtils.isEmpty(pwd)){
                    params.put("pwd", Md5Util.md5Text(pwd));
                }else{
                    params.put("pwd", "");
                }
                if(!TextUtils.isEmpty(nickname)){
                    params.put("nickname", nickname);
                }
                if(!TextUtils.isEmpty(sex)){
                    params.put("sex", sex);
                }
                if(!TextUtils.isEmpty(cover)){
                    params.put("cover", cover);
                }
                if(!TextUtils.isEmpty(refreshToken)){
                    params.put("refreshToken", refreshToken);
                }
                if(!TextUtils.isEmpty(expiresIn)){
                    params.put("expiresIn", expiresIn);
                }
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/user/thirdPartyRegister")
                        .params(params).build().execute(new JsonCallback<DataResult<User>>(new TypeToken<DataResult<User>>() {
                }) {
                    @Override
                    public void onResponse(DataResult<User> response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(DataResult<User> response, int id) {
                        if(response != null) {
                            // Status 0 saves response.data as the current user before emitting;
                            // other statuses are emitted without touching AccountManager.
                            if(response.getStatus() == 0){
                                AccountManager.saveUser(response.data, true);
                            }
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }


    /**
     * Exchanges an OAuth authorization code for tokens at the WeChat access_token endpoint and
     * emits an AuthBaseToken holding the access token, openid and unionid.
     */
    public static Observable<AuthBaseToken> requestWeixinToken(final String appId, final String secret, final String code) {
        return Observable.create(new ObservableOnSubscribe<AuthBaseToken>() {
            @Override
            public void subscribe(ObservableEmitter<AuthBaseToken> emitter) throws Exception {
                try {
                    // appId, secret and code are concatenated into the query string as given, and
                    // grant_type is fixed to authorization_code.
                    String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" +
                            secret + "&code=" + code + "&grant_type=authorization_code";
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    // The plain client and the target URL are handed to
                    // FreeFlowHelper.getOkHttpClient2, and the client it returns is the one that
                    // sends the request.
                    OkHttpClient okHttpClient = FreeFlowHelper.getOkHttpClient2(client, url);
                    // execute() blocks, so the request runs on whichever thread subscribes to this
                    // observable.
                    Response response = okHttpClient.newCall(request).execute();
                    // Only a 200 response is read and parsed.
                    if (response != null && response.code() == 200) {
                        InputStream inputStream = response.body().byteStream();
                        // The body is copied in 5 KB chunks into a ByteArrayOutputStream until
                        // read returns no more bytes, then decoded with the platform default
                        // charset.
                        byte[] data = new byte[1024 * 5];
                        int end;
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        while ((end = inputStream.read(data)) > 0) {
                            outputStream.write(data, 0, end);
                        }
                        byte[] responseData = outputStream.toByteArray();
                        String tokens = new String(responseData);
                        // The text is parsed as JSON only when it is non-empty; an empty body
                        // becomes an error.
                        if(!TextUtils.isEmpty(tokens)) {
                            JSONObject jsonObject = new JSONObject(tokens);
                            // optString with an empty default turns a missing field into an empty
                            // string rather than an exception, so a JSON body lacking these keys
                            // still yields a token object with empty fields.
                            String accessToken = jsonObject.optString("access_token", "");
                            String openId = jsonObject.optString("openid", "");
                            String unionId = jsonObject.optString("unionid", "");
                            AuthBaseToken authBaseToken = new AuthBaseToken();
                            authBaseToken.setOpenId(openId);
                            authBaseToken.setAccessToken(accessToken);
                            authBaseToken.setUnionId(unionId);
                            emitter.onNext(authBaseToken);
                        }else{
                            emitter.onError(new Exception());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.log(6, null, LogUtil.getStackTrace(e));
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 获取用户设置的密码问题
     */
    public static Observable<ProtectionQuesion> getProtectionQuestion(final String account) {
        // Fetches the security questions set for account with a GET and emits the decoded
        // ProtectionQuesion as is; a null body becomes an error.
        return Observable.create(new ObservableOnSubscribe<ProtectionQuesion>() {
            @Override
            public void subscribe(final ObservableEmitter<ProtectionQuesion> emitter) throws Exception {
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/yyting/usercenter/ClientGetQuestion.action")
                        .addParams("account", account).build().execute(new JsonCallback<ProtectionQuesion>(ProtectionQuesion.class) {
                    @Override
                    public void onResponse(ProtectionQuesion response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(ProtectionQuesion response, int id) {
                        if(response != null) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送找回密码的邮件
     */
    public static Observable<Integer> sendPasswordEmail(final String email) {
        // Asks the server to send the password-recovery email and emits only the status field of
        // the reply, dropping the rest of the BaseModel.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/yyting/usercenter/SendPasswordEmail.action")
                        .addParams("email", email).build().execute(new JsonCallback<BaseModel>(BaseModel.class) {
                    @Override
                    public void onResponse(BaseModel response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(BaseModel response, int id) {
                        if(response != null) {
                            emitter.onNext(response.status);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * 找回密码
     */
    public static Observable<HashMap<String,Object>> backToPassword(final String account, final String type, final String question, final String answer, final String question2, final String answer2) {
        // Submits the answers to two security questions and emits a map holding status and msg.
        // The map is decoded by hand from the raw JSON string rather than through a model class.
        return Observable.create(new ObservableOnSubscribe<HashMap<String,Object>>() {
            @Override
            public void subscribe(final ObservableEmitter<HashMap<String,Object>> emitter) throws Exception {
                // All six keys are put into the map whether or not their values are empty;
                // question2 and answer2 carry the second question.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("account", account);
                params.put("type", type);
                params.put("question", question);
                params.put("answer", answer);
                params.put("question2", question2);
                params.put("answer2", answer2);

                OkHttpUtils.get().url(ApiConfig.baseUrl + "/yyting/usercenter/ClientBackToPwd.action")
                        .params(params).build().execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResult((String) response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(String response, int id) {
                        if(response != null) {
                            try {
                                HashMap<String,Object> result = new HashMap<>();
                                JSONObject jsonObject = new JSONObject(response);
                                // getInt and getString throw JSONException when a key is missing,
                                // and that exception ends the stream through onError.
                                int status = jsonObject.getInt("status");
                                result.put("status", status);
                                // Status 0 puts the returned pwd under msg; any other status puts
                                // the server's msg there. Example: {"status":0,"pwd":"x"} gives
                                // {status=0, msg=x}, while {"status":2,"msg":"wrong"} gives
                                // {status=2, msg=wrong}.
                                if(status == 0) {
                                    result.put("msg", jsonObject.getString("pwd"));
                                } else {
                                    result.put("msg", jsonObject.getString("msg"));
                                }
                                emitter.onNext(result);
                                emitter.onComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }

                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * 检查密码问题
     */
    public static Observable<Integer> checkPwdAnswer(final String account, final String type, final String question, final String answer, final String question2, final String answer2) {
        // Sends the same six security-question fields as backToPassword to a separate check
        // endpoint and emits only the reply's status.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("account", account);
                params.put("type", type);
                params.put("question", question);
                params.put("answer", answer);
                params.put("question2", question2);
                params.put("answer2", answer2);
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/yyting/usercenter/checkPwdAnswer.action")
                        .params(params).build().execute(new JsonCallback<BaseModel>(BaseModel.class) {
                    @Override
                    public void onResponse(BaseModel response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(BaseModel response, int id) {
                        if(response != null) {
                            emitter.onNext(response.status);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes an empty loginKey; the three-argument version always adds that key, so it is sent but
     * blank.
     */
    public static Observable<DataResult> getVerifyCode(final String phoneNum, final int type) {
        return getVerifyCode(phoneNum, type,"");
    }

    /**
     * Requests a verification code for phoneNum, with type sent as its decimal string. Any
     * non-null reply is emitted, so the caller must check its status.
     */
    public static Observable<DataResult> getVerifyCode(final String phoneNum, final int type, final String loginKey) {
        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult> emitter) throws Exception {
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/common/getVerifyCode")
                        .addParams("phoneNum", phoneNum).addParams("type", String.valueOf(type)).addParams("loginKey",loginKey).build()
                        .execute(new JsonCallback<DataResult>(DataResult.class) {
                            @Override
                            public void onResponse(DataResult response, int id) {
                                handleResult(response,id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                emitter.onError(e);
                            }

                            public void handleResult(DataResult response, int id) {
                                if(response != null) {
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new Exception());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Resets the password with a phone verification code; the new password goes out as its Md5Util
     * hash, and the whole BaseModel reply is emitted.
     */
    public static Observable<BaseModel> resetPasswordByPhone(final String phoneNum, final String verifyCode, final String newPwd) {
        return Observable.create(new ObservableOnSubscribe<BaseModel>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseModel> emitter) throws Exception {
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/user/findPwdByPhone")
                        .addParams("phoneNum", phoneNum).addParams("verifyCode", verifyCode)
                        .addParams("pwd", Md5Util.md5Text(newPwd))
                        .build().execute(new JsonCallback<BaseModel>(BaseModel.class) {
                    @Override
                    public void onResponse(BaseModel response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(BaseModel response, int id) {
                        if(response != null) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定手机号码
     * @param phoneNum 手机号码
     * @param pwd 密码
     */
    public static Observable<BaseModel> bindPhoneNum(final String phoneNum, final String verifyCode, final String pwd, final String phoneToken) {
        return Observable.create(new ObservableOnSubscribe<BaseModel>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseModel> emitter) throws Exception {
                // phoneNum and verifyCode are always sent; pwd is hashed and sent only when
                // non-empty, and phoneToken is likewise sent only when non-empty.
                TreeMap<String,String> params = new TreeMap<>();
                params.put("phoneNum",phoneNum);
                params.put("verifyCode",verifyCode);
                if(!TextUtils.isEmpty(pwd)) {
                    params.put("pwd", Md5Util.md5Text(pwd));
                }
                if(!TextUtils.isEmpty(phoneToken)) params.put("phoneToken",phoneToken);

                OkHttpUtils.get().url(ApiConfig.baseUrl+"/readfree/user/bindPhoneNum")
                        .params(params).build().execute(new JsonCallback<BaseModel>(BaseModel.class) {
                    @Override
                    public void onResponse(BaseModel response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(BaseModel response, int id) {
                        if(response != null){
                            emitter.onNext(response);
                            emitter.onComplete();
                        }else{
                            emitter.onError(new Exception());
                        }
                    }
                });
            }
        });
    }


    /**
     * 校验验证码是否正确
     * @param phoneNum 手机号码
     */
    public static Observable<BaseModel> checkVerifyCode(final String phoneNum, final String verifyCode, int type) {
        // The map is built at call time, as in phoneLogin. type is included only when it is 0 or
        // greater, so -1 checks the code without a type key, while 2 sends type=2.
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("phoneNum",phoneNum);
        params.put("verifyCode",verifyCode);
        if(type >= 0) params.put("type", String.valueOf(type));

        return Observable.create(new ObservableOnSubscribe<BaseModel>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseModel> emitter) throws Exception {
                OkHttpUtils.get().url(ApiConfig.baseUrl+"/readfree/common/checkVerifyCode")
                        .params(params).build().execute(new JsonCallback<BaseModel>(BaseModel.class) {
                    @Override
                    public void onResponse(BaseModel response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(BaseModel response, int id) {
                        if(response != null){
                            emitter.onNext(response);
                            emitter.onComplete();
                        }else{
                            emitter.onError(new Exception());
                        }
                    }
                });
            }
        });
    }


    /**
     * 修改密码
     * @param account 帐号
     * @param old 旧密码
     * @param newPwd 新密码
     * @param verifyCode 验证码
     */
    public static Observable<DataResult> updateUserInfo(final String account, final String old, final String newPwd, final String verifyCode) {
        // Changes the password: the old and new passwords are both sent as Md5Util hashes,
        // together with the account and the verification code.
        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult> emitter) throws Exception {
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/yyting/userclient/UpdateUserInfo.action").
                        addParams("account", account).addParams("oldpwd", Md5Util.md5Text(old)).
                        addParams("newpwd", Md5Util.md5Text(newPwd)).addParams("verifyCode",verifyCode).build().
                        execute(new JsonCallback<DataResult>(DataResult.class) {
                    @Override
                    public void onResponse(DataResult response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    // The decoded reply is forwarded as is, and the stream completes.
                    public void handleResult(DataResult response, int id) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                });
            }
        });
    }


    /**
     * 检查手机注册
     * @param phoneNum 手机号码
     * @param nickName 昵称
     * @param pwd 密码
     */
    public static Observable<BaseModel> checkPhoneRegister(String phoneNum,String nickName,String pwd) {
        // POSTs the registration details as a pre-check. The key here is nickName, while
        // phoneRegister sends nickname. The parameters are not declared final, but the anonymous
        // class can read them because they are never reassigned.
        return Observable.create(new ObservableOnSubscribe<BaseModel>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseModel> emitter) throws Exception {
                OkHttpUtils.post().url(ApiConfig.baseUrl+"/readfree/user/checkPhoneRegister")
                        .addParams("phoneNum", phoneNum).addParams("nickName", nickName).
                        addParams("pwd", Md5Util.md5Text(pwd)).build().execute(new JsonCallback<BaseModel>(BaseModel.class) {
                    @Override
                    public void onResponse(BaseModel response, int id) {
                        handleResult(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }

                    public void handleResult(BaseModel response, int id) {
                        if(response != null) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }
}
