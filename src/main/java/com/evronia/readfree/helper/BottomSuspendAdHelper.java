/*
 * Wraps a target view in a FrameLayout and lays a floating bottom advert over it, for area type
 * 38. requestAdvertWithSource either fetches fresh adverts from the server, stores the active ones
 * through AdvertPageHelper and then reads the store, or reads the store directly. The local read
 * is skipped while the display interval since the user's last close has not passed. It picks one
 * advert, and either binds it straight to the layout or first asks the third-party helper for
 * material when the advert's source type is 1. Binding sets currentAdvert, reports the show and
 * wires the click and close handlers. The Builder must wrap the target view before build, and an
 * attached RecyclerView shows the layout while scrolling and hides it when idle.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.advert.AdvertHelper;
import dalsanex.ixrovik.commonlib.advert.AdvertReporter;
import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.advert.suspend.AdvertBottomSuspendLayout;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoadUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.evronia.readfree.data.ApiClient;
import com.evronia.readfree.holder.MarkerI;
import com.evronia.readfree.holder.TextHolder;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * <P>Description: 底部悬浮广告助手类，滑动列表时动态显示、隐藏
 */
public class BottomSuspendAdHelper {
    private FrameLayout container;
    private int layoutStyle;
    private Context context;
    private AdvertBottomSuspendLayout suspendLayout;
    /**
     * Read at click time by the content listener and by the show report and shake animation. It is
     * cleared when the advert is hidden with destroy set.
     */
    private AdvertInfo currentAdvert; // 当前显示的广告
    /**
     * Holds the server and local-load subscriptions so that clearRequests or release can stop
     * them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private BottomSuspendAdHelper(Builder builder) {
        this.container = builder.container;
        // Requires setTargetView to have run first. Without it the builder's container is null and
        // this line throws.
        this.context = builder.container.getContext();
        this.layoutStyle = builder.layoutStyle;
        this.suspendLayout = new AdvertBottomSuspendLayout(context).setPosition(this.layoutStyle);
        this.suspendLayout.setTag("bottomSuspendAd");
        // Added after the target view, so the layout is drawn above it. It starts hidden until an
        // advert is bound.
        this.container.addView(this.suspendLayout);
        hideAdvert(true);
    }

    public void requestAdvert(boolean postTip) {
        requestAdvertWithSource(postTip, "");
    }

    public void requestAdvertWithSource(boolean postTip, String from) {
        // With postTip true, the server is asked first and the store is read afterwards with the
        // tip enabled. With false, only the store is read and no tip event is posted.
        if (postTip) {
            fetchLogoAdvert(from);
        } else {
            loadLocalAdvert(false);
        }
    }

    /**
     * 从服务器获取广告
     */
    private void fetchLogoAdvert(final String from) {
        // Asks for area 38 with a first argument of 0.
        disposables.add(ApiClient.getLogoAds(0, String.valueOf(38))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<LogoInfo>() {
                     @Override
                     public void onNext(LogoInfo logoInfo) {
                         handleLogoInfo(logoInfo);
                     }

                     /**
                      * 处理广告信息
                      */
                     private void handleLogoInfo(LogoInfo logoInfo) {
                         if (logoInfo != null) {
                             List<AdvertInfo> adverts = logoInfo.advertList;
                             // Only currently active adverts are passed on. When the filter yields
                             // nothing, refreshAdverts takes its path that deletes stored type 38
                             // adverts. The write runs in the background.
                             AdvertPageHelper.getInstance().refreshAdverts(AdvertPageUtils.filterActiveAdverts(adverts)
                                             , Collections.singletonList(38));
                         }
                         // The store is read whether or not the server returned data, so cached
                         // adverts still show after a failed fetch.
                         loadLocalAdvertWithSource(true, from);
                     }

                     @Override
                     public void onError(Throwable e) {
                         loadLocalAdvertWithSource(true, from);
                     }

                     @Override
                     public void onComplete() {
                     }
                 }
                ));
    }

    /**
     * 从本地缓存加载广告
     */
    public void loadLocalAdvert(final boolean postTip) {
        loadLocalAdvertWithSource(postTip, "");
    }

    private void loadLocalAdvertWithSource(final boolean postTip, final String from) {
        disposables.add(Observable.create(new ObservableOnSubscribe<AdvertInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<AdvertInfo> e) throws Exception {
                        // 判断此时的时间距离上次关闭时间是否已超过展示间隔
                        boolean isExpired = AdvertHelper.isTimeExpired(AdvertHelper.getAdShowInterval()
                                , SharedPrefsManager.getInstance().getLong("pref_key_bottom_suspend_advert_last_close_time", 0L));
                        // If the interval since the user's last close has not passed, no advert is
                        // emitted. onError runs instead, which hides the advert.
                        if (!isExpired) {
                            if (!e.isDisposed()) {
                                e.onError(new Throwable());
                            }
                            return;
                        }

                        List<AdvertInfo> list = AdvertDatabase.getInstance().queryAdverts(Collections.singletonList(38));
                        if (!ListUtils.isEmpty(list)) {
                            // 根据配置选择此次显示的广告
                            int index = DisplayUtils.pickAdIndex(list, "pref_key_bottom_suspend_is_first_launch"
                                    , "pref_free_bttom_suspend_ads_show_index", false);
                            AdvertInfo info = list.get(index);
                            if (info != null) {
                                // For source type 0 the emitter is handed to ImageLoadUtils
                                // together with the cached cover path, and that helper decides
                                // what gets emitted. Other source types are emitted as they are.
                                if (info.sourceType == 0) {
                                    String cover = info.getCover();
                                    ImageLoadUtils.loadBitmapToEmitter(context, AdvertPageUtils.getCachedAdvertPath(cover), info, e);
                                } else {
                                    e.onNext(info);
                                    e.onComplete();
                                }
                            } else {
                                e.onError(new Throwable());
                            }
                        } else {
                            if (!e.isDisposed()) {
                                e.onError(new Throwable());
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AdvertInfo>() {
                    @Override
                    public void onNext(AdvertInfo info) {
                        onAdvertLoaded(info);
                    }

                    /**
                     * 底部悬浮广告加载成功
                     */
                    private void onAdvertLoaded(AdvertInfo info) {
                        // 根据广告的sourceType去请求，判断是否需要展示第三方广告
                        int sourceType = info.sourceType;
                        // Area code 272 is passed to the third-party request. Its result is bound
                        // later from the third-party callback.
                        if (sourceType == 1) { // 向第三方广告平台请求
                            loadThirdAdvert(info, sourceType, 272, postTip, from);
                        } else {
                            // Own adverts are bound with their cover URL as the icon and with no
                            // third-party info.
                            bindAdvertView(info, info.cover, null, false, postTip, from);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any failure, including the close interval not having passed, hides the
                        // layout and clears the current advert.
                        hideAdvert(true);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * 绑定广告信息，控制显示样式
     */
    private void bindAdvertView(final AdvertInfo advert, String adPath, final ThirdAdAdvert.ThirdAdvertInfo thirdInfo, final boolean isAdMate, final boolean postTip, final String from) {
        // Must be set before the show report and the animation, because both read the field and
        // return early when it is null.
        currentAdvert = advert;
        reportAdvertShow(thirdInfo, isAdMate);
        showAdvert();
        suspendLayout.setAdIcon(adPath)
                .setContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(AppContext.getApplication(), "floating_ad_click_count");
                        AlyFacade.reportEvent(context, new EventParam("floating_ad_click_count", 0, ""));
                        // The click uses whatever advert is current when the click happens, not
                        // necessarily the advert that was bound when the listener was created.
                        AdvertReporter.reportClickDefault(currentAdvert, 38);
                        if (isAdMate) {
                            AdMateAdvertHelper.getInstance().handleClick(thirdInfo);
                        } else {
                            // 此处需要注意，跳转页面需要配置 PublishType 字段，填入对应的跳转 type 类型即可跳转到指定页面内
                            ReadFreeRouter.jumpToPageWithShare(context, currentAdvert.publishType, currentAdvert.publishValue, currentAdvert.showName, currentAdvert.shareType);
                        }
                    }
                })
                .setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the close time, which gates later local loads until the display
                        // interval has passed.
                        SharedPrefsManager.getInstance().putLong("pref_key_bottom_suspend_advert_last_close_time", System.currentTimeMillis());
                        // 关闭隐藏广告
                        hideAdvert(true);
                        postDismissEvent();

                    }
                });
        // The shake check and the tip event run after the listeners are set and the layout is
        // visible.
        playShowAnimation();
        postTipEvent(postTip, from);
    }

    private void postDismissEvent() {
        EventBus.getDefault().post(new MarkerI());
    }

    private void postTipEvent(boolean postTip, String from) {
        // A tip is posted only on the server-first path, and only when a source string was given.
        if (postTip && !TextUtils.isEmpty(from)) {
            EventBus.getDefault().post(new TextHolder(from));
        }
    }

    /**
     * 向第三方广告平台请求
     */
    private void loadThirdAdvert(final AdvertInfo advertInfo, int sourceType, int areaType, final boolean postTip, final String from) {
        AdMateAdvertHelper.getInstance().requestAdvert(advertInfo, sourceType, areaType,
                new AdMateAdvertHelper.AdvertCallback() {
                    @Override
                    public void onAdLoaded(List<ThirdAdAdvert.ThirdAdvertInfo> advertInfos) {
                        // 展示第三方广告
                        ThirdAdAdvert.ThirdAdvertInfo info = advertInfos.get(new Random().nextInt(advertInfos.size()));
                        String adPath = DisplayUtils.pickRandomSrcUrl(info);
                        if (TextUtils.isEmpty(adPath)) {
                            // Falls back to the store advert's cover when the third-party entry
                            // gives no usable image URL.
                            adPath = advertInfo.cover;
                        }
                        bindAdvertView(advertInfo, adPath, info, true, postTip, from);
                    }

                    @Override
                    public void onNoAd() {
                        hideAdvert(true);
                    }
                });
    }

    /**
     * 上报广告展示及pv、uv统计
     */
    private void reportAdvertShow(ThirdAdAdvert.ThirdAdvertInfo thirdInfo, boolean isAdMate) {
        // Nothing is reported unless an advert has been bound.
        if (suspendLayout == null || currentAdvert == null) return;

        AdvertReporter.reportDisplayWithViewsDefault(currentAdvert, 38);
        // 上报第三方广告的展示
        if (isAdMate) {
            AdMateAdvertHelper.getInstance().reportShow(thirdInfo);
        }
        MobclickAgent.onEvent(context, "floating_ad_show_count");
        AlyFacade.reportEvent(context, new EventParam("floating_ad_show_count", 0, ""));
    }

    /**
     * 隐藏悬浮广告，destroy 为 true 时同时释放当前广告信息
     */
    public void hideAdvert(boolean destroy) {
        // 把View隐藏掉,事件不会传递
        if (suspendLayout != null && suspendLayout.getVisibility() != View.GONE) {
            suspendLayout.setVisibility(View.GONE);
        }

        // Passing false only hides the layout and keeps currentAdvert. Passing true also forgets
        // it.
        if (destroy) {
            // 显示完毕，释放信息
            currentAdvert = null;
        }
    }

    public void showAdvert() {
        if (suspendLayout != null && suspendLayout.getVisibility() != View.VISIBLE) {
            suspendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 如果需要展示摇一摇动画则播放
     */
    private void playShowAnimation() {
        if (suspendLayout != null && currentAdvert != null) {
            // The shake runs only for adverts with showAnimation 1. A persisted flag limits it to
            // the first such show on this install.
            if (currentAdvert.showAnimation == 1) {
                // 当再次进入该页面if判断不执行动画
                boolean isFirstLaunch = SharedPrefsManager.getInstance()
                        .getBoolean("pref_key_bottom_suspend_advert_had_show_anim", true);
                if (isFirstLaunch) {
                    suspendLayout.showShakeAfterDelay();
                    SharedPrefsManager.getInstance()
                            .putBoolean("pref_key_bottom_suspend_advert_had_show_anim", false);
                }
            }
        }
    }

    private AdvertBottomSuspendLayout getSuspendLayout() {
        return suspendLayout;
    }

    /**
     * clear stops pending work but keeps the container usable for later requests. dispose, used in
     * release, also makes any later additions be disposed at once.
     */
    public void clearRequests() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    public void release() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }


    /**
     * 广告助手的构造器类
     */
    public static class Builder {
        private FrameLayout container;
        private int layoutStyle;
        /**
         * Set only by build. The scroll listeners below read it, so scroll events must not arrive
         * before build has run.
         */
        private BottomSuspendAdHelper helper;

        public Builder setLayoutStyle(int layoutStyle) {
            this.layoutStyle = layoutStyle;
            return this;
        }

        /**
         * 设置目标View，并用 FrameLayout 将其包裹以承载悬浮广告
         *
         * @param targetView 被包裹的View
         */
        public Builder setTargetView(View targetView) {
            // This must be called before build, because the helper takes its context from the
            // container created here.
            wrapView(targetView);
            return this;
        }

        public Builder bindRecyclerView(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    AdvertBottomSuspendLayout suspendLayout = helper.getSuspendLayout();
                    if (suspendLayout == null) return;

                    // Any vertical movement shows the layout, and reaching the idle state hides it
                    // again through the layout's own show and hide methods.
                    if (dy != 0) {
                        suspendLayout.show();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        AdvertBottomSuspendLayout suspendLayout = helper.getSuspendLayout();
                        if (suspendLayout == null) return;
                        suspendLayout.hide();
                    }
                }
            });
            return this;
        }

        /**
         * 将View包装起来
         *
         * @param targetView 被包装的View
         */
        private void wrapView(View targetView) {
            container = new FrameLayout(targetView.getContext());
            // The wrapper fills its parent. It is placed at the target's former index so that
            // sibling order stays the same.
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ViewParent viewParent = targetView.getParent();
            // A target without a parent is not moved into the container, so the advert layout
            // would not sit over it.
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                int index = parent.indexOfChild(targetView);
                parent.removeView(targetView);

                parent.addView(container, index);
                container.addView(targetView);
            }
        }

        public BottomSuspendAdHelper build() {
            helper = new BottomSuspendAdHelper(this);
            return helper;
        }
    }
}
