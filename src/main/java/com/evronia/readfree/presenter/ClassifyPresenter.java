/*
 * Loads the category tree for a ClassifyView and shows it after dropping weak subcategories.
 * loadClassify subscribes to ApiClient.getBookClassifies on an io thread and handles the result on
 * the main thread. It prunes each top-level type's subList in place and passes the tree, with the
 * caller's refresh flag, to showTypes. Failures and empty results become showTitle calls with a
 * status key. The presenter keeps its own view reference and CompositeDisposable, and destroy
 * disposes the latter after the base teardown.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.model.BookClassifyInfo;
import com.evronia.readfree.contract.ClassifyContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ClassifyPresenter extends BasePresenter<ClassifyContract.ClassifyView> implements ClassifyContract.ClassifyPresenter {

    private ClassifyContract.ClassifyView view3;
    private io.reactivex.disposables.CompositeDisposable disposables3 = new io.reactivex.disposables.CompositeDisposable();

    public ClassifyPresenter(Context context, ClassifyContract.ClassifyView view) {
        super(context, view);
        this.view3 = view;
    }

    /**
     * The four ids go straight to getBookClassifies; refresh only reaches showTypes.
     */
    public void loadClassify(int typeId, int sortType, int subTypeId, int sortType2, final boolean refresh) {
        disposables3.add(ApiClient.getBookClassifies(typeId, sortType, subTypeId, sortType2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<BookClassifyInfo>() {
            @Override
            public void onNext(BookClassifyInfo bookClassifyInfo) {
                handleResult(bookClassifyInfo);
            }

            @Override
            public void onError(Throwable e) {
                // The title key tells offline ("net_fail_state") apart from any other failure
                // ("error").
                if (!NetworkUtils.isNetworkConnected(context)){
                    view3.showTitle("net_fail_state");
                }else {
                    view3.showTitle("error");
                }
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(BookClassifyInfo bookClassifyInfo){
                if (bookClassifyInfo != null){
                    List<BookClassifyInfo.TypeInfo> typeInfos = bookClassifyInfo.typeList;
                    if (!ListUtils.isEmpty(typeInfos)){
                        //直接过滤掉书籍少于2本的分类
                        removeEmptyTypes(typeInfos);
                        view3.showTypes(typeInfos, refresh);
                    }else {
                        view3.showTitle("empty");
                    }
                }else {
                    view3.showTitle("empty");
                }
            }
        }));
    }

    /**
     * Edits the lists in place, so they must support remove. Within each top-level type, a subtype
     * is dropped when it has at most one cover or its own subList is null or empty; top-level
     * types stay even if every subtype goes. For example, [a (3 covers, has children), b (1
     * cover), c (2 covers, no children)] leaves [a].
     */
    private void removeEmptyTypes(List<BookClassifyInfo.TypeInfo> typeInfos){
        for (int i = 0;i<typeInfos.size();i++){
            BookClassifyInfo.TypeInfo typeInfo = typeInfos.get(i);
            if (typeInfo != null){
                List<BookClassifyInfo.TypeInfo> subList = typeInfo.subList;
                if (!ListUtils.isEmpty(subList)){
                    for (int j =0; j<subList.size();j++){
                        BookClassifyInfo.TypeInfo subType = subList.get(j);
                        if (subType != null){
                            String[] coverList = subType.bookCoverList;
                            //封面不足2个的subType一律移除
                            if (coverList == null || coverList.length <= 1){
                                subList.remove(j);
                                // Stepping j back makes the loop revisit the index the next
                                // element shifted into; without it that element would be skipped.
                                j--;
                            }else if (ListUtils.isEmpty(subType.subList)){
                                //如果subType的subList依旧是empty的，也移除
                                subList.remove(j);
                                j--;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Once the CompositeDisposable is disposed, any load added to it later is disposed
        // immediately on add.
        if (disposables3 != null && !disposables3.isDisposed()){
            disposables3.dispose();
        }
    }
}
