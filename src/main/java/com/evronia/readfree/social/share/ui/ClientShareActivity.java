/*
 * Shows a bottom share panel for the ClientContent passed in the intent as "data", runs the chosen
 * channel's share through a ShareHandler, and reports the outcome. onCreate builds the views,
 * starts the slide-in animation and reads the intent. When the content needs a URL,
 * requestShareUrl fetches it on an IO thread behind a loading dialog and stores the URL and the
 * ids used later for reporting. A panel click goes through handlePanelAction to
 * createShareHandler. The result comes back as a sticky ShareState event; on success shareContent
 * reports the share, and onResult closes the page. Share type 27 without a login is sent to
 * ClientShareLoginActivity before any of this.
 */
package com.evronia.readfree.social.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.event.PlaceholderEvent;
import dalsanex.ixrovik.commonlib.event.SpareEvent;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoadUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.LoadingDialog;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.evronia.readfree.social.R;
import com.evronia.readfree.social.share.callback.ShareCallback;
import com.evronia.readfree.social.share.content.ShareDispatcher;
import com.evronia.readfree.social.share.handler.ShareHandler;
import com.evronia.readfree.social.share.model.ActionRrefresh;
import com.evronia.readfree.social.share.model.AddShareResult;
import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.social.share.model.ShareState;
import com.evronia.readfree.social.share.model.ShareUrl;
import com.evronia.readfree.social.share.model.ShareUrlParams;
import com.evronia.readfree.social.share.net.ShareReporter;
import com.evronia.readfree.social.share.net.ShareUrlFactory;
import com.evronia.readfree.social.share.widget.ClientPanelLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object plays several roles: panel item listener, cancel-button and background listener,
 * ShareCallback given to each handler, and the AddShareCallback given to ShareReporter.
 */
