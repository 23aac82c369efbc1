/*
 * Fills the bookstore header: a banner of adverts plus shortcut buttons for search, ranking, the
 * male and female channels and book folders. bind() gives the banner a listener that reports each
 * shown advert and opens its target when tapped. bind() also keeps the holder so that
 * startAutoPlay() and stopAutoPlay() can reach the banner later. Those two calls do nothing until
 * bind() has run at least once.
 */
package com.evronia.readfree.ui.bookstore;

import android.os.Bundle;
import android.view.View;

import dalsanex.ixrovik.commonlib.advert.AdvertReporter;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.widget.banner.BannerLayout;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.ui.holder.BookstoreHeaderHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AdvertBinder implements ItemBinder<BookstoreHeaderHolder> {
    /**
     * The list is held by reference, so the banner callbacks read its current size and items when
     * they fire, not when bind() ran.
     */
    private List<AdvertInfo> adverts;
    /**
     * Set only by bind(); it stays null before the first bind, which is why the auto-play methods
     * check it.
     */
    private BookstoreHeaderHolder holder;
    public AdvertBinder(List<AdvertInfo> list) {
        this.adverts = list;
    }

    @Override
    public void bind(int position, final BookstoreHeaderHolder holder) {
        this.holder = holder;
        holder.banner.setBannerData(adverts, new BannerLayout.OnBannerListener() {
            @Override
            public void onBannerSelected(int position) {
                // The banner may report a position past the end of the list, for example if the
                // list shrank after setBannerData, so the bounds check skips the callback instead
                // of throwing.
                if (adverts != null && adverts.size() > position) {
                    AdvertInfo advert = adverts.get(position);
                    // Only adverts with a positive publishType are reported; others are shown but
                    // get no display report.
                    if (advert.publishType > 0) {
                        AdvertReporter.reportDisplayWithViewsDefault(advert, 60);
                    }
                }
            }

            @Override
            public void onBannerClicked(int position) {
                if (adverts != null && adverts.size() > position) {
                    AdvertInfo advert = adverts.get(position);
                    if (advert.publishType > 0) {
                        // Tapping navigates first and then records the click with the same
                        // placement code used for the display report, then sends the same event
                        // name to the two analytics services (the cover is the label for one of
                        // them).
                        ReadFreeRouter.jumpToPageWithShare(holder.itemView.getContext(), advert.publishType,
                                advert.publishValue, advert.showName, advert.shareType);
                        AdvertReporter.reportClick(advert, 60, 0L);
                        MobclickAgent.onEvent(AppContext.getApplication(), "banner_ad_click_count", advert.cover);
                        AlyFacade.reportEvent(holder.itemView.getContext(), new EventParam("banner_ad_click_count", 0, ""));
                    }
                }
            }
        });

        holder.searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/readfree/search").navigation();
            }
        });

        holder.rankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource string doubles as the analytics label, so one event name covers
                // every panel button and the label tells them apart.
                String countLabel = holder.itemView.getContext().getString(R.string.reader_book_store_type_rank);
                MobclickAgent.onEvent(AppContext.getApplication(), "read_btn_panel", countLabel);

                Bundle bundle = new Bundle();
                // The rank screen receives type 2 with no rank id here; RankBinder sends the same
                // type plus a specific rankSonId.
                bundle.putInt("type", 2);
                ARouter.getInstance().build("/readfree/rank")
                        .with(bundle)
                        .navigation();
            }
        });

        holder.manText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countLabel = holder.itemView.getContext().getString(R.string.reader_book_store_male);
                MobclickAgent.onEvent(AppContext.getApplication(), "read_btn_panel", countLabel);
                // The male and female buttons open the same channel route and differ only by type,
                // 7 or 8, and by title.
                ARouter.getInstance().build("/readfree/channel")
                        .withInt("type", 7)
                        .withString("title", holder.itemView.getContext().getString(R.string.reader_text_book_channel_man))
                        .navigation();
            }
        });

        holder.womanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the analytics label and the page title come from the same string.
                String countLabel = holder.itemView.getContext().getString(R.string.reader_text_book_channel_woman);
                MobclickAgent.onEvent(AppContext.getApplication(), "read_btn_panel", countLabel);
                ARouter.getInstance().build("/readfree/channel")
                        .withInt("type", 8)
                        .withString("title", holder.itemView.getContext().getString(R.string.reader_text_book_channel_woman))
                        .navigation();
            }
        });

        holder.bookListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/readfree/folder").navigation();
            }
        });
    }

    /**
     * Safe to call before bind(): with no holder or banner it returns without effect.
     */
    public void startAutoPlay() {
        if (holder != null && holder.banner != null) {
            holder.banner.startAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (holder != null && holder.banner != null) {
            holder.banner.stopAutoPlay();
        }
    }
}
