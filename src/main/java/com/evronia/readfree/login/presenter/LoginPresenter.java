/*
 * Runs the two login requests from LoginApi and reports each outcome to LoginContract.View,
 * showing a loading state for the length of each call. Every request's subscription is kept in one
 * CompositeDisposable, and destroy disposes it so pending answers no longer reach the view. A
 * third-party login hands any non-zero status to onResult with the caller's type, while a phone
 * login records itself as type -1 with the number before reporting success.
 */
package com.evronia.readfree.login.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import com.evronia.readfree.login.contract.LoginContract;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * 登录：第三方帐号登录与手机号码登录，结果交给登录界面
 */
public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;
    /**
     * Holds every in-flight request; once destroy has disposed it, RxJava disposes anything added
     * later at once, so the presenter cannot be reused after destroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public LoginPresenter(Context context, LoginContract.View view) {
        this.view = view;
    }

    /**
     * Third-party login with the platform's key and token. Status 0 is a login; any other answer
     * (1: the account is not bound yet) goes to onResult.
     */
    @Override
    public void requestLogin(final int loginLastType, String account, String psw) {
        // Loading is switched off again in onNext and in onError.
        view.showLoading(true);
        disposables.add(LoginApi.thirdPartyLogin(account, psw)
                .subscribeWith(new DisposableObserver<DataResult<User>>() {
                    @Override
                    public void onNext(DataResult<User> result) {
                        view.showLoading(false);
                        if (result.status == 0) {
                            view.onLoginResult(result, loginLastType);
                        } else {
                            // The view gets the raw result with the caller's type and decides from
                            // its status what to do next.
                            view.onResult(loginLastType, result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading(false);
                        // A failed request reaches the same callback with a null result, so
                        // onResult must accept null.
                        view.onResult(loginLastType, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Phone login, by password or (type 1) by SMS code. A phone login is no third-party type:
     * like a phone registration it stores -1 and the number, so the login screen offers the number
     * next time.
     */
    @Override
    public void requestLoginWithCode(int loginLastType, final String number, String password, String code, String logintoken) {
        view.showLoading(true);
        disposables.add(LoginApi.phoneLogin(loginLastType, number, password, code, logintoken)
                .subscribeWith(new DisposableObserver<DataResult<User>>() {
                    @Override
                    public void onNext(DataResult<User> result) {
                        view.showLoading(false);
                        if (result.status == 0) {
                            // The preferences are written before onLoginResult, so they already
                            // hold -1 and the number when the view handles the login.
                            SharedPrefsManager.getInstance().putInt2("login_last_type", -1);
                            SharedPrefsManager.getInstance().putString2("login_last_account", number);
                            view.onLoginResult(result, -1);
                        } else {
                            // A server refusal passes its result to onLoginFailed, while a failed
                            // request passes null, so the view must handle both.
                            view.onLoginFailed(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading(false);
                        view.onLoginFailed(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void destroy() {
        // Disposing cancels the observers of requests still running, so none of their callbacks
        // touch a view that may be gone.
        disposables.dispose();
    }
}
