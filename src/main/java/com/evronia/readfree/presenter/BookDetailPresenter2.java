/*
 * Drives a book detail screen. loadPage fetches the book's detail and sends the outcome to the
 * view's loading, content, empty or network-error layout. loadChapters fetches a list of logo
 * adverts and fills in third-party adverts before handing the list to the view. showBookInfo
 * stores the book locally, posts a MarkerS event and then asks the server whether the book is
 * collected; that answer feeds markCollected. Each request is registered through addDisposable, so
 * destroy cancels it.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.data.ApiObservables;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.holder.MarkerS;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.contract.BookDetailContract;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BookDetailPresenter2 extends BasePresenter<BookDetailContract.BookDetailView2> implements BookDetailContract.BookDetailPresenter {

    /**
     * Id of the book on this screen, set once in the constructor and used by loadPage and
     * markCollected.
     */
    private long bookId;

    public BookDetailPresenter2(Context context, BookDetailContract.BookDetailView2 view, long id) {
        super(context, view);
        this.bookId = id;
    }

    @Override
    public void loadPage(int pagePlan) {
        // pagePlan is a bit set: bit 1 << 4 (16) selects the refresh target and bit 1 << 8 (256)
        // shows the loading layout first. For example, pagePlan 272 (256 + 16) sets both bits, so
        // loading is shown and target becomes 273; pagePlan 256 shows loading with target 272.
        boolean isRefresh = (pagePlan & (1 << 4)) == (1 << 4);
        boolean isShowLoading = (pagePlan & (1 << 8)) == (1 << 8);

        final int target = isRefresh ? 273 : 272;

        if (isShowLoading) {
            view.showLoadingLayout();
        }
        addDisposable(ApiObservables.getBookDetail(bookId, target).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BookDetail>() {
            @Override
            public void onNext(BookDetail bookDetail) {
                handleDetail(bookDetail);
            }

            @Override
            public void onError(Throwable throwable) {
                // Any failure is split by current connectivity: with no network the view shows the
                // network-error layout, otherwise the empty layout.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    view.showNetErrorLayout();
                } else {
                    view.showEmptyDataLayout();
                }
            }

            @Override
            public void onComplete() {
            }

            private void handleDetail(BookDetail detail) {
                // Only a reply with status 0 and a non-null bookInfo counts as content; every
                // other reply, including null, leads to the empty layout.
                if (detail != null && detail.status == 0) {
                    BookDetail.BookInfo bookInfo = detail.bookInfo;
                    if (bookInfo != null) {
                        view.appendBookInfo(bookInfo, false);
                        view.showContentLayout();
                    } else {
                        view.showEmptyDataLayout();
                    }
                } else {
                    view.showEmptyDataLayout();
                }
            }
        }));
    }

    @Override
    public void reload() {
    }

    @Override
    public void showBookInfo(BookDetail.BookInfo bookInfo) {
        // Builds the local book record from the server info; the section count is narrowed to int
        // by a cast.
        BookStack bookStack = new BookStack(bookInfo.id, bookInfo.name, bookInfo.cover);
        bookStack.setFreeSection(bookInfo.freeSections);
        bookStack.setTotalCount((int)bookInfo.sections);
        ReadDataStore.getInstance().saveBookStack(bookStack);
        // Because the post comes after saveBookStack, the store already holds the record when the
        // MarkerS event goes out.
        EventBus.getDefault().post(new MarkerS());
        addToCollection(bookInfo.id);
    }

    public void addToCollection(final long id) {
        // The check sends a single entry for this id with a second value of 0, and the reply is
        // one Boolean for the whole list.
        final List<Collection.CollectionList> list = new ArrayList<>();
        list.add(new Collection.CollectionList(id, 0));
        addDisposable(ApiObservables.checkCollections(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean hasCheck) {
                handleCollected(hasCheck);
            }

            // Failures are ignored, so markCollected is not called and the stored book is left as
            // showBookInfo saved it.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            private void handleCollected(Boolean hasCheck) {
                markCollected(hasCheck);
            }
        }));
    }

    /**
     * 请求广告位接口，并补全其中的第三方广告
     */
    @Override
    public void loadChapters(final int type) {
        // The position "71" is sent as a string along with the given type. Because
        // observeOn(Schedulers.io()) sits before map, the map step, which makes blocking
        // third-party advert calls, runs on an io thread. The later subscribeOn sets where the
        // first request is subscribed.
        addDisposable(ApiClient.getLogoAds(type, String.valueOf(71)).observeOn(Schedulers.io()).map(new Function<LogoInfo, LogoInfo>() {
            @Override
            public LogoInfo apply(LogoInfo data) throws Exception{
                if (data != null) {
                    List<AdvertInfo> list = data.advertList;
                    if (!ListUtils.isEmpty(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            AdvertInfo advert = list.get(i);
                            int sourceType = advert.sourceType;
                            // Only adverts with sourceType 1 are completed; all other adverts pass
                            // through unchanged.
                            if (sourceType == 1) {
                                // The third-party request names the advert by its id and thirdId
                                // joined with an underscore. It also sends device, network and
                                // user-agent details read from the application context and shared
                                // preferences.
                                String[] ids = new String[] { advert.id + "_" + advert.thirdId };
                                List<ThirdAdAdvert.ThirdAdvertInfo> advertInfo = ApiClient.getThirdAdverts(AppContext.getApplication(), sourceType, ids, AdvertPageUtils.emptyIfBlank(DeviceUtils.getAndroidId(AppContext.getApplication())), AdvertPageUtils.emptyIfBlank(DeviceUtils.getMacAddress(AppContext.getApplication())), AdvertPageUtils.emptyIfBlank(DeviceUtils.getSimOperatorCode()), AdvertPageUtils.getNetworkType(AppContext.getApplication()), SharedPrefsManager.getInstance().getString(SharedPrefsManager.PrefKeys.WEBVIEW_USER_AGENT_KEY, ""), AdvertPageUtils.getThirdAdvertUrl(), type);
                                if (!ListUtils.isEmpty(advertInfo)) {
                                    // Only the first returned third-party advert is attached.
                                    advert.thirdAdvert = advertInfo.get(0);
                                } else {
                                    // An advert whose lookup returns nothing is dropped, and i is
                                    // decremented so the element that shifts into this slot is
                                    // checked next. With [A, B] and A dropped, i goes to -1, the
                                    // loop raises it to 0, and B is checked at index 0.
                                    list.remove(advert);
                                    i--;
                                }
                            }
                        }
                    }
                }
                return data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<LogoInfo>() {
            @Override
            public void onNext(LogoInfo data) {
                handleLogoInfo(data);
            }

            private void handleLogoInfo(LogoInfo data) {
                // Each delivery ends in exactly one showAdverts call: the filtered list when it is
                // non-empty, otherwise null; the error path also passes null.
                if (data != null) {
                    List<AdvertInfo> list = data.advertList;
                    if (!ListUtils.isEmpty(list)) {
                        view.showAdverts(list);
                    } else {
                        view.showAdverts(null);
                    }
                } else {
                    view.showAdverts(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.showAdverts(null);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Acts only on a true reply: it loads the stored stack for bookId, sets its collect status to
     * 1 and passes it to deleteBookStack. A false reply leaves the store untouched.
     */
    private void markCollected(boolean collected) {
        if (collected) {
            BookStack stack = ReadDataStore.getInstance().loadBookStack(bookId);
            stack.setCollectStatus(1);
            ReadDataStore.getInstance().deleteBookStack(stack);
        }
    }
}
