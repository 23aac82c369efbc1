/*
 * Defines the shared login flow for all providers. create picks a subclass by numeric type, and
 * the subclass constructor runs initArgs through this constructor to read provider values from the
 * Bundle. doLogin ends in requestLogin, which calls the server and reports through LoginCallback.
 * All requests share one CompositeDisposable and the loading dialog is one shared field, so
 * release cancels pending requests and dismisses the dialog; call it when the owning screen
 * closes.
 */
package com.evronia.readfree.login.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.widget.LoadingDialog;
import com.evronia.readfree.login.net.LoginApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public abstract class BaseLogin {
    protected Activity activity;
    protected Bundle args;
    protected int loginType;
    /**
     * Holds every server request so release can cancel them together; by RxJava rules anything
     * added after dispose is disposed at once and never delivers.
     */
    protected CompositeDisposable disposables;
    protected LoginCallback callback;
    protected LoadingDialog loadingDialog;

    public BaseLogin(Activity activity, Bundle args, int loginType, LoginCallback callback) {
        this.activity = activity;
        this.args = args;
        this.loginType = loginType;
        this.callback = callback;
        disposables = new CompositeDisposable();
        // Runs before the subclass's own field initializers, so subclass fields set in initArgs
        // must have no initializer or it would overwrite them; args may be null here.
        initArgs();
    }

    /**
     * Type 0 is QqLogin, 1 WeChatLogin, 2 SinaLogin, 3 XiaomiLogin, 4 HuaweiLogin and 6
     * PhoneLogin; any other value, such as 5, returns null, so callers must check.
     */
    public static BaseLogin create(Activity activity, Bundle args, int loginType, LoginCallback callback) {
        BaseLogin baseLogin = null;
        switch (loginType) {
            case 0:
                baseLogin = new QqLogin(activity, args, loginType, callback);
                break;
            case 1:
                baseLogin = new WeChatLogin(activity, args, loginType, callback);
                break;
            case 2:
                baseLogin = new SinaLogin(activity, args, loginType, callback);
                break;
            case 3:
                baseLogin = new XiaomiLogin(activity, args, loginType, callback);
                break;
            case 4:
                baseLogin = new HuaweiLogin(activity, args, loginType, callback);
                break;
            case 6:
                baseLogin = new PhoneLogin(activity, args, loginType, callback);
                break;
        }
        return baseLogin;
    }

    protected abstract void initArgs();

    public abstract void doLogin(String thirdId, String phone, String verifyCode);

    /**
     * onLoginStart fires synchronously before subscribing; the emitted model goes to
     * onLoginSuccess and any error to onLoginFailure, each skipped when callback is null.
     * Providers pass empty strings for values they lack.
     */
    protected void requestLogin(String thirdId, String thirdKey, String thirdToken, String refreshToken,
    	String expires, String phone, String verifyCode, String nickName, String sex, String pic){
        if (callback != null) {
            callback.onLoginStart();
        }
        disposables.add(LoginApi.thirdPartyRegister(thirdId, thirdKey, thirdToken, refreshToken, expires, phone,
				verifyCode, nickName, sex, pic)
                .subscribeWith(new DisposableObserver<BaseModel>() {

                    @Override
                    public void onNext(BaseModel model) {
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (callback != null) {
                            callback.onLoginSuccess(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onLoginFailure();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    protected void showLoading(Context context, String text) {
        // Not cancelable, so the dialog closes only through hideLoading or release.
        loadingDialog = new LoadingDialog.Builder(context).setMessage(text).setCancelable(false).build();
        loadingDialog.show();
    }

    protected void hideLoading() {
        // The field is cleared only when the dialog was showing, so calls before showLoading or
        // repeated calls do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void release() {
        if (disposables != null) {
            disposables.dispose();
        }
        hideLoading();
    }

    /**
     * Receives only the outcome of requestLogin; earlier provider failures, such as a failed token
     * or profile fetch, are shown as toasts in subclasses and never reach it.
     */
    public interface LoginCallback {

        void onLoginStart();

        void onLoginSuccess(BaseModel model);

        void onLoginFailure();
    }
}
