/*
 * Text carousel of adverts built on a ViewFlipper. setAdvertTxtData rotates the incoming list by a
 * position, clears the flipper and adds one inflated row per advert, tagged with its index. Each
 * row shows a title, an icon and a tab label. A click posts EventBus events, opens the target
 * through ReadFreeRouter for adverts that are not third-party, and reports the click. The first
 * row is reported as displayed at once; each later row is reported when the flipper's in-animation
 * ends, using the row's tag to find its advert. Flipping runs only with two or more adverts.
 */
package dalsanex.ixrovik.commonlib.advert.text;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.AdPositionLabel;
import dalsanex.ixrovik.commonlib.advert.AdvertReporter;
import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.event.AdvertStatusEvent;
import dalsanex.ixrovik.commonlib.event.ThirdAdEvent;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架文字轮播广告显示
 */
public class AdvertTextLayout extends FrameLayout {
    private ViewFlipper marqueeView;
    /**
     * Read when a row is clicked, so every AdvertStatusEvent carries the value from the latest
     * setAdvertTxtData call.
     */
    private boolean fromBookshelf;

    public AdvertTextLayout(Context context) {
        this(context, null);
    }

    public AdvertTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.advert_text_layout, this);
        marqueeView = view.findViewById(R.id.marquee_view);
    }

    /**
     * An empty input or an empty rotated list hides the flipper and returns before clearing it, so
     * earlier rows stay attached while invisible.
     */
    public void setAdvertTxtData(List<AdvertInfo> list, int position, final boolean fromBookshelf) {
        this.fromBookshelf = fromBookshelf;
        if (ListUtils.isEmpty(list)) {
            marqueeView.setVisibility(GONE);
            return;
        }

        // 计算当前需要展示的广告
        final List<AdvertInfo> py = DisplayUtils.rotateList(list, position);
        if (ListUtils.isEmpty(py)) {
            marqueeView.setVisibility(GONE);
            return;
        }

        // Old rows go before new ones are added, because the tag lookup in the animation listener
        // expects the flipper's children to match the current list one for one.
        marqueeView.removeAllViews();
        marqueeView.setVisibility(VISIBLE);
        setFlippStatus(py);
        addAdverts(py);
    }

    /**
     * Each row's tag is its index in list, and bindItem adds rows in loop order, so child i of the
     * flipper holds list.get(i).
     */
    private void addAdverts(final List<AdvertInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            View adContentView = View.inflate(getContext(), R.layout.layout_bookshelf_ad_content, null);
            adContentView.setTag(i);
            TextView tvTxt = adContentView.findViewById(R.id.tv_txt);
            TextView tvType = adContentView.findViewById(R.id.tv_type);
            SimpleDraweeView ivIcon = adContentView.findViewById(R.id.iv_icon);

            final AdvertInfo advert = list.get(i);
            bindItem(adContentView, tvTxt, tvType, ivIcon, advert);
            bindClickListener(adContentView, advert);
            // This runs once per row, but the flipper has a single in-animation, so each call
            // replaces the previous listener. Only the pass with index 0 makes the immediate
            // display report.
            bindAnimationListener(list, advert, i);
        }
    }

    /**
     * With one advert there is nothing to flip to, so auto start is cleared and flipping is
     * stopped; two or more adverts start it.
     */
    private void setFlippStatus(List<AdvertInfo> py) {
        if (py.size() <= 1) {
            marqueeView.setAutoStart(false);
            marqueeView.stopFlipping();
        } else {
            marqueeView.setAutoStart(true);
            marqueeView.startFlipping();
        }
    }

    private void bindClickListener(View adView, final AdvertInfo advert) {
        adView.findViewById(R.id.rl_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type 2 status event is posted for every click, before the third-party event
                // or the navigation.
                EventBus.getDefault().post(new AdvertStatusEvent(2, fromBookshelf));
                if (advert.sourceType == AdvertInfo.ADVERT_IS_THIRD_AD) {
                    EventBus.getDefault().post(new ThirdAdEvent(1, advert.thirdAdvert));
                } else {
                    ReadFreeRouter.jumpToPageWithShare(getContext(),
                            advert.publishType, advert.publishValue, advert.showName, advert.shareType);
                }
                // The click report uses the same constant 70 as the display reports below.
                AdvertReporter.reportClickDefault(advert, 70);
            }
        });
    }

    private void bindAnimationListener(final List<AdvertInfo> list, final AdvertInfo advert, int position) {
        // 第一个广告初始显示时不会触发动画回调, 需要主动上报
        if (position == 0) {
            // Third-party adverts also get a ThirdAdEvent of type 0 before the standard report, in
            // the same order as in onAnimationEnd.
            if (advert.sourceType == AdvertInfo.ADVERT_IS_THIRD_AD) {
                EventBus.getDefault().post(new ThirdAdEvent(0, advert.thirdAdvert));
            }
            AdvertReporter.reportDisplayWithViewsDefault(advert, 70);
        }

        marqueeView.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 获取到当前显示的广告，进行第三方信息的绑定
                // tag 就是当前创建广告的 position
                int currentViewPosition = (int) marqueeView.getCurrentView().getTag();
                // list is the rotated list captured by the most recent bind, because each bind
                // replaces this listener.
                AdvertInfo curAdvert = list.get(currentViewPosition);
                if(curAdvert.sourceType == AdvertInfo.ADVERT_IS_THIRD_AD) {
                   EventBus.getDefault().post(new ThirdAdEvent(0, curAdvert.thirdAdvert));
                }
                AdvertReporter.reportDisplayWithViewsDefault(curAdvert, 70);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Third-party adverts take their title from thirdAdvert and an icon URL from
     * DisplayUtils.pickRandomSrcUrl. When that URL is empty, the icon falls back to cover with
     * _160x66 inserted. If thirdAdvert is null, the text and icon keep the row layout's defaults.
     */
    private void bindItem(View root, TextView tvTxt, TextView tvType, SimpleDraweeView ivIcon, AdvertInfo advert) {
        if(advert.sourceType == AdvertInfo.ADVERT_IS_THIRD_AD) {
            ThirdAdAdvert.ThirdAdvertInfo thirdInfo = advert.thirdAdvert;
            if (thirdInfo != null) {
                tvTxt.setText(thirdInfo.getTitle());
                String url = DisplayUtils.pickRandomSrcUrl(thirdInfo);
                Uri uri = DisplayUtils.toUri(TextUtils.isEmpty(url) ? DisplayUtils.insertBeforeExtension(advert.cover, "_160x66") : url);
                ivIcon.setImageURI(uri);
            }
        } else {
            tvTxt.setText(advert.title);
            // Other adverts always use the _160x66 variant of cover, passed as a string to
            // setImageURI.
            ivIcon.setImageURI(DisplayUtils.insertBeforeExtension(advert.cover, "_160x66"));
        }

        // The tab label depends on both publishType and sourceType. It is set for every advert,
        // including a third-party one whose thirdAdvert is null.
        tvType.setText(AdPositionLabel.getTabName(advert.publishType, advert.sourceType));

        // The row is added here, at the end of binding, so the flipper order equals the list order
        // that the tag lookup relies on.
        marqueeView.addView(root);
    }
}
