/*
 * Logs in through the Xiaomi OAuth SDK and reports an AuthXiaomiToken through the callback. The
 * constructor already starts the access-token request and keeps its future, so the request begins
 * when the handler is built, not in authorize. authorize reads that future's result on an io
 * thread and handles it on the main thread: a non-empty access token goes to notifyToken, while an
 * empty one or any error sends a message. handleResult does nothing because the result comes from
 * the future, not from an activity result.
 */
package com.evronia.readfree.social.auth.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evronia.readfree.social.auth.callback.AuthCallback;
import com.evronia.readfree.social.auth.model.AuthXiaomiToken;
import com.evronia.readfree.social.config.AppIds;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class XiaomiAuthHandler extends AuthHandler {

    /**
     * Created once per handler, so every authorize call reads the same future.
     */
    private XiaomiOAuthFuture<XiaomiOAuthResults> xiaomiFuture;

    public XiaomiAuthHandler(Activity activity, int requestCode, AuthCallback callback) {
        super(activity, requestCode, callback);
        xiaomiFuture = new XiaomiOAuthorize()
                .setAppId(AppIds.appId)
                .setRedirectUrl("http://web.site.example")
                .setScope(new int[]{1, 3})
                .startGetAccessToken(activity);
    }

    @Override
    public void authorize() {
        Observable.create(new ObservableOnSubscribe<XiaomiOAuthResults>() {
            @Override
            public void subscribe(ObservableEmitter<XiaomiOAuthResults> e) throws Exception {
                // Runs on an io thread via subscribeOn; a null result makes RxJava 2 deliver a
                // NullPointerException to onError instead of calling onNext.
                e.onNext(xiaomiFuture.getResult());
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<XiaomiOAuthResults>() {
                    @Override
                    public void onNext(XiaomiOAuthResults xiaomiOAuthResults) {
                        handleResults(xiaomiOAuthResults);
                    }

                    // Errors, including one thrown by getResult, are passed to the callback.
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.notifyMessage(requestCode, e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleResults(XiaomiOAuthResults results) {
        // Only the access token is checked here; no open id is required.
        AuthXiaomiToken token = AuthXiaomiToken.parse(results);
        String accessToken = token.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.notifyToken(requestCode, token);
            }
        } else {
            if (callback != null) {
                callback.notifyMessage(requestCode, "fuck");
            }
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

}
