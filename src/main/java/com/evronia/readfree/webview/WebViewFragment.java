/*
 * Shows a web page inside a fragment, with a title bar, a progress bar and a network-error state
 * view, and links page JavaScript to native actions. onCreateView builds the share presenter,
 * reads the arguments, wires up the views, configures the WebView and then loads the url. After
 * each page finishes, pages that JsBridge allows get a script that defines
 * window.ReadfreeJSBridge; its calls go through the "_ReadfreeJSBridge" interface to JsBridge,
 * which is given the shared WebViewHandler. That handler holds the fragment only weakly, acts on
 * it by message code and answers the page by running callbacks[id](data). Share results arrive as
 * EventBus ShareState events, and onDestroyView tears all of this down.
 */
package com.evronia.readfree.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.utils.permission2.PermissionListener;
import dalsanex.ixrovik.commonlib.utils.permission2.PermissionManager;
import dalsanex.ixrovik.commonlib.utils.permission.Permission;
import dalsanex.ixrovik.commonlib.widget.LoadingDialog;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;
import dalsanex.ixrovik.widget.dialog.CommonDialog;

import com.google.gson.Gson;
import com.evronia.readfree.R;
import com.evronia.readfree.login.ui.activity.LoginActivity;
import com.evronia.readfree.social.share.callback.ShareCallback;
import com.evronia.readfree.social.share.launch.ShareLauncher;
import com.evronia.readfree.social.share.model.ActionRrefresh;
import com.evronia.readfree.social.share.model.ClientContent;
import com.evronia.readfree.social.share.model.ClientExtra;
import com.evronia.readfree.social.share.model.ShareState;
import com.evronia.readfree.webview.client.WebClient;
import com.evronia.readfree.webview.contract.WebViewContract;
import com.evronia.readfree.webview.download.DownloadHelper;
import com.evronia.readfree.webview.presenter.SharePresenter;
import com.evronia.readfree.webview.model.JsCallback;
import com.evronia.readfree.webview.model.JsDataResult;
import com.evronia.readfree.webview.model.JsShareCallback;
import com.evronia.readfree.widget.Eula;
import com.umeng.analytics.MobclickAgent;

import app.com.uistate.NetErrorNestedStateView;
import app.com.uistate.StateManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页的WebViewFragment
 */
public class WebViewFragment extends BaseFragment implements PermissionListener, ShareCallback, WebViewContract.View2, JsBridge.JsBridgeListener {

    /**
     * Wraps the WebView so that either the page itself or the "net_error" view is shown; showState
     * picks which one.
     */
    protected StateManager stateLayout;//页面加载状态管理

    private Context context;//上下文
    /**
     * Set from the "need_upload" argument and cleared on first use, so the delayed action callback
     * is scheduled at most once per fragment, even though every page load ends in onPageFinished.
     */
    private boolean needUpload = false;//是否需要延迟上报活动
    /**
     * When set, going back stops at the start of history and closes the activity instead of going
     * to the first page (see goBackInHistory).
     */
    private boolean isFirstAwaken = false;//是否为第一次唤起
    /**
     * Set in onDestroyView so that messages the handler still receives afterwards are dropped
     * rather than touching released views.
     */
    private boolean destroyed = false;//webView销毁
    private boolean hideTitle = false;//是否隐藏标题
    /**
     * Set only by main-frame load errors and cleared when a page starts or is reloaded;
     * onPageFinished reads it to choose between content and the error view.
     */
    private boolean loadFailed = false;//加载失败
    private boolean pendingFlag = false;
    /**
     * Derived from shareMode in applyShareFlag: when true, the share presenter gets the launch url
     * and the first title instead of the current page's url and title.
     */
    private boolean useUrlTitle = false;//是否使用初始url和标题
    private boolean titleLocked = false;
    /**
     * Latches after the first received title, so pageTitle keeps the first page's title for the
     * rest of the fragment's life.
     */
    private boolean titleSet = false;//是否已记录首个标题
    /**
     * Delay before the pending action callback runs: 5 * 1000 = 5000 ms, counted from the first
     * onPageFinished.
     */
    private int delayMillis = 5 * 1000;//上报延迟，毫秒
    private int shareMode;//分享模式
    private WebView webView;//webView
    private WebViewContract.Presenter jsShareManager;//JS分享Presenter
    private DownloadHelper nativeBridgeHelper;//下载Helper
    private JsBridge jsBridge;//JS调用native的桥
    private TitleBarView titleBar;//标题栏
    private String pageTitle;//页面标题
    private String initialTitle = "";
    private String url = "";//原路径
    /**
     * Callback id from the page (set by login or take-picture requests); share results are sent
     * back to this id.
     */
    private String callbackId;//回调ID
    /**
     * Last state passed to showState; the delayed network check only shows the error when this is
     * not "content".
     */
    private String currentState;//当前状态
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;//加载进度条
    private LoadingDialog loadingDialog;//加载对话框
    /**
     * One handler serves the delayed tasks, the JsBridge messages and the cleanup in
     * onDestroyView, where removeCallbacksAndMessages(null) clears all of them together.
     */
    private final WebViewHandler handler = new WebViewHandler(this);//消息处理Handler
    private long actionId = 0;//活动ID
    private ClientContent clientContent;
    private JsCallback.JsData jsData;
    private JsShareCallback.JsShareData jsShareData;

