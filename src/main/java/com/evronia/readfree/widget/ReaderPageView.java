/*
 * Shows one page of the reader as a stack of layers (initial loading, download progress, error,
 * offline, text content, share-to-continue and advert), and lets a PageState pick which of them is
 * visible. showPageView first runs resetView to set each layer's visibility, then fills the chosen
 * layer with chapter or page data. A CONTENT page whose index is 1 shows the advert layer in place
 * of text. Its adverts come from the page's advert list, filtered by the type codes 72 (image or
 * video) and 73 (text), and are drawn from a local cache, a URL, an ExoPlayer or a third-party
 * helper callback. The one player lives in mSimpleExoPlayer and is released before a new one is
 * built and when the view leaves the window.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.advert.AdPositionLabel;
import dalsanex.ixrovik.commonlib.advert.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.advert.AdvertReporter;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ExoPlayerHelper;
import dalsanex.ixrovik.commonlib.utils.FileUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoadUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.evronia.readfree.R;
import com.evronia.readfree.core.Line;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.core.ReadTheme;
import com.evronia.readfree.holder.MarkerR;
import com.evronia.readfree.holder.ValueHolder;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.helper.AdMateAdvertHelper;
import com.evronia.readfree.helper.AdvertPageUtils;
import com.evronia.readfree.helper.ReaderLayoutConfig;
import com.evronia.readfree.helper.ReaderSettings;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.helper.TextPaginator;
import com.evronia.readfree.helper.ThemePrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示书籍阅读页面中的每一页的UI
 */