public class ClientShareActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener, ShareReporter.AddShareCallback, ShareCallback,
        ClientPanelLayout.ItemClickListener {
    private TranslateAnimation enterAnimation;
    private TranslateAnimation exitAnimation;

    private LinearLayout shareContentLayout;
    private ClientPanelLayout panelLayout;
    private RelativeLayout backgroundLayout;
    private TextView cancelButton;
    private TextView titleView;
    private TextView descView;

    //share target
    private ClientContent content;
    private ShareHandler shareHandler;
    /**
     * Channel of the last handler created; failure and success reports read it, so it stays 0
     * until a panel item creates a handler.
     */
    private int channel;
    /**
     * Filled from a successful share URL response. shareContent sends it as the id for share type
     * 25 and as the third argument for types 27 and 28; it stays 0 when no URL is requested.
     */
    private long userGoodsId;
    /**
     * Filled from the share URL response and sent as the id for share type 26.
     */
    private long groupPurchaseId;
    /**
     * Selects panel flag 2 instead of 1 in initData.
     */
    private boolean fromWeb;

    private Dialog loadingDialog;
    /**
     * Holds the URL request so onDestroy can dispose it and no callback runs against a destroyed
     * activity.
     */
    private CompositeDisposable compositeDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_share);
        DisplayUtils.setStatusBar(this, false);
        initViews();
        initAnimations();
        initData();
        // Because onShareEvent is sticky, a ShareState still held as sticky is delivered as soon
        // as this registers.
        EventBus.getDefault().register(this);

        MobclickAgent.onEvent(AppContext.getApplication(), "share_page_count");
        AlyFacade.reportEvent(this, new EventParam("share_page_count", 60, ""));
    }

    private void initViews() {
        shareContentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        panelLayout = (ClientPanelLayout) findViewById(R.id.sharePanelView);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_share_bg);
        cancelButton = (TextView) findViewById(R.id.bt_share_cancel);
        titleView = (TextView) findViewById(R.id.tv_share_title);
        descView = (TextView) findViewById(R.id.tv_share_desc);

        backgroundLayout.setOnTouchListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initData() {
        compositeDisposable = new CompositeDisposable();
        // content is dereferenced below without a check, so callers must always supply it.
        content = (ClientContent) getIntent().getSerializableExtra("data");
        fromWeb = getIntent().getBooleanExtra("fromWeb", false);

        ShareUrlParams shareUrlParams = content.getShareUrlParams();
        // Share type 27 needs a logged-in user: the same content goes to the login page, this page
        // finishes, and the return skips all panel setup.
        if(null != shareUrlParams && shareUrlParams.getShareType() == 27 && !AccountManager.isLoggedIn()){
            openLoginPage(this, content);
            finish();
            return;
        }

        // panel mode flags passed to the share panel
        int defaultAction = fromWeb ? 2 : 1;
        if (content.isNeedHandsel()) {
            titleView.setVisibility(View.GONE);
            defaultAction |= 4;
        } else {
            titleView.setVisibility(View.VISIBLE);

            // Title and description are set only for share type 27; the description uses the
            // program text for entity type 2 and the book text otherwise.
            if (null != shareUrlParams
                    && shareUrlParams.getShareType() == 27) {
                titleView.setText(R.string.share_for_free_title);
                descView.setVisibility(View.VISIBLE);
                if (shareUrlParams.getEntityType() == 2) {
                    descView.setText(R.string.share_for_free_desc_program);
                } else {
                    descView.setText(R.string.share_for_free_desc_book);
                }
            }
        }
        panelLayout.setData(defaultAction, this);
        loadIcon();
        // Without this flag the content already carries its target URL, and the panel works with
        // no request.
        if (content.isNeedGetUrl()) {
            requestShareUrl();
        }
    }

    private void requestShareUrl() {
        // Without a network the URL cannot be fetched, so the page closes instead of showing a
        // panel with no link.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.text_network_error_check_setting);
            finish();
            return;
        }
        // The panel stays hidden while the dialog shows; handleShareUrl makes it visible again.
        backgroundLayout.setVisibility(View.GONE);
        loadingDialog = showLoadingDialog(this);
        compositeDisposable.add(
                Observable.create(new ObservableOnSubscribe<ShareUrl>() {
                    @Override
                    public void subscribe(ObservableEmitter<ShareUrl> emitter) throws Exception {
                        ShareUrlParams shareUrlParams = content.getShareUrlParams();
                        // Runs on the IO scheduler; an exception thrown here reaches onError,
                        // which toasts and closes the page.
                        emitter.onNext(ShareUrlFactory.createShareUrl(
                                shareUrlParams.getShareType(),
                                shareUrlParams.getActivityId(),
                                shareUrlParams.getEntityType(),
                                shareUrlParams.getEntityId(),
                                shareUrlParams.getOrderId()));
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object o) {
                                // The observer is raw, so the value arrives as Object and is cast
                                // back.
                                ShareUrl shareUrl = (ShareUrl) o;
                                handleShareUrl(shareUrl);
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissDialog(loadingDialog);
                                ToastUtils.showToastText(getString(R.string.tips_share_error));
                                finish();
                            }

                            @Override
                            public void onComplete() {

                            }

                            private void handleShareUrl(ShareUrl shareUrlResult) {
                                backgroundLayout.setVisibility(View.VISIBLE);
                                dismissDialog(loadingDialog);
                                // Accepted only with status 0, non-null data and a non-empty URL;
                                // the URL becomes the content's target and both ids are kept for
                                // shareContent.
                                if (null != shareUrlResult && shareUrlResult.getStatus() == 0 && shareUrlResult.getData() != null && StringUtils.isNotNullOrEmpty(shareUrlResult.getData().getUrl())) {
                                    content.targetUrl(shareUrlResult.getData().getUrl());
                                    userGoodsId = shareUrlResult.getData().getUserGoodsId();
                                    groupPurchaseId = shareUrlResult.getData().getGroupPurchaseId();
                                } else {
                                    // A nonzero status shows the server's message; a null result
                                    // or a status 0 with missing data or URL shows the generic
                                    // error. Both close the page.
                                    if (null != shareUrlResult && shareUrlResult.getStatus() != 0) {
                                        ToastUtils.showToastText(shareUrlResult.getMsg());
                                    } else {
                                        ToastUtils.showToastText(getString(R.string.tips_share_error));
                                    }
                                    finish();
                                }
                            }
                        })
        );
    }

    @Override
    public void onItemClick(int channel) {
        handlePanelAction(channel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_share_cancel) {
            closePanel(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release of a touch on the background closes the panel; returning true consumes
        // the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            closePanel(true);
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the window transition, since closePanel already slides the panel out.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePanel(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. The dialog is dismissed so it does not outlive the
        // window, and disposing cancels a pending URL request.
        EventBus.getDefault().unregister(this);
        dismissDialog(loadingDialog);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

    }

    /**
     * Status 0 is success, 1 failure and 2 cancel; any other status just closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShareEvent(ShareState shareState) {
        switch (shareState.status) {
            case 0:
                shareContent();
                break;
            case 1:
                ToastUtils.showToastRes(R.string.tips_share_error);
                // Failure analytics are sent only for content whose URL was not fetched, tagged
                // with the platform code of the channel stored by createShareHandler.
                if (!content.isNeedGetUrl()) {
                    MobclickAgent.onEvent(AppContext.getApplication(),
                            "share_fail_count");
                    AlyFacade.reportEvent(this, new EventParam("share_fail_count", 60, ShareReporter.toPlatformCode(channel)));
                }
                finish();
                break;
            case 2:
                ToastUtils.showToastRes(R.string.tips_share_cancel);
                finish();
                break;
            default:
                finish();
        }
    }

    private void shareContent() {
        //移除缓存
        ShareState cache = EventBus.getDefault().getStickyEvent(ShareState.class);
        if (null != cache) {
            EventBus.getDefault().removeStickyEvent(cache);
        }

        // For fetched URLs the server is told through addShare, with the id chosen by share type:
        // userGoodsId for 25, groupPurchaseId for 26, the activity id for 27 and 28. Any other
        // type makes no call here.
        if (content.isNeedGetUrl()) {
            ShareUrlParams shareUrlParams = content.getShareUrlParams();
            if (shareUrlParams.getShareType() == 25) {
                ShareReporter.addShare(String.valueOf(userGoodsId),
                        shareUrlParams.getShareType(),
                        0,
                        ShareReporter.toShareFlag(channel),
                        1,
                        this);
            } else if (shareUrlParams.getShareType() == 26) {
                ShareReporter.addShare(String.valueOf(groupPurchaseId),
                        shareUrlParams.getShareType(),
                        0,
                        ShareReporter.toShareFlag(channel),
                        1,
                        this);
            } else if (shareUrlParams.getShareType() == 27
                    || shareUrlParams.getShareType() == 28) {
                ShareReporter.addShare(String.valueOf(shareUrlParams.getActivityId()),
                        shareUrlParams.getShareType(),
                        userGoodsId,
                        ShareReporter.toShareFlag(channel),
                        1,
                        this);
            }
        } else {
            // Content with a preset URL reports the channel and target URL instead, plus success
            // analytics under the channel's platform code.
            ShareReporter.reportShare(channel, content.getTargetUrl(), this);

            MobclickAgent.onEvent(AppContext.getApplication(),
                    "share_success_count");
            AlyFacade.reportEvent(this, new EventParam("share_success_count",
                    60,
                    ShareReporter.toPlatformCode(channel)));
        }
    }

    @Override
    public void onResult(AddShareResult result) {
        // The toast appears only for content not from web, with extra data and a non-null result;
        // the page finishes in every case.
        if(null!=content&&!content.isFromWeb()) {
            ClientExtra extraData = content.getExtraData();
            if (null != extraData && result != null) {
                String text = "";
                // Unlock type 1 and type 2 post SpareEvent, and also PlaceholderEvent when the
                // book was not yet in the stack. For type 2, an unlock count of 3 gives
                // "分享成功，3章节已解锁"; a count of 0 or less leaves the number out.
                switch (result.getShareUnlockType()) {
                    case 1:
                        if (extraData.isInBookStack()) {
                            text = "分享成功";
                        } else {
                            text = "分享成功且已加入书架";
                            EventBus.getDefault().post(new PlaceholderEvent());
                        }
                        EventBus.getDefault().post(new SpareEvent());
                        break;
                    case 2:
                        String count = "";
                        if (result.getUnlockCount() > 0) {
                            count = String.valueOf(result.getUnlockCount());
                        }
                        if (extraData.isInBookStack()) {
                            text = "分享成功，" + count + "章节已解锁";
                        } else {
                            text = "分享成功且已加入书架，" + count + "章节已解锁";
                            EventBus.getDefault().post(new PlaceholderEvent());
                        }
                        EventBus.getDefault().post(new SpareEvent());
                        break;
                    default:
                        text = "分享成功";
                        break;
                }
                ToastUtils.showSuccessText(this, text);
            }
        }
        finish();
    }

    private void handlePanelAction(int channel) {
        // Channel 8 only closes the panel, so it needs no network; other channels with no network
        // show a toast and leave the panel open.
        if (channel == 8) {
            closePanel(true);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.text_network_error_check_setting);
            return;
        }

        switch (channel) {
            // Channels 0 to 4 slide the panel away but keep the activity alive until the handler
            // reports back through onShared or a ShareState. Channel 5 finishes after the
            // animation. A channel not listed does nothing.
            case 0:
                createShareHandler(0);
                closePanel(false);
                break;
            case 1:
                createShareHandler(1);
                closePanel(false);
                break;
            case 2:
                createShareHandler(2);
                closePanel(false);
                break;
            case 3:
                createShareHandler(3);
                closePanel(false);
                break;
            case 4:
                createShareHandler(4);
                closePanel(false);
                break;
            case 5:
                createShareHandler(5);
                closePanel(true);
                break;
            case 6://分享刷新
                EventBus.getDefault().post(new ActionRrefresh());
                closePanel(true);
                break;
            case 7:
                // Copies the current target URL, which is the fetched one when a request
                // succeeded.
                StringUtils.copyToClipboard(this, content.getTargetUrl());
                ToastUtils.showToastRes(R.string.copy_url_success);
                closePanel(true);
                break;
        }
    }

    private void initAnimations() {
        // Slides the content up from one own height below to its place in 150 ms; fillAfter keeps
        // the end position.
        enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        enterAnimation.setDuration(150);
        enterAnimation.setFillAfter(true);
        shareContentLayout.startAnimation(enterAnimation);
        shareContentLayout.setVisibility(View.VISIBLE);

        // Reverse slide; fillAfter keeps the panel off-screen until the activity finishes.
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        exitAnimation.setDuration(150);
        exitAnimation.setFillAfter(true);
    }

    private void createShareHandler(int channel) {
        // The channel is stored before share() so any later result or report sees the right one.
        // The handler is kept so onActivityResult can forward to it.
        this.channel = channel;
        shareHandler = ShareDispatcher.create(this, channel, content);
        shareHandler.setListener(this).share();
    }

    private void loadIcon() {//分享缩略图
        // Only a non-empty icon URL is fetched, at 150 by 150, before the user picks a channel.
        if (content != null && !TextUtils.isEmpty(content.getIconUrl())) {
            ImageLoadUtils.prefetchImage(DisplayUtils.toUri(content.getIconUrl()), 150, 150);
        }
    }

    @Override
    public void onShared(int channel, String errMsg) {
        // Closes the page whatever the error message is.
        finish();
    }

    private void closePanel(final boolean finishOnAnimationEnd) {
        // clear the background before the exit animation
        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.color_00ffffff));
        shareContentLayout.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With false the activity stays open for a share handler that is still running.
                if (finishOnAnimationEnd) {
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHandler != null) {
            // Forwards results so the handler sees the outcome of activities started during its
            // share.
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void openLoginPage(Context context, ClientContent content) {
        // The same content is passed on so the login page can relaunch this share later.
        Intent intent = new Intent(context, ClientShareLoginActivity.class);
        intent.putExtra("data", content);
        context.startActivity(intent);
    }

    private Dialog showLoadingDialog(Context context) {
        // Not cancelable, so it stays until handleShareUrl, onError or onDestroy dismisses it.
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setCancelable(false)
                .build();
        loadingDialog.show();
        return loadingDialog;
    }

    private void dismissDialog(Dialog dialog) {
        // The dialog is null when no URL request was made, and dismissing is skipped unless it is
        // showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
