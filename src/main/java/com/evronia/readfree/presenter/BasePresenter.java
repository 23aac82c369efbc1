/*
 * Base for list presenters: keeps the context and view passed in, and gathers every subscription
 * handed to addDisposable in one CompositeDisposable so destroy can cancel them together.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import com.evronia.readfree.contract.ListContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<T> implements ListContract.ListPresenter {

    protected T view;
    protected Context context;
    protected CompositeDisposable disposables;

    public BasePresenter(Context context, T view) {
        this.context = context;
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        // After the composite has been disposed, RxJava disposes any newly added Disposable at
        // once, so a request started after destroy is cancelled immediately.
        disposables.add(disposable);
    }

    @Override
    public void destroy() {
        if (disposables != null && !disposables.isDisposed()) {
             disposables.dispose();
        }
    }
}
