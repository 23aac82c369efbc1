/*
 * Shows a list of adverts as ViewPager pages and loops them by reporting 1000 virtual pages once
 * there are two or more, each mapped back to a list index by modulo. Callers must use
 * getStartPosition and getRealPosition to convert between page and list positions.
 * notifyDataSetChanged and getItemPosition work as a pair so that every page held at refresh time
 * is rebuilt. Each page loads an image, shows an optional label and handles its own click: it
 * routes the user or posts an event, then reports the click.
 */
package dalsanex.ixrovik.commonlib.advert.littlebanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.AdPositionLabel;
import dalsanex.ixrovik.commonlib.advert.AdvertReporter;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.event.ThirdAdStatusEvent;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoadUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 小横幅banner的viewPager Adapter
 */

public class BannerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    /**
     * Set by notifyDataSetChanged to the page count and counted down by getItemPosition, one
     * POSITION_NONE per call.
     */
    private int pendingRefreshCount;    // 刷新需要处理的POSITION_NONE数量

    /**
     * Virtual page total used for looping; the start position is placed near startOffset so there
     * is room to swipe both ways.
     */
    private final int virtualCount = 1000;
    private final int startOffset = 500;
    private List<AdvertInfo> advertList;
    private long sourceId;

    public BannerAdapter(Context context, List<AdvertInfo> advertList, long sourceId) {
        inflater = LayoutInflater.from(context);
        this.advertList = advertList;
        this.sourceId = sourceId;
    }

    @Override
    public int getCount() {
        if (advertList == null) return 0;
        // An empty or single-item list is not looped, so a lone advert cannot be swiped.
        return advertList.size() < 2 ? advertList.size() : virtualCount;
    }

    public int getStartPosition() {
        // Returns a multiple of the list size just above startOffset, so the start page maps to
        // index 0. With 3 adverts: 500 % 3 = 2, 3 - 2 + 500 = 501, and 501 % 3 = 0. The list must
        // not be empty, or the modulo divides by zero.
        return (advertList.size() - startOffset % advertList.size() + startOffset);
    }

    public void updateData(List<AdvertInfo> advertList) {
        this.advertList = advertList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Taken before the superclass call, because the ViewPager asks getItemPosition for its
        // held pages during that call.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default PagerAdapter answer keeps existing pages, which would leave stale adverts on
        // screen after updateData; POSITION_NONE makes the ViewPager destroy and re-instantiate
        // them.
        if (pendingRefreshCount > 0) {
            --pendingRefreshCount;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.advert_item_litter_banner, null);
        SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.banner_icon_iv);
        TextView tag = (TextView) view.findViewById(R.id.banner_tag_tv);
        // Virtual position is folded to a list index here; the advert and its sourceType are
        // captured for the click handler.
        final AdvertInfo advert = advertList.get(getRealPosition(position));
        final int sourceType = advert.sourceType;

        // For sourceType 1 a random third-party image URL is used, falling back to the cover
        // resized with the _690x156 suffix when that URL is empty.
        if (sourceType == 1) {
            String third = DisplayUtils.pickRandomSrcUrl(advert.thirdAdvert);
            ImageLoadUtils.loadImageFromUrl(iconView, TextUtils.isEmpty(third) ? DisplayUtils.insertBeforeExtension(advert.cover, "_690x156") : third);
        } else {
            // 非第三方，则使用运营位设置的cover
            ImageLoadUtils.loadImageFromUrl(iconView, DisplayUtils.insertBeforeExtension(advert.cover, "_690x156"));
        }

        if (!TextUtils.isEmpty(AdPositionLabel.getTabName(advert.publishType, advert.sourceType))) {
            tag.setVisibility(View.VISIBLE);
            tag.setText(AdPositionLabel.getTabName(advert.publishType, advert.sourceType));
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            tag.setVisibility(View.INVISIBLE);
        }
        container.addView(view);
        // A display is reported here only for page 0; other displays are reported by the enclosing
        // layout when a page is selected.
        if (position == 0) {
            AdvertReporter.reportDisplayWithViews(advert, 71, sourceId);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third-party adverts are handed off through an EventBus status event (1 here);
                // the others are opened through the router. Both cases then report the click to
                // every tracker.
                if (sourceType == 1) {
                    EventBus.getDefault().post(new ThirdAdStatusEvent(1, advert.thirdAdvert));
                } else {
                    ReadFreeRouter.jumpToPageWithShare(container.getContext(), advert.publishType, advert.publishValue, advert.showName, advert.shareType);
                }

                AdvertReporter.reportClick(advert, 71, sourceId);
                MobclickAgent.onEvent(AppContext.getApplication(), "lite_banner_ad_click_count");
                AlyFacade.reportEvent(container.getContext(), new EventParam("lite_banner_ad_click_count", 0, ""));
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 真正的位置就是对总个数取余数
     */
    public int getRealPosition(int position) {
        // Maps a virtual page to a list index, e.g. page 503 with 3 adverts gives 503 % 3 = 2.
        return position % advertList.size();
    }
}
