/*
 * Wraps the banner layout with optional top and bottom divider lines and forwards data, lifecycle
 * and close events to it. setBannerData shows everything and logs a show event when given adverts;
 * given null or an empty list, it resets and hides everything. The host should call onResume and
 * onPause from its own lifecycle so that auto-scroll runs only while visible and the current
 * advert is reported on return.
 */
package dalsanex.ixrovik.commonlib.advert.littlebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 小横幅banner外层view
 */
public class LitterBannerView extends LinearLayout {
    private View topLine;
    private View bottomLine;
    private LitterBannerLayout bannerLayout;

    private boolean showTopLine;
    private boolean showBottomLine;
    private LitterBannerLayout.CloseListener closeListener;

    public LitterBannerView(Context context) {
        this(context, null);
    }

    public LitterBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LitterBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.advert_litter_banner_view, this);

        topLine = rootView.findViewById(R.id.top_line_view);
        bottomLine = rootView.findViewById(R.id.bottom_line_view);
        bannerLayout = (LitterBannerLayout) rootView.findViewById(R.id.bannerLayout);
        // The layout's own close button has already reset it before this runs; here the banner and
        // both lines are hidden, then the host's listener is told.
        bannerLayout.setBannerCloseListener(new LitterBannerLayout.CloseListener() {
            @Override
            public void onClose() {
                topLine.setVisibility(GONE);
                bottomLine.setVisibility(GONE);
                bannerLayout.setVisibility(GONE);
                // 销毁
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * 设置数据，只需调用一次即可，不一定要放在onResume()之前
     *
     * @param sourceId 页面来源Id
     */
    public void setBannerData(List<AdvertInfo> datas, long sourceId) {
        // Null and empty lists take the same path: the layout is cleared and the whole banner is
        // hidden.
        if (datas != null && datas.size() > 0) {
            bannerLayout.setVisibility(VISIBLE);
            bannerLayout.setDataList(datas, sourceId);
            // Line visibility is read from flags stored by setShowLineFlag, so that method must be
            // called before this one to take effect.
            topLine.setVisibility(showTopLine ? VISIBLE : GONE);
            bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
            MobclickAgent.onEvent(AppContext.getApplication(), "lite_banner_ad_show_count");
            AlyFacade.reportEvent(getContext(), new EventParam("lite_banner_ad_show_count", 0, ""));
        } else {
            bannerLayout.reset();
            bannerLayout.setVisibility(GONE);
            topLine.setVisibility(GONE);
            bottomLine.setVisibility(GONE);
        }
    }

    public void setBannerCloseListener(LitterBannerLayout.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 设置顶以及底部横线是否显示
     * @param showTop 是否显示顶部横线
     * @param showBottom 是否显示底部横线
     */
    public void setShowLineFlag(boolean showTop, boolean showBottom) {
        // Only stores the flags; nothing changes on screen until the next setBannerData with data.
        showTopLine = showTop;
        showBottomLine = showBottom;
    }

    /**
     * @return 获取所有的数据数量
     */
    public int getDataCount(){
        return bannerLayout.getDataCount();
    }

    /**
     * 相当于Activity.onResume()
     */
    public void onResume() {
        // Restarts the timer and reports the advert now shown, which is where the first advert's
        // display is reported after setBannerData.
        bannerLayout.startAutoScroll();
        bannerLayout.reportCurrentAdvert();
    }

    /**
     * 相当于Activity.onPause()
     */
    public void onPause() {
        bannerLayout.stopAutoScroll();
    }
}
