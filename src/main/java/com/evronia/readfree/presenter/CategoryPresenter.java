/*
 * Loads one category listing and shows the sub-categories of its first group through a ListView2.
 * Only loadPage does any work; reload is empty. The list is passed with a false flag, so the view
 * receives a single page. The loading, content, empty and network-error layouts are chosen from
 * the flags in loadType and from the response.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.model.Classify;
import com.evronia.readfree.contract.ListContract;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class CategoryPresenter extends BasePresenter<ListContract.ListView2> {

    public CategoryPresenter(Context context, ListContract.ListView2 viewCallback) {
        super(context, viewCallback);
    }

    /**
     * Does nothing; all loading goes through loadPage.
     */
    @Override
    public void reload() {}

    @Override
    public void loadPage(int loadType) {
        // Bit 0x10 selects list type 273 over 272; bit 0x100 shows the loading layout before the
        // request is made.
        boolean isRefresh = (loadType & 0x10) == 16;
        boolean isShowLoading = (loadType & 0x100) == 256;
        int listType = isRefresh ? 273 : 272;
        if (isShowLoading) {
            view.showLoadingLayout();
        }
        addDisposable(
                ApiObservables.getClassify(13, 2, listType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Classify>() {
                            @Override
                            public void onNext(Classify classify) {
                                handleClassify(classify);
                            }

                            private void handleClassify(Classify classify) {
                                if (classify != null && classify.status == 0) {
                                    List<Classify.CategoryList> categoryLists = classify.categoryList;
                                    if (categoryLists != null && categoryLists.size() > 0) {
                                        // Only the first group's subList is shown; any further
                                        // groups in categoryList are ignored.
                                        List<Classify.Category> categories = categoryLists.get(0).subList;
                                        if (categories != null && categories.size() > 0) {
                                            view.appendData(categoryLists.get(0).subList, false);
                                            view.showContentLayout();
                                        } else view.showEmptyDataLayout();
                                    } else view.showEmptyDataLayout();
                                } else {
                                    // A null response or a non-zero status is treated as a network
                                    // error.
                                    view.showNetErrorLayout();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Without a network the error layout is shown; other failures show
                                // the empty layout.
                                if (!NetworkUtils.isNetworkAvailable(context))
                                    view.showNetErrorLayout();
                                else view.showEmptyDataLayout();
                            }

                            @Override
                            public void onComplete() {}
                        })
        );
    }
}