    // JSBridge 脚本
    private String jsBridgeScript = "!(function () {\n" +
            "    var _callbackId = 1;\n" +
            "    var _callbacks = {};\n" +

            "    function _objToJson (obj) {\n" +
            "        var str = '';\n" +
            "        try {\n" +
            "            str = JSON.stringify(obj);\n" +
            "        } catch (e) {}\n" +
            "        return str;\n" +
            "    }\n" +

            "    function _jsonToObj (str) {\n" +
            "        var obj = {};\n" +
            "        try {\n" +
            "            obj = JSON.parse(str);\n" +
            "        } catch (e) {}\n" +
            "        return obj;\n" +
            "    }\n" +

            "    function _callNative (method, type, params, callback) {\n" +
            "        var _callback = callback || function (data) {};\n" +
            "        var id = _setCallback(_callback);\n" +
            "        var _params = {};\n" +
            "        _params.data = params;\n" +
            "        _params.callbackId = id;\n" +
            "        var params = _objToJson(_params);\n" +
            "        try {\n" +
            "            _ReadfreeJSBridge.call(method, type, params);\n" +
            "        } catch (e) {}\n" +
            "    }\n" +

            "    function _setCallback (callback) {\n" +
            "        var id = '__yycb__' + (_callbackId++);\n" +
            "        _callbacks[id] = callback;\n" +
            "        return id;\n" +
            "    }\n" +

            "    function _getData (type, extraParams, callback) {\n" +
            "        _callNative('getData', type, extraParams, callback);\n" +
            "    }\n" +

            "    function _setData (type, data, callback) {\n" +
            "        _callNative('setData', type, data, callback);\n" +
            "    }\n" +

            "    function _openWebview (url, params) {\n" +
            "        _callNative('openWebview', url, params);\n" +
            "    }\n" +

            "    function _openNative (type, params) {\n" +
            "        _callNative('openNative', type, params);\n" +
            "    }\n" +
            "    function _invoke (action, data, callback) {\n" +
            "        _callNative('invoke', action, data, callback);\n" +
            "    }\n" +


            "    var ReadfreeJSBridge = window.ReadfreeJSBridge = {\n" +
            "        getData: _getData,\n" +
            "        setData: _setData,\n" +
            "        openWebview: _openWebview,\n" +
            "        openNative: _openNative,\n" +
            "        invoke: _invoke,\n" +
            "        callbacks: _callbacks\n" +
            "    };\n" +

