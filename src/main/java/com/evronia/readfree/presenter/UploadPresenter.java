/*
 * Sends profile edits and upload requests to the server and reports each outcome to an UploadView
 * on the main thread. updateProfile posts a field and value. uploadFile only fetches an upload
 * token and hands it back with the image Uri. uploadFileWithKey sends a key and reports success
 * with the Uri when the status is 0. Subscriptions go into the disposables inherited from
 * BaseRxPresenter, and failures reach the view as a false flag with code -1.
 */
package com.evronia.readfree.presenter;

import android.content.Context;
import android.net.Uri;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.contract.UploadContract;
import com.evronia.readfree.qiniu.QiniuToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UploadPresenter extends BaseRxPresenter<UploadContract.UploadView> implements UploadContract.Presenter {

    public UploadPresenter(Context mContext, UploadContract.UploadView view) {
        super(mContext, view);
    }

    /**
     * A non-null reply echoes field and value with its status, even when that status is non-zero.
     * A null reply or an error sends false, -1 and empty strings.
     */
    public void updateProfile(final String field, final String value) {
        disposables.add(
                ApiObservables.postBaseModel(field, value)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel>() {

                            @Override
                            public void accept(BaseModel model) throws Exception {
                                if (model != null) {
                                    view.onUploadResult(true, model.getStatus(), field, value);
                                } else {
                                    view.onUploadResult(false, -1, "", "");
                                }
                            }
                        }, new Consumer<Throwable>() {

                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onUploadResult(false, -1, "", "");
                            }
                        })
        );
    }

    @Override
    public void uploadFile(final Uri imageUri, int purpose) {
        disposables.add(
                ApiObservables.getQiniuToken(purpose)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<QiniuToken>() {

                            @Override
                            public void accept(QiniuToken qiniuToken) throws Exception {
                                view.onTokenReceived(qiniuToken, imageUri);
                            }
                        }, new Consumer<Throwable>() {

                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onTokenReceived(null, null);
                            }
                        })
        );
    }

    @Override
    public void uploadFileWithKey(String key, final Uri imageUri) {
        disposables.add(
                ApiObservables.getBaseModel(key)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel>() {

                            @Override
                            public void accept(BaseModel baseModel) throws Exception {
                                if (baseModel != null) {
                                    if (baseModel.getStatus() == 0) {
                                        view.onUploadFinished(true, imageUri);
                                    } else {
                                        view.onUploadResult(true, baseModel.getStatus(), "", "");
                                    }
                                } else {
                                    view.onUploadResult(false, -1, "", "");
                                }
                            }
                        }, new Consumer<Throwable>() {

                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onUploadResult(false, -1, "", "");
                            }
                        })
        );
    }
}
