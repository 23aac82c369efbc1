/*
 * Shows the account tab: a header with the signed-in user's nickname and avatar, plus rows for
 * rating the app, customer service, help, about and settings. The header is always redrawn from
 * AccountManager by updateUserInfo, which runs when the view is built, on two EventBus events and
 * on the onRefresh callback. When the user is logged in, AccountPresenter is asked with the user
 * id and token, both at view creation and after UserInfoActivity reports a change. Lifecycle and
 * visibility callbacks feed the base fragment's page tracking.
 */
package com.evronia.readfree.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.account.EmptyAccountStub;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.utils.qiyu.QiyuService;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.contract.BookShelfContract;
import com.evronia.readfree.presenter.AccountPresenter;
import com.evronia.readfree.ui.activity.AboutActivity;
import com.evronia.readfree.ui.activity.UserInfoActivity;
import com.evronia.readfree.widget.CommontItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的 Fragment
 */

public class AccountFragment extends BaseFragment implements View.OnClickListener,
        BookShelfContract.OnRefreshListener {

    private final int sourceType = 1;
    private CommontItemView supportItem;
    private CommontItemView serviceItem;
    private CommontItemView aboutItem;
    private CommontItemView settingItem;
    private SimpleDraweeView headerImage;
    private CommontItemView helpItem;
    private TitleBarView titleBar;
    private View accountInfoBg;
    private TextView usernameText;
    private ImageButton editButton;
    /**
     * Built in onCreate with this fragment passed in, so it already exists when onCreateView calls
     * loadUserData.
     */
    private BookShelfContract.OnRecommendSelectListener presenter;
    /**
     * Last value given to setUserVisibleHint; it starts false, and onResume only records a visit
     * while it is true.
     */
    private boolean visibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccountPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account, container, false);
        initViews(root);
        // Runs after initViews because it pads titleBar, which initViews looks up.
        applyTitleBarPadding();
        loadUserData();
        return root;
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        supportItem = view.findViewById(R.id.fl_support);
        serviceItem = view.findViewById(R.id.fl_service);
        aboutItem = view.findViewById(R.id.fl_about);
        settingItem = view.findViewById(R.id.fl_setting);
        usernameText = view.findViewById(R.id.tv_username);
        accountInfoBg = view.findViewById(R.id.view_account_info_bg);
        headerImage = view.findViewById(R.id.iv_header);
        helpItem = view.findViewById(R.id.fl_help);
        editButton = view.findViewById(R.id.ib_username_edit);

        // The title bar's right-hand action opens the search route.
        titleBar.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                ARouter.getInstance().build("/readfree/search").navigation();
            }
        });

        supportItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        accountInfoBg.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        editButton.setOnClickListener(this);
        usernameText.setOnClickListener(this);
        settingItem.setOnClickListener(this);

        // initViews runs each time the view is rebuilt while the fragment instance lives on, so
        // registration is guarded against registering twice; unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateUserInfo();
    }

    /**
     * Draws one of three header states: logged in with a user record (nickname, edit button, cover
     * image); logged in without one (not-logged-in text and default avatar, settings row still
     * shown); or logged out (the same defaults, with the settings row removed from the layout).
     */
    private void updateUserInfo() {
        if (AccountManager.isLogin()) {
            User user = AccountManager.getAccount();
            // Both the account and its nested user must be present, otherwise the logged-in branch
            // falls back to the default look.
            if (user != null && user.user != null) {
                usernameText.setText(user.user.getNickName());
                editButton.setVisibility(View.VISIBLE);
                headerImage.setImageURI(DisplayUtils.toUri(user.user.getCover()));
            } else {
                editButton.setVisibility(View.INVISIBLE);
                usernameText.setText(R.string.account_not_login);

                String imageUri = "res://" + getContext().getPackageName() + "/" + R.drawable.ic_account_default_header;
                headerImage.setImageURI(Uri.parse(imageUri));
            }
            settingItem.setVisibility(View.VISIBLE);
        } else {
            usernameText.setText(R.string.account_not_login);
            editButton.setVisibility(View.INVISIBLE);

            String imageUri = "res://" + getContext().getPackageName() + "/" + R.drawable.ic_account_default_header;
            headerImage.setImageURI(Uri.parse(imageUri));
            // GONE rather than INVISIBLE, so the settings row takes no space when logged out.
            settingItem.setVisibility(View.GONE);
        }
    }

    /**
     * Main-thread delivery matters because updateUserInfo changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLoginUserInfo(DefaultIntHolder event) {
        updateUserInfo();
    }

    /**
     * Pushes the title bar down by the status bar height so its content sits below the status bar;
     * skipped before KitKat or when the fragment has no context.
     */
    private void applyTitleBarPadding() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || getContext() == null) {
            return;
        }
        titleBar.setPadding(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    private void loadUserData() {
        // Only logged-in users trigger the presenter, since the call needs a user id and token.
        if (AccountManager.isLogin()) {
            presenter.onRecommendSelected(AccountManager.getUserId(),
                    AccountManager.getToken());
        }
    }

    @Override
    public void onClick(View v) {
        // The edit button and username fall through to the settings case, so all three open login
        // when logged out and UserInfoActivity otherwise.
        switch (v.getId()) {
            case R.id.ib_username_edit:
            case R.id.tv_username:


            case R.id.fl_setting: {
                if (!AccountManager.isLogin()) {
                    ARouter.getInstance().build("/account/login").navigation();
                } else {
                    // Request code 1 is what onActivityResult checks before reloading.
                    startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 1);
                }
            }
            break;
            // Tapping the header background does something only when logged out.
            case R.id.view_account_info_bg: {
                if (!AccountManager.isLogin()) {
                    ARouter.getInstance().build("/account/login").navigation();
                }
            }
            break;
            case R.id.fl_support:
                openAppMarket();
                break;
            case R.id.fl_service:
                QiyuService.openConsult(getActivity());
                break;
            case R.id.fl_help:
                // Unread service messages take priority and reopen the service chat instead of the
                // help web page.
                if (QiyuService.hasUnreadMessages()) {
                    QiyuService.openConsult(getActivity());
                } else {
                    // Help page URL is ApiConfig.baseUrl followed by "/h5/help/index".
                    ARouter.getInstance().build("/readfree/webview")
                            .withString("key_url", ApiConfig.baseUrl + "/h5/help/index")
                            .withBoolean("fromFeedback", true)
                            .navigation();
                }
                break;
            case R.id.fl_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; like
     * updateLoginUserInfo, it redraws the header.
     */
    @Subscribe
    public void onEventMainThread(EmptyAccountStub userInfo) {
        updateUserInfo();
    }

    /**
     * 跳转至市场应用详情
     */
    private void openAppMarket() {
        try {
            Uri uri;
            if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                uri = Uri.parse("vivoMarket://details?id=" + getActivity().getPackageName());
            } else {
                uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK opens the market app in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the market URI.
            ToastUtils.showToastResDuration(R.string.tips_no_market, 0L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // A visit is counted on resume only if the fragment was last reported visible, so resuming
        // behind another pager page records nothing.
        if (visibleToUser) {
            super.onRecordTrack(true, 0);
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        // Becoming visible records and starts tracking before the flag is passed to the base
        // class.
        if (isVisibleToUser) {
            super.onRecordTrack(true, 0);
            super.startRecordTrack();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs when the fragment is shown again through hide/show switching; it passes null
            // where the other paths pass 0.
            super.onRecordTrack(true, null);
            super.startRecordTrack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when UserInfoActivity returns OK with the change flag set; a cancel,
        // another request code or missing data leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {
                if (data.getBooleanExtra("com.evronia.readfree.EXTRA_HAS_CHANGE", false)) {
                    presenter.onRecommendSelected(AccountManager.getUserId(), AccountManager.getToken());
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The contract's refresh callback only redraws the header from AccountManager and does not
        // call the presenter again.
        updateUserInfo();
    }

    @Override
    public String getTrackId() {
        // Id under which the base class records this screen's tracking.
        return "a4";
    }
}
