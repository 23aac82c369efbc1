/*
 * Saves the account chosen from a recommendation: onRecommendSelected fetches a User for the order
 * id and nickname, stores it through AccountManager, then asks the view to refresh if it still
 * exists. A failed fetch leaves both the store and the view untouched.
 */
package com.evronia.readfree.presenter;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.User;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.contract.BookShelfContract;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class AccountPresenter implements BookShelfContract.OnRecommendSelectListener {
    /**
     * Weak, so a pending request does not keep the view alive; get() may return null by the time
     * the result arrives.
     */
    private WeakReference<BookShelfContract.OnRefreshListener> viewRef;

    public AccountPresenter(BookShelfContract.OnRefreshListener view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onRecommendSelected(long orderId, String nickName) {
        ApiObservables.getUser(orderId, nickName).subscribe(new SingleObserver<User>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(User user) {
                AccountManager.saveUser(user, false);
                BookShelfContract.OnRefreshListener view = viewRef.get();
                if ( view != null) {
                    view.onRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
