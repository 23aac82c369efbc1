/*
 * Generic presenter base bound to a BaseContract view; destroy cancels every collected
 * subscription and then drops the context and view references.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;
import io.reactivex.disposables.CompositeDisposable;

public class BaseRxPresenter<V extends BaseContract.BaseView> implements BaseContract.Presenter<V> {

    protected Context context;
    protected V view;
    protected CompositeDisposable disposables;

    public BaseRxPresenter(Context context, V view) {
        this.context = context;
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void destroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        // Disposing comes first so subscriptions are cancelled before the references are cleared;
        // after destroy, context and view are null.
        context = null;
        view = null;
    }
}
