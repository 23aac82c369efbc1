/*
 * Supplies advert pages to the banner's ViewPager and presents a list of two or more adverts as
 * 1000 virtual pages, starting at 500 so swiping looks endless both ways. getRealPosition folds
 * any virtual index back into the list. instantiateItem inflates a fresh page for that index with
 * a cover image, an optional source tag and a click handler that notifies the listener and records
 * the click. The page view itself is the returned object, which isViewFromObject and destroyItem
 * rely on.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.AdPositionLabel;
import dalsanex.ixrovik.commonlib.advert.PagerLayoutHelper;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.lib.aly.EventReporter;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<AdvertInfo> advertList;
    private BannerLayout.OnBannerListener listener;
    private boolean highlightTag;
    private boolean hideTagView;
    private int pageSize = 1000;
    private int startPosition = pageSize / 2; // 中间的起始位置

    public BannerPagerAdapter(List<AdvertInfo> advertList, BannerLayout.OnBannerListener listener,
                              boolean highlightTag, boolean hideTagView) {
        this.advertList = advertList;
        this.listener = listener;
        this.highlightTag = highlightTag;
        this.hideTagView = hideTagView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int listPos = getRealPosition(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_page_view, container, false);
        SimpleDraweeView sv = view.findViewById(R.id.sv_cover);
        TextView tagTv = view.findViewById(R.id.tag_tv);
        PagerLayoutHelper.bindAdView(sv, tagTv, highlightTag);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // advert and listPos are captured so the click handler reports the same item the page was
        // built for.
        final AdvertInfo advert = advertList.get(listPos);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are sent to analytics only when a listener is set.
                if (listener != null) {
                    listener.onBannerClicked(listPos);

                    // 数据上报
                    MobclickAgent.onEvent(AppContext.getApplication(),
                            "banner_ad_click_count", advert.cover);
                    EventReporter.reportEvent(container.getContext(),
                            new EventParam("banner_ad_click_count", 0, ""));
                }
            }
        });
        // Loads the cover with the _710x270 suffix; an empty cover clears the image with Uri.EMPTY
        // instead.
        if (StringUtils.isNotNullOrEmpty(advert.cover)) {
            FrescoUtils.setImageUrlWithSuffix(sv, advert.cover,"_710x270");
        } else {
            sv.setImageURI(Uri.EMPTY);
        }
        String tag = AdPositionLabel.getTabName(advert.publishType, advert.sourceType);
        // The tag shows only when tags are not hidden and AdPositionLabel returns text for the
        // publish and source types.
        if(!hideTagView && !TextUtils.isEmpty(tag)) {
            tagTv.setText(tag);
            tagTv.setVisibility(View.VISIBLE);
        } else {
            tagTv.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // A null list gives no pages and a single advert gives one page, so looping past the list
        // happens only for two or more adverts.
        if (advertList == null) {
            return 0;
        } else if (advertList.size() <= 1) {
            return advertList.size();
        } else {
            return pageSize;
        }
    }

    /**
     * 获取viewpager中真实的item的Position位置
     */
    public int getRealPosition(int position) {
        int listPos;
        int size = advertList.size();
        // Left of the start, the distance is counted backward from the end of the list: with size
        // 3 and start 500, page 499 gives 3 - 1 = 2 and page 497 gives 3 - 0 = 3.
        if (position < startPosition) { // 当Position的位置在中间位置左侧
            listPos = size - Math.abs((startPosition - position)) % size;
        } else { // 当前Position的位置不小于中间位置
            listPos = (position - startPosition) % size;
        }
        // Folds a left-side result equal to size back to 0, so page 497 ends at 0; right-side
        // values are already below size.
        listPos = listPos % size;
        // 返回当前索引，0,1,2,3...
        return listPos;
    }

    public int getStartPosition() {
        return startPosition;
    }
}