            "    var doc = document;\n" +
            "    var readyEvent = doc.createEvent('Events');\n" +
            "    readyEvent.initEvent('ReadfreeJSBridgeReady');\n" +
            "    readyEvent.bridge = ReadfreeJSBridge;\n" +
            "    doc.dispatchEvent(readyEvent);\n" +
            "})();";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset because the same fragment instance can have its view created again after
        // onDestroyView has set this flag.
        destroyed = false;
        context = getContext();
        //注册EventBus
        EventBus.getDefault().register(this);
        // Any exception during setup is printed and the method returns null, which leaves the
        // fragment with no view.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.common_frag_webview, null, false);
            // Must be created before readArguments, because readArguments passes the url through
            // appendParams on this presenter.
            jsShareManager = new SharePresenter(context, this, webView);//初始化JS的分享Manager
            readArguments();//解析参数
            initViews(view);//初始化标题栏和WebView
            initWebSettings();//初始化WebView
            // Loads only after initWebSettings, so the clients and the bridge object exist before
            // the first onPageStarted callback arrives.
            webView.loadUrl(url);//加载Url
            // Records an analytics event each time a web page screen is opened.
            MobclickAgent.onEvent(AppContext.getApplication(), "page_webview_count");//统计友盟自定义事件-打开WebView
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //解析参数
    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments there is no url to show, so the hosting activity is finished and the
        // remaining fields keep their defaults.
        if (args == null) {//空就结束当前实例
            finishActivity();
            return;
        }
        url = args.getString("key_url");
        // The url is rewritten by the presenter before use; this rewritten value is what is
        // loaded, reloaded and put into share content.
        url = jsShareManager.appendParams(url);
        shareMode = args.getInt("need_share");
        needUpload = args.getBoolean("need_upload");
        actionId = args.getLong("actionId");
        hideTitle = args.getBoolean("hide_title");
        isFirstAwaken = args.getBoolean("isFirstAwaken");
        // Must run after shareMode has been read, because the flag is derived from it.
        applyShareFlag();
    }

    //根据分享模式决定是否使用初始url和标题
    private void applyShareFlag() {
        // Mode 0 gives false and mode 1 gives true; any other mode leaves the flag unchanged,
        // which is false unless it was set earlier.
        if (0 == shareMode) {
            useUrlTitle = false;
        } else if (1 == shareMode) {
            useUrlTitle = true;
        }
    }

    //初始化
    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_rl);
        initTitleBar(view);
        // Registers a single extra state, "net_error", whose retry click reloads the launch url
        // through reloadPage.
        stateLayout = new StateManager.StateManagerBuilder()
                .addState("net_error", new NetErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadPage();
                    }
                })).build();
        // The state manager wraps the WebView so that the error view can replace it in place.
        stateLayout.wrapContent(webView);
    }

    //重新加载页面
    private void reloadPage() {
        // Cleared before loading so that an error from the previous attempt does not make the next
        // onPageFinished show the error view again.
        loadFailed = false;
        webView.loadUrl(url);
    }

    private void showState(String state) {
        this.currentState = state;
        if (stateLayout == null) {
            return;
        }
        // "content" is the special state name that shows the wrapped WebView; every other name is
        // looked up as a registered state, and a failed lookup is only printed.
        String content = "content";
        if (content.equals(currentState)) {
            stateLayout.showContent();
        } else {
            try {
                stateLayout.showState(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //初始化标题栏
    private void initTitleBar(View view) {
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBar.setLeftTextVisibility(View.GONE);
        titleBar.setRightIconVisibility(View.GONE);
        titleBar.setLeftClickIVListener(new TitleBarView.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The icon-side left button steps back through web history first, while the
                // text-side left button below always closes the activity.
                goBackOrFinish();
            }
        });
        titleBar.setLeftClickListener(new TitleBarView.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finishActivity();//退出当前界面
            }
        });
        titleBar.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                // An empty string is passed here, whereas page-initiated shares (handler case 8)
                // pass the page's own argument.
                jsShareManager.shareWithCallback("");
            }
        });
        // The right icon starts hidden and is only shown once a page has finished loading (see
        // updateRightIcon).
        titleBar.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
    }

    //初始化WebSettings
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // 启用javascript功能
        webSettings.setJavaScriptEnabled(true);
        // Keeps the page text at 100% regardless of the system font size setting.
        webSettings.setTextZoom(100);//文字缩放固定为100%
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持缩放，不显示缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setNeedInitialFocus(true);
        // 设置支持混合内容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http resources are allowed to load on https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 设置UA
        if (getActivity() != null && Eula.isAgreeEula(getActivity())) {
            // Appends a "RFUA/" segment followed by the device agent, network type and device key,
            // each separated by "/", to the default agent string.
            String mUserAgent = webSettings.getUserAgentString() + " " +
                    "RFUA" + "/" +
                    DeviceUtils.getUserAgent(context) + "/" +
                    NetworkUtils.getNetworkType(context) + "/" +
                    DeviceUtils.getDeviceInfoKey(context);
            webSettings.setUserAgentString(mUserAgent);
            // Saves the extended agent under a preference key so it can be read elsewhere.
            SharedPrefsManager.getInstance().putString(SharedPrefsManager.PrefKeys.WEBVIEW_USER_AGENT_KEY, mUserAgent);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置Web视图
        webView.setWebViewClient(new WebClient(context) {
            // 网页开始加载调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Callbacks can still arrive after onDestroyView has set webView to null; in that
                // case they are ignored.
                if (webView == null) {
                    return;
                }
                loadFailed = false;
                // Tells the bridge which url is now loading.
                jsBridge.setPageUrl(url);
                if (jsShareManager != null) {
                    // With useUrlTitle the presenter keeps sharing the launch url (the fragment
                    // field, not this callback's parameter), even after in-page navigation.
                    jsShareManager.setUrl(useUrlTitle ? WebViewFragment.this.url : url);
                }
                //5秒后仍未显示内容且网络不可用时提示网络错误
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 5000 ms after each page start: the error view is shown only if
                        // content has not appeared and the network is down; a slow load on a
                        // working network is left alone.
                        if (!"content".equals(currentState) && !NetworkUtils.isNetworkAvailable(context)) {
                            showState("net_error");
                        }
                    }
                }, 5000L);

            }

            // 网页加载完成调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView == null) {
                    return;
                }
                // Shows the share icon for modes 0 and 1 now that a page has loaded.
                updateRightIcon();
                String content = "content";
                // Shows the page only if no main-frame error was seen and the network is up. For
                // example, a page that finished after a main-frame error shows "net_error" even
                // when the network is back.
                if (!loadFailed && NetworkUtils.isNetworkAvailable(context))
                    showState(content);
                else
                    showState("net_error");
                // The bridge script is injected again after every finished load, but only for urls
                // that JsBridge allows; other pages never get window.ReadfreeJSBridge.
                if (jsBridge.isAllowed(url)) {
                    webView.loadUrl("javascript:" + jsBridgeScript);// WebView中注入JSBridge脚本
                }
                // Runs after the bridge is injected; the delayed action callback is scheduled only
                // on the first finish, because needUpload is cleared.
                runPendingAction();
            }

            // 网页加载错误调用
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images or scripts are ignored; only a failed
                // main document marks the load as failed.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles go through onTitleReceived, which also feeds the share presenter.
                onTitleReceived(title);
            }
        });
        // Below API 17 these interface names are removed from the WebView; failures are only
        // printed.
        if (Build.VERSION.SDK_INT < 17) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The debug preference only takes effect on API 19 and above, and only ever turns remote
        // contents debugging on, never off.
        boolean needDebugWeb = sp.getBoolean("web_debug_switch_preference", false);
        if (Build.VERSION.SDK_INT >= 19) {
            if (needDebugWeb) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // The bridge gets the fragment as its listener and the shared handler, so page calls come
        // back either as listener methods or as WebViewHandler messages.
        jsBridge = new JsBridge(context, this, handler);
        // This name must match the `_ReadfreeJSBridge.call(method, type, params)` call in
        // jsBridgeScript; the page-facing object is window.ReadfreeJSBridge.
        webView.addJavascriptInterface(jsBridge, "_ReadfreeJSBridge");

        //下载Helper
        nativeBridgeHelper = new DownloadHelper(context);
        // Download requests from the WebView are handed to the helper; onDestroyView unregisters
        // it.
        nativeBridgeHelper.setupDownloadListener(webView);
    }

    private void updateProgress(int newProgress) {
        if (progressBar == null) {
            return;
        }
        // The bar is made visible on each progress update and hidden again at 100, so it reappears
        // for every new load.
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void updateRightIcon() {
        if (0 == shareMode || 1 == shareMode) {
            titleBar.setRightIconVisibility(View.VISIBLE);
        } else {
            titleBar.setRightIconVisibility(View.GONE);
        }
    }

    private void onTitleReceived(String title) {
        if (titleBar == null) {
            return;
        }
        // Blank, "null" or the "找不到网页" title is replaced with the app name.
        String t = getTitleOrDefault(title);
        // Only the first title is kept in pageTitle. For example, titles "A" then "B" leave
        // pageTitle as "A" while the bar shows "B".
        if (!titleSet) {
            pageTitle = t;
            titleSet = true;
        }
        LogUtil.log(6, "jdoe", useUrlTitle + "->" + pageTitle + "->" + t);
        if (jsShareManager != null) {
            // With useUrlTitle the presenter keeps sharing the first title, "A" in the example
            // above; otherwise it gets the current title, "B".
            jsShareManager.setTitle(useUrlTitle ? pageTitle : t);
        }
        // The bar shows only the first segment of the title, as computed by
        // DisplayUtils.getFirstSegment.
        titleBar.setTitle(DisplayUtils.getFirstSegment(t));
    }

    //需要上报时延迟执行活动回调
    private void runPendingAction() {
        if (needUpload) {
            // Cleared before posting, so later page finishes do not schedule the callback again.
            needUpload = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An actionId of 0 or less (the default when the argument is missing) means
                    // there is no action to report.
                    if (actionId > 0) {
                        jsShareManager.setCallbackDelay(actionId);
                    }
                }
            }, delayMillis);
        }
    }

    //回退或者关闭当前Fragment
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            // A first-awaken page may close the activity here instead of going back.
            if (goBackInHistory()) {
                return;
            }
            // Once the user has gone back at least once, the text-side close button is shown so
            // they can exit in a single tap.
            titleBar.setLeftTextVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    //第一次唤起时，若已回到历史开头则直接关闭页面
    private boolean goBackInHistory() {
        if (isFirstAwaken) {
            WebBackForwardList histroyList = webView.copyBackForwardList();
            // For example, with history [entry, page2] the current index is 1, so pressing back
            // closes the activity instead of returning to the entry page; index 0 also closes.
            if (histroyList != null && histroyList.getCurrentIndex() <= 1) {
                finishActivity();
                return true;
            }
        }
        return false;

    }

    //查看Title或者默认Title
    private String getTitleOrDefault(String title) {
        // The "找不到网页" title (an error page title) is treated the same as a missing title.
        if ("找不到网页".equals(title)
                || TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title)) {
            return getResources().getString(R.string.app_name);
        }
        return title;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionRrefresh event) {
        if (webView != null) {
            webView.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareState result) {
        // Status 0 counts as success. This subscriber and onShareEvent both take ShareState, so
        // EventBus delivers each share result to both.
        jsShareManager.notifyResult(webView, result.status == 0);
    }

    @Override
    public void onDestroyView() {
        // 注销EventBus
        EventBus.getDefault().unregister(this);
        destroyed = true;
        // Clears the pending 5000 ms network check, the delayed action callback and any queued
        // bridge messages, so none of them run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        if (nativeBridgeHelper != null) {
            nativeBridgeHelper.unregister();
        }
        if (webView != null) {
            // The WebView is detached from its parent before destroy() is called, and the field is
            // set to null so that later callbacks see null and return early.
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (jsShareManager != null) {
            jsShareManager.destroy();
            jsShareManager = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (stateLayout != null) {
            stateLayout.release();
        }
        // The parent is called last, after all WebView and presenter resources are released.
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jsShareManager != null) {
            // Location updates held by the presenter are stopped whenever the fragment pauses.
            jsShareManager.stopLocation();
        }
    }

    //处理JS消息
    private static void handleJsMessage(Message msg, WebViewFragment fragment) {
        // Dialogs need a live activity; the message is dropped if the fragment has already lost
        // it.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Bundle bundle = msg.getData();
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        String callbackId = bundle.getString("callbackId");
        // Shows the page's title and message in a dialog with a single confirm button that only
        // dismisses it.
        new CommonDialog.MessageBuilder(fragment.getActivity())
                .setTitleText(title)
                .setMessage(content)
                .addEmptyButton(R.string.confirm)
                .create()
                .show();
    }

    // 构造ClientContent
    private ClientContent buildClientContent() {
        // Share content built from the rewritten launch url, marked as coming from the web, with
        // an unknown type and empty entity and owner names.
        return ShareLauncher.getInstance()
                .createContent()
                .targetUrl(url)
                .fromWeb(true)
                .extraData(new ClientExtra(ClientExtra.Type.UNKNOW).entityName("").ownerName(""));
    }

    @Override
    public void onShared(int status, String thirdPartyName) {
    }

    //保存分享数据
    @Override
    public void onShareData(JsShareCallback.JsShareData shareData) {
        // Stores the page's share data together with fresh content based on the launch url.
        jsShareData = shareData;
        clientContent = buildClientContent();
    }

    /**
     * Back-key counterpart of goBackOrFinish; it steps back the same way but never shows the left
     * close text.
     */
    public void handleBack() {
        if (webView != null && webView.canGoBack()) {
            if (goBackInHistory()) {
                return;
            }
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareState shareState) {
        // Returns early once the fragment is detached, because both the tip and the resources need
        // a context.
        if (getContext() == null) {
            return;
        }
        String tip = ShareResultTips.getShareResultTip(getContext().getApplicationContext(), shareState);
        if (!StringUtils.isNullOrEmpty(tip)) {
            ToastUtils.showToastText(tip);
        }
        // Success is reported to the page only when a callback id is known and the status is 0;
        // every other case sends status 1.
        if (!TextUtils.isEmpty(callbackId) && shareState.status == 0) {//分享成功回调给JS
            sendShareResult(true, 0, "");
        } else {
            // When the tip is empty, a generic share error string is sent as the message instead.
            sendShareResult(false, 1, TextUtils.equals(tip, "") ? getResources().getString(R.string.tips_share_error) : tip);
        }
    }

    private void sendShareResult(boolean isSuccess, int status, String errorMessage) {
        JsDataResult.JsResult jsResult = new JsDataResult.JsResult();
        jsResult.shareStatus = isSuccess;
        JsDataResult result = new JsDataResult();
        result.data = jsResult;
        result.status = status;
        result.msg = errorMessage;
        result.callbackId = callbackId;
        String resultJson = new Gson().toJson(result);
        // Runs the page callback stored under callbackId in window.ReadfreeJSBridge.callbacks,
        // passing the JSON result as its argument.
        String url = "javascript:ReadfreeJSBridge.callbacks['" + callbackId + "'](" + resultJson + ")";
        webView.loadUrl(url);
    }

    //申请相机权限
    @Override
    public void onTakePicture(String callbackId) {
        // Keeps the callback id so a later result can be sent back to the page, then requests the
        // camera permission with this fragment as the listener.
        this.callbackId = callbackId;
        PermissionManager.getInstance().requestPermissions(getActivity(), this, new String[]{"android.permission.CAMERA"});
    }

    @Override
    public void onPermissionResult(Permission permission) {
    }

    //处理Activity结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, and holding the fragment only through a WeakReference, so queued or delayed messages
     * do not keep a destroyed fragment alive.
     */
    private static class WebViewHandler extends Handler {
        private final WeakReference<WebViewFragment> fragmentReference;

        WebViewHandler(WebViewFragment fragment) {
            this.fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewFragment fragment = fragmentReference.get();
            // Messages that arrive after the fragment is collected or its view destroyed are
            // dropped.
            if (fragment == null || fragment.destroyed) {
                return;
            }
            WebView webView = fragment.webView;

            // The message code chooses the action: 0 and 1 show or hide the title bar, 2 closes
            // the activity, 3 shows a dialog, 4 runs a page callback, 5 and 11 set the title (11
            // skips empty text), 6 shows a toast, 7 opens login, 8 starts a share, 9 stores page
            // data and 10 starts a download.
            switch (msg.what) {
                case 0:
                    fragment.titleBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    fragment.titleBar.setVisibility(View.GONE);
                    break;
                case 2:
                    fragment.finishActivity();
                    break;
                case 3:
                    handleJsMessage(msg, fragment);
                    break;
                case 4:// 发消息到JS
                    if (webView != null) {
                        Bundle bundle = msg.getData();
                        String data = bundle.getString("data");
                        String callbackId = bundle.getString("callbackId");
                        // For example, callbackId "__yycb__3" with data {"a":1} runs
                        // ReadfreeJSBridge.callbacks['__yycb__3']({"a":1}); ids in that form are
                        // created by _setCallback in the injected script, counting up from 1.
                        String url = "javascript:ReadfreeJSBridge.callbacks['" + callbackId + "'](" + data + ")";
                        webView.loadUrl(url);// 执行回调脚本
                    }
                    break;
                case 5:// 设置标题
                    String title = (String) msg.obj;
                    fragment.titleBar.setTitle(title);
                    break;
                case 6:
                    ToastUtils.showToastText((String) msg.obj);
                    break;
                case 7:// 登录
                    // The callback id is saved on the fragment and also passed to LoginActivity,
                    // so the login result can be sent back to the same page callback.
                    fragment.callbackId = (String) msg.obj;
                    Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                    intent.putExtra("callbackId", fragment.callbackId);
                    fragment.startActivityForResult(intent, 10003);
                    break;
                case 8:// JS发起分享
                    fragment.jsShareManager.shareWithCallback((String) msg.obj);
                    break;
                case 9:
                    fragment.jsData = (JsCallback.JsData) msg.obj;
                    break;
                case 10:
                    // The array holds two strings; both are passed in order to startDownload.
                    String[] downloadUrl = (String[]) msg.obj;
                    if (fragment.nativeBridgeHelper != null) {
                        fragment.nativeBridgeHelper.startDownload(downloadUrl[0], downloadUrl[1]);
                    }
                    break;
                case 11:
                    String t = (String) msg.obj;
                    // Unlike case 5, a null or empty title is ignored here and the current title
                    // is kept.
                    if (StringUtils.isNotNullOrEmpty(t)) {
                        fragment.titleBar.setTitle(t);
                    }
                    break;
                default:
            }
        }
    }
}