public class ReaderPageView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ReaderPageView";
    /**
     * Passed as the from argument of showPageView, this value makes resetView show the initial
     * loading layer; any other value hides it, and the four-argument overload passes 0.
     */
    public static final int FROM_LOADING_DIR = 1;

    // 页面状态
    public enum PageState {
        /**
         * LOADING and NO_COIN match none of resetView's state layers, so they leave only the
         * initial loading layer, and only when from is FROM_LOADING_DIR; LOADING, OFFLINE and
         * NO_COIN fill no data.
         */
        LOADING, ERROR,OFFLINE, PAYMENT, CONTENT, NO_COIN, PAY_EROOR, NEED_SHARE_EROOR
    }

    /**
     * The last state given to showPageView; the shown code only writes it.
     */
    private PageState mPageState;
    private SimpleDraweeView mIvAdvertImage;
    private TextView mTvAdTitle;
    private SimpleExoPlayerView mSimpleExoPlayerView;
    private TextView mTvAdType;
    /**
     * The single player owned by this view, or null when none exists; releaseExoplayer is the only
     * place that frees it.
     */
    private SimpleExoPlayer mSimpleExoPlayer;
    private FrameLayout mReaderAd;
    private TextView mTvMoveNotice;
    private int mBookType;

    private View mContentView;  //主要内容展示
    private View mOfflineView;  //离线提示
    private View mErrorView;    //错误提示
    private View mPageLoadView;  // 刚进入阅读页loading
    private View mDownLoadingView;//下载，准备资源
    private View mPageAdView;    //广告层
    private View mShareView;    //分享继续阅读层

    private TextView mTxtAd; // 文字广告

    private TextView mContentResNameTV;
    private TextView mContentTimeTV;
    private TextView mContentPageNumTV;
    /**
     * Draws the normal page text, while mShareContentPageView below draws the first page of the
     * chapter description on the share layer.
     */
    private ReaderContentView mContentPageView; // 正文
    private BatteryView mContentBatteryView;

    private TextView mShareContentResNameTV;
    private TextView mShareContentTimeTV;
    private TextView mShareContentPageNumTV;
    private ReaderContentView mShareContentPageView; // 正文
    private BatteryView mShareContentBatteryView;
    private TextView mShareBtn;

    private TextView mErrorDescTv;
    private TextView mErrorResNameTv;
    private Button mErrorBT;
    private TextView mOfflineTv;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    

    /**
     * Set only when a CONTENT page is shown, so getCurPage keeps returning the previous content
     * page while other states are displayed.
     */
    private Page mPage;

    public ReaderPageView(Context context) {
        this(context, null);
    }

    public ReaderPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child lookups in initView need the inflated children, which exist only once
        // inflation has finished.
        initView();
    }

    /**
     * The root of layout_reader_pageview must be a ReaderPageView or the cast throws; inflating
     * with a null parent means the caller must add the view to a container itself.
     */
    public static ReaderPageView createView(Context context) {
        return (ReaderPageView) LayoutInflater.from(context)
                .inflate(R.layout.layout_reader_pageview, null);
    }


    private void initView() {
        mDownLoadingView = findViewById(R.id.layout_progress_loading);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress);
        mTvProgress = (TextView) findViewById(R.id.tv_notice);
        mErrorView = findViewById(R.id.layout_page_error);
        mContentView = findViewById(R.id.layout_page_content);
        mOfflineView = findViewById(R.id.offline_view);
        mShareView = findViewById(R.id.layout_page_share);
        mPageLoadView = findViewById(R.id.layout_page_loading);
        mPageAdView = findViewById(R.id.layout_page_ad);
        // Lookups go through each layer's own view, so an id is resolved inside that layer only.
        mErrorResNameTv = (TextView) mErrorView.findViewById(R.id.tv_chapter_name);
        mErrorDescTv = (TextView) mErrorView.findViewById(R.id.tv_error_msg);
        mErrorBT = (Button) mErrorView.findViewById(R.id.btn_error);
        mErrorBT.setOnClickListener(this);
        mContentPageView = (ReaderContentView) mContentView.findViewById(R.id.contentView);
        mContentResNameTV = (TextView) mContentView.findViewById(R.id.tv_page_name);
        mContentTimeTV = (TextView) mContentView.findViewById(R.id.tv_page_time);
        mContentPageNumTV = (TextView) mContentView.findViewById(R.id.tv_page_num);
        mContentBatteryView = (BatteryView) mContentView.findViewById(R.id.batteryView);
        mOfflineTv = (TextView) mOfflineView.findViewById(R.id.tv_offline);
        mShareContentPageView = (ReaderContentView) mShareView.findViewById(R.id.shareView);
        mShareBtn = (TextView) mShareView.findViewById(R.id.tv_share_btn);
        mShareContentResNameTV = (TextView) mShareView.findViewById(R.id.tv_share_page_name);
        mShareContentBatteryView = (BatteryView) mShareView.findViewById(R.id.share_batteryView);
        mShareContentTimeTV =  (TextView) mShareView.findViewById(R.id.tv_share_page_time);
        mShareContentPageNumTV =  (TextView) mShareView.findViewById(R.id.tv_share_page_num);
        mShareBtn.setOnClickListener(this);

        mTxtAd = (TextView) mPageAdView.findViewById(R.id.tv_txt_ad);
        mReaderAd = (FrameLayout) mPageAdView.findViewById(R.id.fl_reader_ad);
        mTvMoveNotice = (TextView) mPageAdView.findViewById(R.id.tv_move_notice);
        mIvAdvertImage = (SimpleDraweeView) mPageAdView.findViewById(R.id.iv_ad_image);
        mSimpleExoPlayerView = (SimpleExoPlayerView) mPageAdView.findViewById(R.id.exo_player_view);
        mTvAdTitle = (TextView) mPageAdView.findViewById(R.id.tv_ad_title);
        mTvAdType = (TextView) mPageAdView.findViewById(R.id.tv_ad_type);
        // Gives the header texts the current theme's divider color at creation; refreshBackground
        // reapplies it on theme changes.
        updatePageColor(ReaderSettings.getInstance().getTheme().getDividerColor());
    }

    /**
     * 刷新页面状态，显示页面内容
     * @param pageState
     * @param chapters
     * @param curPage
     */
    public void showPageView(PageState pageState, Chapters chapters, Page curPage, long resourceId, int from) {
        mPageState = pageState;
        // Clearing all layers first hides whatever the previous state showed; the advert layer
        // stays hidden unless initContentData reopens it for page 1.
        resetView(pageState, from);
        switch (pageState) {
            case OFFLINE:
                break;
            case LOADING:
                break;
            case ERROR:
            case PAY_EROOR:
                initErrorData(chapters, pageState);
                break;
            case CONTENT:
                // Only CONTENT dereferences curPage, so callers may pass null for the other
                // states; the page summary is used as the page number text.
                initContentData(curPage, curPage.getSummary(), resourceId);
                break;
            case NO_COIN:
                break;
            case NEED_SHARE_EROOR:
                initShareData(chapters);
                break;
        }
    }

    public void showPageView(PageState pageState, Chapters chapters, Page curPage, long resourceId) {
        // A from of 0 never equals FROM_LOADING_DIR, so this overload always hides the initial
        // loading layer.
        showPageView(pageState, chapters, curPage, resourceId, 0);
    }

    /**
     * Converts <br> tags in the description to newlines, trims spaces and leading newlines, then
     * paginates at half the content width (a width of 1000 gives 500) and shows only the first
     * page.
     */
    private void initShareData(Chapters chapters ) {
        if(chapters != null) {
            String paymentDesc = chapters.getDesc();
            if(paymentDesc != null) {
                paymentDesc = paymentDesc.replaceAll("<br>", "\n");
                StringBuilder sb = new StringBuilder(paymentDesc);
                TextHelper.trimSpaces(sb);
                TextHelper.trimLeadingNewlines(sb);
                int maxWidth = ReaderLayoutConfig.getInstance().getTextConfig().getContentWidth()/2;
                List<Page> pageList= TextPaginator.paginate(chapters.getResName(), sb.toString(), maxWidth);
                // When pagination yields no pages, the share layer keeps its earlier text; only
                // the clock below is refreshed.
                if (pageList.size() > 0) {
                    mShareContentPageView.initPageContent(pageList.get(0), "");
                    mShareContentPageNumTV.setText(pageList.get(0).getSummary());
                    // A first line of type TITLE means the page already draws the chapter title,
                    // so the header name is hidden to avoid showing it twice; the page must have
                    // at least one line.
                    if(pageList.get(0).getLines().get(0).getType() == Line.LineType.TITLE) {
                        mShareContentResNameTV.setVisibility(GONE);
                    } else {
                        mShareContentResNameTV.setVisibility(VISIBLE);
                        mShareContentResNameTV.setText(pageList.get(0).getTitle());
                    }
                }
            }
        }
        // The clock is read once, when the layer is filled, as a 24-hour "HH:mm" string such as
        // 14:05; this class does not update it afterwards.
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        mShareContentTimeTV.setText(time);

    }

    /**
     * A null chapters leaves the previous chapter name in place; PAY_EROOR selects the auto
     * description string and ERROR the plain one.
     */
    private void initErrorData(Chapters chapters, PageState who) {
        if(chapters != null)
            mErrorResNameTv.setText(chapters.getResName());
        mErrorDescTv.setText(who == PageState.PAY_EROOR ?
                R.string.reader_reading_page_error_auto_desc : R.string.reader_reading_page_error_desc);
    }

    private void initContentData(Page curPage, String pageNum, long resourceId) {
        mPage = curPage;
        // A page index of 1 turns the page into an advert page: the text, name and battery are
        // hidden, and the page number and time texts are cleared.
        boolean isFirstPage = (curPage.getPageIndex() == 1);
        if(isFirstPage) {
            mPageAdView.setVisibility(VISIBLE);
            mContentPageView.setVisibility(GONE);
            mContentResNameTV.setVisibility(GONE);
            mContentBatteryView.setVisibility(GONE);
            mContentPageNumTV.setText("");
            mContentTimeTV.setText("");
            // The text advert is set before the image or video advert; both read the same page
            // advert list and report with the same resource id.
            setTxtAdView(curPage.getAdverts(), resourceId);
            setAdvertView(curPage.getAdverts(), resourceId);
        } else {
            mPageAdView.setVisibility(GONE);
            mContentPageView.setVisibility(VISIBLE);
            mContentResNameTV.setVisibility(VISIBLE);
            mContentBatteryView.setVisibility(VISIBLE);
            mContentPageView.initPageContent(curPage, pageNum);
            String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis()));
            mContentTimeTV.setText(time);
            mContentPageNumTV.setText(pageNum);
            // Applies the same title rule as the share layer, so the page must hold at least one
            // line.
            if(curPage.getLines().get(0).getType() == Line.LineType.TITLE) {
                mContentResNameTV.setVisibility(GONE);
            }else {
                mContentResNameTV.setVisibility(VISIBLE);
                mContentResNameTV.setText(curPage.getTitle());
            }
        }
    }

    public Page getCurPage() {
        return mPage;
    }

    /**
     * Keeps only type-72 adverts and picks one. A materialType of 1 plays the cached video file
     * when it exists and otherwise falls back to its cover through setEmptyVideo. Any other
     * materialType shows either a third-party advert (sourceType 1) or the cover image.
     */
    private void setAdvertView(List<AdvertInfo> curPages, long finalResourceId) {
        List<AdvertInfo> advertInfoList = AdvertPageUtils.filterByType(curPages, 72);
        if(!ListUtils.isEmpty(advertInfoList)) {
            mReaderAd.setVisibility(VISIBLE);
            // The two preference keys keep the rotation position between launches, and the
            // returned index must lie within advertInfoList.
            int index = DisplayUtils.getAdShowIndex(advertInfoList, "pref_key_reader_advert_is_first_launch",
                    "pref_free_reader_ads_show_index", true);
            final AdvertInfo info = advertInfoList.get(index);
            if (info.materialType == 1) {
                final String localPath = AdvertPageUtils.getCachedAdvertPath(info.videoUrl);
                if (FileUtils.fileExists(localPath)) {
                    setPlayer(info, localPath, finalResourceId);
                } else {
                    setEmptyVideo(finalResourceId, info);
                }
            } else {
                String cover = info.cover;
                int sourceType = info.sourceType;
                if (sourceType == 1) {
                    // A fixed width of 272 is sent with the third-party request, the same value
                    // the text advert uses.
                    int adWidth = 272;
                    // 获取三方广告
                    getThirdAdvertList(info, sourceType, finalResourceId, adWidth);
                } else {
                    // 显示图片
                    setImageAdView(info, cover, finalResourceId, null, false);
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the advert frame's space in the layout when no
            // advert exists.
            mReaderAd.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows the cover image where an uncached video would play: a cached copy of the cover is
     * loaded from file, and otherwise a URL built from info.cover with the _690x388 suffix is
     * loaded.
     */
    private void setEmptyVideo(final long finalResourceId, final AdvertInfo info) {
        mIvAdvertImage.setVisibility(VISIBLE);
        mSimpleExoPlayerView.setVisibility(INVISIBLE);
        mTvAdTitle.setText(info.getTitle());
        // Applies the same tag rule as setAdvertTag, calling getTabName once for the test and
        // again for the text.
        if (!TextUtils.isEmpty(AdPositionLabel.getTabName(info.publishType, info.sourceType))) {
            mTvAdType.setVisibility(VISIBLE);
            mTvAdType.setText(AdPositionLabel.getTabName(info.publishType, info.sourceType));
        } else {
            mTvAdType.setVisibility(INVISIBLE);
        }
        // A display is reported as soon as the view is set up, before the image finishes loading.
        AdvertReporter.reportDisplayWithViews(info, 72, finalResourceId);
        String localPath = AdvertPageUtils.getCachedAdvertPath(info.cover);
        if(FileUtils.fileExists(localPath)) {
            ImageLoadUtils.loadImageFromUri(mIvAdvertImage, Uri.fromFile(new File(localPath)));
        } else {
            String resizePicHunbleUrl = DisplayUtils.insertBeforeExtension(info.cover, "_690x388");
            ImageLoadUtils.loadImageFromUrl(mIvAdvertImage, resizePicHunbleUrl);
        }
        mIvAdvertImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertReporter.reportClick(info, 72, finalResourceId);
                ReadFreeRouter.jumpToPageWithShare(AppContext.getApplication(), info.publishType, info.publishValue, info.showName, info.shareType);
            }
        });
    }

    /**
     * Releases any earlier player first, so the view never holds two players. The new player takes
     * info.showTime multiplied by 1000 as its duration and the cached file as its source.
     */
    private void setPlayer(final AdvertInfo info, String localPath, final long finalResourceId) {
        releaseExoplayer();
        mSimpleExoPlayer = new ExoPlayerHelper
                .Builder()
                .setPlayerView(mSimpleExoPlayerView)
                .setDurationSeconds(info.showTime * 1000)
                .setFile(localPath)
                .build()
                .prepare(new ExoPlayerHelper.PlaybackListener() {
                    @Override
                    public void onReady() {
                        // The image is swapped for the player view only once playback is ready, so
                        // the cover or previous content shows until then.
                        mIvAdvertImage.setVisibility(INVISIBLE);
                        mSimpleExoPlayerView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onError() {
                        // A playback error hides the whole advert frame, not just the player.
                        mReaderAd.setVisibility(INVISIBLE);
                    }
                });
        mTvAdTitle.setText(info.getTitle());
        setAdvertTag(info);
        AdvertReporter.reportDisplayWithViews(info, 72, finalResourceId);
        // Returning true consumes every touch, so the player view gets none itself. The click is
        // reported and routed on each ACTION_DOWN, meaning at the start of a touch rather than on
        // release.
        mSimpleExoPlayerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    AdvertReporter.reportClick(info, 72, finalResourceId);
                    ReadFreeRouter.jumpToPageWithShare(AppContext.getApplication(), info.publishType, info.publishValue, info.showName, info.shareType);
                }
                return true;
            }
        });
    }

    /**
     * The helper answers asynchronously. On success one entry is picked at random and shown with
     * fromThird set. With no advert, an empty cover still has fromThird set, so setAdTypeView
     * falls back to info.cover.
     */
    private void getThirdAdvertList(final AdvertInfo info, final int sourceType, final long finalResourceId, int adWidth) {
        AdMateAdvertHelper.getInstance().requestAdvert(info, sourceType, adWidth, new AdMateAdvertHelper.AdvertCallback() {
            @Override
            public void onAdLoaded(List<ThirdAdAdvert.ThirdAdvertInfo> list) {
                int index = new Random().nextInt(list.size());
                ThirdAdAdvert.ThirdAdvertInfo thirdAdvertInfo = list.get(index);
                String cover = DisplayUtils.pickRandomSrcUrl(thirdAdvertInfo);
                setImageAdView(info, cover, finalResourceId, thirdAdvertInfo, true);
            }

            @Override
            public void onNoAd() {
                setImageAdView(info, "", finalResourceId, null, true);
            }
        });
    }

    /**
     * Written by the text-advert callback and read by the text-advert click listener;
     * setImageAdView and setAdTypeView use a parameter of the same name that hides this field.
     */
    private ThirdAdAdvert.ThirdAdvertInfo thirdAdvertInfo;

    /**
     * Shows the image in place of the player, loads the picture and title, sets the tag and
     * reports the display with code 72 before any click can happen.
     */
    private void setImageAdView(final AdvertInfo info, final String cover, final long finalResourceId, final ThirdAdAdvert.ThirdAdvertInfo thirdAdvertInfo, final boolean fromThird) {
        mIvAdvertImage.setVisibility(VISIBLE);
        mSimpleExoPlayerView.setVisibility(INVISIBLE);
        setAdTypeView(info, cover, thirdAdvertInfo, fromThird);
        setAdvertTag(info);
        AdvertReporter.reportDisplayWithViews(info, 72, finalResourceId);
        mIvAdvertImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third-party helper handles the click only when the advert came from it and
                // its info exists; otherwise the advert's own publish target is opened. The click
                // is reported either way.
                if (fromThird && thirdAdvertInfo != null) {
                    AdMateAdvertHelper.getInstance().handleClick(thirdAdvertInfo);
                } else {
                    ReadFreeRouter.jumpToPageWithShare(AppContext.getApplication(), info.publishType, info.publishValue, info.showName, info.shareType);
                }
                AdvertReporter.reportClick(info, 72, finalResourceId);
            }
        });
    }

    /**
     * In the third-party branch the passed cover is ignored: a URL is taken from thirdAdvertInfo,
     * with info.cover as the fallback when that is empty, and the title comes from the third-party
     * info when it exists. The own branch also ignores cover for the remote case: it tries the
     * cache for cover, then loads the resized info.cover URL.
     */
    private void setAdTypeView(final AdvertInfo info,  String cover, ThirdAdAdvert.ThirdAdvertInfo thirdAdvertInfo, boolean isThird) {
        if (isThird) {
            String thirdCover = DisplayUtils.pickRandomSrcUrl(thirdAdvertInfo);
            cover = TextUtils.isEmpty(thirdCover) ? info.cover : thirdCover;
            ImageLoadUtils.loadImageFromUri(mIvAdvertImage, DisplayUtils.toUri(cover));
            AdMateAdvertHelper.getInstance().reportShow(thirdAdvertInfo);
            mTvAdTitle.setText(thirdAdvertInfo != null ? thirdAdvertInfo.getTitle() : info.title);
        } else {
            String localPath = AdvertPageUtils.getCachedAdvertPath(cover);
            if (FileUtils.fileExists(localPath)) {
                ImageLoadUtils.loadImageFromUri(mIvAdvertImage, Uri.fromFile(new File(localPath)));
            } else {
                String resizePicHunbleUrl = DisplayUtils.insertBeforeExtension(info.cover, "_690x388");
                ImageLoadUtils.loadImageFromUrl(mIvAdvertImage, resizePicHunbleUrl);
            }
            mTvAdTitle.setText(info.getTitle());
        }
    }

    /**
     * An empty tag name hides the label with INVISIBLE, so the title layout does not shift.
     */
    private void setAdvertTag(AdvertInfo info) {
        String tabName = AdPositionLabel.getTabName(info.publishType, info.sourceType);
        if (!TextUtils.isEmpty(tabName)) {
            mTvAdType.setVisibility(VISIBLE);
            mTvAdType.setText(tabName);
        } else {
            mTvAdType.setVisibility(INVISIBLE);
        }
    }

    /**
     * Keeps only type-73 adverts and picks one through its own preference keys, so it rotates
     * apart from the image advert. The display is reported at once, even while a third-party text
     * is still loading.
     */
    private void setTxtAdView(List<AdvertInfo> curPages, final long finalResourceId) {
        List<AdvertInfo> advertInfoList = AdvertPageUtils.filterByType(curPages, 73);
        if(!ListUtils.isEmpty(advertInfoList)) {
            int index = DisplayUtils.getAdShowIndex(advertInfoList, "pref_key_reader_txt_advert_is_first_launch",
                    "pref_free_reader_txt_ads_show_index", true);
            final AdvertInfo info = advertInfoList.get(index);
            final int sourceType = info.sourceType;
            if(sourceType == 1) {
                //三方
                getThirdTxtAdvert(info, sourceType);
            } else {
                setTxtAdData(info.title);
            }
            AdvertReporter.reportDisplayWithViews(info, 73, finalResourceId);
            mTxtAd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For third-party text the click goes to the thirdAdvertInfo field, which
                    // holds whatever the latest getThirdTxtAdvert callback stored.
                    if (sourceType == 1) {
                        //三方
                        AdMateAdvertHelper.getInstance().handleClick(thirdAdvertInfo);
                    } else {
                        ReadFreeRouter.jumpToPageWithShare(AppContext.getApplication(), info.publishType, info.publishValue, info.showName, info.shareType);
                    }
                    AdvertReporter.reportClick(info, 73, finalResourceId);
                }
            });
        }
    }

    /**
     * Appends ">" and underlines the whole result, so a title "Free" becomes the five underlined
     * characters "Free>".
     */
    private void setTxtAdData(String title) {
        String str = title + ">";
        SpannableString spanText = new SpannableString(str);
        spanText.setSpan(new UnderlineSpan(),
                0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTxtAd.setText(spanText);
    }

    /**
     * Unlike the image path, this one always takes the first returned entry, stores it in the
     * thirdAdvertInfo field for the click listener and reports its show. An empty list or no
     * advert clears the text.
     */
    private void getThirdTxtAdvert(final AdvertInfo info, final int sourceType) {
        int retAdWidth = 272;
        AdMateAdvertHelper.getInstance().requestAdvert(info, sourceType, retAdWidth, new AdMateAdvertHelper.AdvertCallback() {
            @Override
            public void onAdLoaded(List<ThirdAdAdvert.ThirdAdvertInfo> list) {
                if(!ListUtils.isEmpty(list)) {
                    thirdAdvertInfo = list.get(0);
                    setTxtAdData(thirdAdvertInfo.getTitle());
                    AdMateAdvertHelper.getInstance().reportShow(thirdAdvertInfo);
                } else {
                    mTxtAd.setText("");
                }
            }

            @Override
            public void onNoAd() {
                mTxtAd.setText("");
            }
        });
    }

    /**
     * Sets every layer from the state. The advert and download layers always start hidden, and the
     * initial loading layer depends only on from.
     */
    private void resetView(PageState pageState, int from) {
        mPageAdView.setVisibility(GONE);
        mDownLoadingView.setVisibility(GONE);
        mPageLoadView.setVisibility(from == FROM_LOADING_DIR ? VISIBLE : GONE);
        mErrorView.setVisibility(pageState == PageState.ERROR
                || pageState == PageState.PAY_EROOR ? VISIBLE : GONE);
        mOfflineView.setVisibility((pageState == PageState.OFFLINE)? VISIBLE : GONE);
        mContentView.setVisibility(pageState == PageState.CONTENT ? VISIBLE : GONE);
        mShareView.setVisibility(pageState == PageState.NEED_SHARE_EROOR? VISIBLE : GONE);
        // The retry button is enabled only while an error layer is visible.
        mErrorBT.setEnabled(pageState == PageState.ERROR
                || pageState == PageState.PAY_EROOR);
    }

    /**
     * 更新下载进度
     * @param value
     * @param max
     */
    public void updateProgress(int value, int max) {
        // Download progress replaces the initial loading layer.
        mPageLoadView.setVisibility(GONE);
        mDownLoadingView.setVisibility(VISIBLE);
        // Integer percentage: value 37 of max 200 gives 3700 / 200 = 18. A max of zero or less
        // shows 0 instead of dividing.
        int percent = max > 0 ? (value * 100 / max) : 0;
        mProgressBar.setProgress(percent);
        // The percentage is passed as text with a percent sign, for example "18%", into the
        // downloading string.
        String prompt = getResources().getString(R.string.reader_book_downloading, String.valueOf(percent + "%"));
        mTvProgress.setText(prompt);
    }


    public void refreshDescTextSize(Chapters chapters) {
        setPaymentDesc(chapters);
    }

    /**
     * Repeats the share-layer preparation of the description: <br> becomes a newline, spaces are
     * trimmed and the text is paginated at half the current content width. Chapters must be
     * non-null, and this method assigns the result to no view.
     */
    private void setPaymentDesc(Chapters chapters) {
        String paymentDesc = chapters.getDesc();
        if(paymentDesc != null) {
            paymentDesc = paymentDesc.replaceAll("<br>", "\n");
            StringBuilder sb = new StringBuilder(paymentDesc);
            TextHelper.trimSpaces(sb);
            TextHelper.trimLeadingNewlines(sb);
            int maxWidth = ReaderLayoutConfig.getInstance().getTextConfig().getContentWidth()/2;
            TextPaginator.paginate(chapters.getResName(), sb.toString(), maxWidth);
        }
    }

    /**
     * Applies a theme to every layer: the background, the paints of both text views and both
     * battery views, the header color, the error texts and the theme-dependent colors below.
     */
    public void refreshBackground(ReadTheme theme) {
        setBackgroundDrawable(theme.getBackgroundDrawable());
        mContentPageView.refreshPaint(theme);
        mShareContentPageView.refreshPaint(theme);
        mContentBatteryView.updatePaint();
        mShareContentBatteryView.updatePaint();
        updatePageColor(theme.getDividerColor());
        mErrorResNameTv.setTextColor(theme.getTextColor());
        mErrorDescTv.setTextColor(theme.getTextColor());
        // A ThemePrefs theme of 0 takes the day button drawable and its colors; any other value
        // takes the night drawable and colors.
        if(ThemePrefs.getTheme() == 0) {
            mErrorBT.setTextColor(getResources().getColor(R.color.color_ffffff));
            mErrorBT.setBackgroundResource(R.drawable.reader_shape_button_f25836_day_selector);
            mOfflineTv.setTextColor(getResources().getColor(R.color.color_827663));
            mTxtAd.setTextColor(getResources().getColor(R.color.color_000000));
            mTvMoveNotice.setTextColor(getResources().getColor(R.color.color_dddddd));
        } else {
            mErrorBT.setTextColor(getResources().getColor(R.color.color_dddddd));
            mErrorBT.setBackgroundResource(R.drawable.reader_shape_button_c37d0e_night_selector);
            mOfflineTv.setTextColor(getResources().getColor(R.color.color_dddddd));
            mTxtAd.setTextColor(getResources().getColor(R.color.color_ffffff));
            mTvMoveNotice.setTextColor(getResources().getColor(R.color.color_353535));
        }
    }

    public void setBookType(int bookType) {
        mBookType = bookType;
    }

    /**
     * The name, time and page number headers of both the content and share layers share the
     * theme's divider color.
     */
    private void updatePageColor(int color) {
        mContentResNameTV.setTextColor(color);
        mContentTimeTV.setTextColor(color);
        mContentPageNumTV.setTextColor(color);
        mShareContentResNameTV.setTextColor(color);
        mShareContentTimeTV.setTextColor(color);
        mShareContentPageNumTV.setTextColor(color);
    }

    /**
     * Both buttons only send signals and handle nothing here. Retry posts ValueHolder(1) on the
     * default EventBus. Share opens the login route for a user who is not logged in, and otherwise
     * posts MarkerR.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_error) {
            EventBus.getDefault().post(new ValueHolder(1));
        } else if(v.getId() == R.id.tv_share_btn) {
            if(!AccountManager.isLogin()) {
                // 用户未登陆
                ARouter.getInstance().build("/account/login").navigation();
            } else {
                EventBus.getDefault().post(new MarkerR());
            }
        }
    }

    /**
     * The same power value goes to both battery views, so the content and share layers stay in
     * step.
     */
    public void refreshBatteryView(int power) {
        mContentBatteryView.setPower(power);
        mShareContentBatteryView.setPower(power);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the video player when the page leaves the window, so playback does not go on for a
        // page that is not shown.
        releaseExoplayer();
    }

    /**
     * Pauses, stops, then releases the player and clears the field, so repeated calls do nothing;
     * setPlayer also calls it before building a new player.
     */
    public void releaseExoplayer() {
        if (mSimpleExoPlayer != null) {
            LogUtil.log(Log.ERROR, TAG, "onDetachedFromWindow");
            mSimpleExoPlayer.setPlayWhenReady(false);
            mSimpleExoPlayer.stop();
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
        }
    }

    /**
     * Lets the host pause or resume the video advert; without a player this does nothing.
     */
    public void setPlayWhenReady(boolean b) {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(b);
        }
    }
}
