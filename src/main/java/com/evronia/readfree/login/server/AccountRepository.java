/*
 * Wraps two OkHttpUtils callback requests in RxJava Observables, so callers subscribe instead of
 * passing callbacks. Each subscription sends a fresh GET to ApiConfig.baseUrl and a JsonCallback
 * parses the body: a parsed body is emitted and the stream completes, a null body ends it with a
 * plain Throwable, and a transport failure is forwarded as its exception. Server-side refusals
 * still arrive through onNext, so callers read the status themselves.
 */
package com.evronia.readfree.login.server;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.commonlib.utils.Md5Util;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Call;

import ixrovik.dalsanex.net.JsonCallback;

/**
 * 邮箱注册的服务端请求
 */
public class AccountRepository {

    /**
     * 检查邮箱和昵称是否已被使用：0 都可用，1 邮箱重复，2 昵称重复，3 都重复
     */
    public static Observable<BaseModel> checkEmailAndNickName(final String email, final String nickName) {
        // Observable.create is cold: nothing is sent until subscription, and each subscriber
        // triggers its own request.
        return Observable.create(new ObservableOnSubscribe<BaseModel>() {
            @Override
            public void subscribe(final ObservableEmitter<BaseModel> emitter) throws Exception {
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/user/checkEmailAndNickName")
                        .addParams("email", email).addParams("nickName", nickName)
                        .build().execute(new JsonCallback<BaseModel>(BaseModel.class) {
                    @Override
                    public void onResponse(BaseModel response, int id) {
                        if (response != null) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            // A body that did not parse ends the stream with a Throwable that
                            // carries no message for the caller to show.
                            emitter.onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }
                });
            }
        });
    }

    /**
     * 邮箱注册，成功后保存帐号（同手机注册）
     */
    public static Observable<DataResult<User>> registerByEmail(final String email, final String nickName, final String pwd) {
        return Observable.create(new ObservableOnSubscribe<DataResult<User>>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult<User>> emitter) throws Exception {
                // The password goes through Md5Util.md5Text before it is added, and regid carries
                // the id from DeviceIds.getDeviceEid.
                OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/user/emailRegister")
                        .addParams("email", email).addParams("nickName", nickName)
                        .addParams("pwd", Md5Util.md5Text(pwd))
                        .addParams("regid", DeviceIds.getDeviceEid(AppContext.getApplication(), true))
                        .build().execute(new JsonCallback<DataResult<User>>(new TypeToken<DataResult<User>>() {
                }) {
                    @Override
                    public void onResponse(DataResult<User> response, int id) {
                        if (response != null) {
                            // The account is saved only when status is 0 and data is present; any
                            // other reply is still emitted unchanged, without touching stored
                            // state.
                            if (response.status == 0 && response.data != null) {
                                AccountManager.saveUser(response.data, true);
                                // Stores -1 as the last login type with the email, the same values
                                // a phone login stores with its number.
                                SharedPrefsManager.getInstance().putInt2("login_last_type", -1);
                                SharedPrefsManager.getInstance().putString2("login_last_account", email);
                            }
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitter.onError(e);
                    }
                });
            }
        });
    }
}
