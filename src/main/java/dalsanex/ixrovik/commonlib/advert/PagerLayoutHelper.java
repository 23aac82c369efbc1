/*
 * Sizes an advert ViewPager from the screen width, optionally leaving side padding so that
 * neighbouring pages show at the edges.
 */
package dalsanex.ixrovik.commonlib.advert;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 广告 ViewPager 的布局辅助。
 */
public class PagerLayoutHelper {

    /**
     * 按屏幕宽度与高度比例设置 pager 的高度。
     *
     * @param pager        要展示广告的 ViewPager
     * @param isFeeds      为 true 时额外设置左右内边距与页间距
     * @param heightRatio  高度与宽度的比例
     */
    public static void setupPager(Context context, ViewPager pager, boolean isFeeds
            , float heightRatio) {
        if (isFeeds) {
            ViewGroup.LayoutParams p = pager.getLayoutParams();
            // Subtracts the 15 dp left and right padding set below so the height follows the
            // visible page width; for example, on a 1080 px screen where 30 dp is 90 px, a ratio
            // of 0.5 gives 495 px.
            p.height = (int) ((DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 30.0)) * (heightRatio));
            pager.setLayoutParams(p);
            // Turning off clip-to-padding lets adjacent pages draw inside the padding area.
            pager.setClipToPadding(false);
            pager.setPageMargin(DisplayUtils.dpToPx(context, 15.0));
            pager.setPadding(DisplayUtils.dpToPx(context, 15.0), DisplayUtils.dpToPx(context, 0.0)
                    , DisplayUtils.dpToPx(context, 15.0), DisplayUtils.dpToPx(context, 10.0));
        } else {
            // 普通广告位 — 仅设置 ViewPager 高度。
            ViewGroup.LayoutParams p = pager.getLayoutParams();
            // Uses the full screen width, so a 1080 px screen with a ratio of 0.5 gives 540 px.
            p.height = (int) (DisplayUtils.getScreenWidth(context) * (heightRatio));
            pager.setLayoutParams(p);
        }
    }

    /**
     * 空实现。
     */
    public static void bindAdView(SimpleDraweeView adIv, TextView feedsTv,
                                  boolean isFeeds) {
    }
}
