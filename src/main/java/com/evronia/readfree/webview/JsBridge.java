/*
 * Receives JavaScript calls from a web page through call(handle, action, data). It parses the JSON
 * payload and routes it by handle and action to share, title, user-info, device, app and
 * navigation operations. Most UI work is posted to the supplied Handler as Messages told apart by
 * their what code. That includes every reply to JavaScript, which sendResult serializes to JSON
 * under code 4 with its callbackId. Calls are dropped unless the URL stored by setPageUrl passes
 * the domain whitelist loaded from remote config in the constructor. Picture taking and share data
 * go to the JsBridgeListener.
 */
package com.evronia.readfree.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.EmptyAccountStub;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.utils.qiyu.QiyuService;
import dalsanex.ixrovik.lib.aly.AlyFacade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.helper.LocalDataCleaner;
import com.evronia.readfree.webview.model.JsCallback;
import com.evronia.readfree.webview.model.JsDataResult;
import com.evronia.readfree.webview.model.JsShareCallback;

import org.greenrobot.eventbus.EventBus;

import ixrovik.dalsanex.json.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * JS调用native 函数回调的类
 */
public class JsBridge {
    private Context context;
    /**
     * Target of every posted message; codes used are 0 show and 1 hide title bar, 2 close, 3
     * dialog, 4 JS result, 5 title, 6 tip, 7 login needed, 8 share, 9 share panel.
     */
    private Handler handler;
    private JsBridgeListener listener;
    /**
     * Stays null when no whitelist config exists, which lets every page through isAllowed.
     */
    private List<String> domainWhitelist;
    private volatile String pageUrl;

    /**
     * onTakePicture gets the callbackId to answer later; onShareData gets the parsed share data
     * before any reply or share message.
     */
    public interface JsBridgeListener {
        void onTakePicture(String callbackId);
        void onShareData(JsShareCallback.JsShareData jsShareData);
    }

    public JsBridge(Context context,JsBridgeListener listener,Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
        // Loaded only here, so a config change takes effect for bridges created afterwards.
        loadWhitelist();
    }

    /**
     * 加载JS白名单
     */
    private void loadWhitelist() {
        String conf = AlyFacade.getPreferenceConfig(context, "webview_js_whitelist_domain");
        if (StringUtils.isNotNullOrEmpty(conf)) {
            // The config is read as a JSON array of domain name strings.
            domainWhitelist = new GsonHelper().fromJson(conf, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
    }
    
    /**
     * 记录当前页面地址，JS调用按它的域名校验白名单
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * 未下发白名单时全部放行，否则只放行白名单中的域名及其子域名
     */
    public boolean isAllowed(String url) {
        if (domainWhitelist == null) {
            return true;
        }
        // Once a whitelist exists, a null URL (none set yet) or one without a host is refused.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host != null) {
            for (String domain : domainWhitelist) {
                // The leading dot matters: for domain d, host d and any host ending in ".d" pass,
                // but a host that only ends in the letters of d does not.
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    @JavascriptInterface
    public void call(String handle, final String action, String data) {
        Log.e("JSInterface", handle + "->" + action + "->" + data);
        // Empty data drops the call even for handles that do not read it, such as openWebview.
        if (TextUtils.isEmpty(data) || !isAllowed(pageUrl)) {
            return;
        }
        // Share requests are parsed as JsShareCallback; every other call is parsed as JsCallback.
        if ((TextUtils.equals(handle, "setData") && TextUtils.equals(action, "SHAREINFO")) || (TextUtils.equals(handle, "invoke") && TextUtils.equals(action, "share"))) {
            final JsShareCallback shareCallback = new GsonHelper().fromJson(data, JsShareCallback.class);
            //设置分享内容
            if (TextUtils.equals(action, "SHAREINFO")) {
                listener.onShareData(shareCallback.data);
                // Storing share info needs no UI, so success is answered at once.
                sendResult(shareCallback.callbackId, new JsDataResult.JsResult(), 0, "");
                //JS主动调用native分享的方法
            } else if (TextUtils.equals(action, "share")) {
                listener.onShareData(shareCallback.data);
                // The host gets the data first, then message 8 carries the callbackId so the share
                // UI can run and answer later.
                Message msg = Message.obtain();
                msg.what = 8;
                msg.obj = shareCallback.callbackId;
                handler.sendMessage(msg);
            }
        } else {
            final JsCallback callback = new GsonHelper().fromJson(data, JsCallback.class);
            if (handle == null) {//switch不能处理null
                return;
            }
            switch (handle) {
                case "setData":
                    setShareOrTitle(action, callback);
                    break;
                case "getData":
                    getDataOrUserInfo(action, callback);
                    break;
                case "openNative":
                    openNative(action, callback);
                    break;
                case "invoke":
                    dispatchInvoke(action, callback);
                    break;
                case "openWebview":
                    // The action string itself is the URL, opened as a new page through route 21.
                    ReadFreeRouter.getInstance().route(21)
                            .withString("url", action)
                            .navigate();
                    break;
            }
        }
    }

    private void dispatchInvoke(final String action, JsCallback callback) {
        // A switch on a null String throws, hence the guard.
        if (action == null) {
            return;
        }
        switch (action) {
            case "gotoContact":
                ReadFreeRouter.jumpToPage(context, 100, "", "");
                break;
            case "launchApp":
                launchApp(callback.data.pkgName);
                break;
            case "isAppInstalled":
                isAppInstalled(callback.callbackId, callback.data.pkgName);
                break;
            case "getAppVersion":
                getAppVersion(callback.callbackId);
                break;
            case "getDeviceInfo":
                getDeviceInfo(callback);
                break;
            case "getGPSLocation":
                getGpsLocation(callback);
                break;
            case "hideTitlebar":
                // The reply is sent right away, not after the handler has changed the title bar.
                handler.obtainMessage(1).sendToTarget();
                sendResult(callback.callbackId, new JsDataResult.JsResult(), 0, "");
                break;
            case "showTitlebar":
                handler.obtainMessage(0).sendToTarget();
                sendResult(callback.callbackId, new JsDataResult.JsResult(), 0, "");
                break;
            case "takePicture":
                listener.onTakePicture(callback.callbackId);
                break;
            case "closeWebview":
                // Closing sends no reply to JavaScript.
                handler.obtainMessage(2).sendToTarget();
                break;
            case "showTips":
                showTips(callback);
                break;
            case "showDialog":
                showDialog(callback);
                break;
            case "login":
                // When logged in, user info is returned at once; otherwise message 7 carries the
                // callbackId so the login flow can answer afterwards.
                if (AccountManager.isLogin()) {
                    getUserInfo(callback);
                } else {
                    Message messge = handler.obtainMessage();
                    messge.what = 7;
                    messge.obj = callback.callbackId;
                    handler.sendMessage(messge);
                }
                break;
            case "takeRecord":
                break;
            case "accountLogout":
                //退出登录
                AccountManager.logout();
                // 退出登录清空七鱼数据
                QiyuService.logout();
                //重置书架更新标记
                SharedPrefsManager.getInstance().putBoolean(SharedPrefsManager.PrefKeys.BOOK_SHELF_HAS_UPDATE_KEY, false);
                // 清除本地数据
                LocalDataCleaner.clearLocalData();
                //发送退出登录事件
                EventBus.getDefault().post(new EmptyAccountStub());
        }
    }

    /**
     * Puts callbackId, title and content in the bundle of message 3; no reply is sent here.
     */
    private void showDialog(JsCallback callback) {
        Message message = Message.obtain();
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("callbackId", callback.callbackId);
        bundle.putString("title", callback.data.title);
        bundle.putString("content", callback.data.content);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Returns the DeviceIds values in the imei and imsi fields plus the MAC address, always with
     * status 0.
     */
    private void getDeviceInfo(JsCallback callback) {
        String deviceEid = DeviceIds.getDeviceEid(context,true);
        String deviceSid = DeviceIds.getDeviceSid(context,true);
        String mac = DeviceUtils.getMacAddress(context);

        JsDataResult.JsResult jsResultBestInfo = new JsDataResult.JsResult();
        jsResultBestInfo.imei = deviceEid;
        jsResultBestInfo.imsi = deviceSid;
        jsResultBestInfo.mac = mac;
        sendResult(callback.callbackId, jsResultBestInfo, 0, "");
    }

    /**
     * The tip text goes as message 6, and no reply is sent.
     */
    private void showTips(JsCallback callback) {
        String tip = callback.data.content;
        Message msg = handler.obtainMessage();
        msg.what = 6;
        msg.obj = tip;
        handler.sendMessage(msg);
    }

    /**
     * A numeric action is a ReadFreeRouter page id and data.id the book id, e.g. action "12" with
     * id "345" opens page 12 for book 345; other actions do nothing.
     */
    private void openNative(String action, JsCallback callback) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (DisplayUtils.isNumeric(action)) {
            int signId = Integer.parseInt(action);
            String bookId = callback.data.id;
            ReadFreeRouter.jumpToPage(context, signId, bookId, "");
        }
    }

    /**
     * TITLE goes to the host as message 5 and SHAREPANEL passes the whole data object as message
     * 9; both are answered at once, and any other action gets no reply.
     */
    private void setShareOrTitle(String action, JsCallback callback) {
        if (TextUtils.equals(action, "TITLE")) {
            //设置标题
            sendStringMessage(callback.data.title);
            sendResult(callback.callbackId, new JsDataResult.JsResult(), 0, "");
            //设置分享
        } else if (TextUtils.equals(action, "SHAREPANEL")) {
            Message msg = new Message();
            msg.what = 9;
            msg.obj = callback.data;
            handler.sendMessage(msg);
            sendResult(callback.callbackId, new JsDataResult.JsResult(), 0, "");
        }
    }

    /**
     * Actions other than USERINFO and WPARAM are ignored without a reply.
     */
    private void getDataOrUserInfo(String action, JsCallback callback) {
        if (TextUtils.equals(action, "USERINFO")) {
            getUserInfo(callback);
        } else if (TextUtils.equals(action, "WPARAM")) {
           getWParam(callback);
        }
    }

    private void getWParam(JsCallback callback) {
        ToastUtils.showToastText("加密密钥还没有做");
    }

    /**
     * A logged-out user gets status -1 and an empty result.
     */
    private void getUserInfo(JsCallback callback) {
        if (AccountManager.isLogin()) {
            JsDataResult.JsResult jsResult = new JsDataResult.JsResult();
            User.Users user = AccountManager.getAccount().user;
            jsResult.account = user.getAccount();
            jsResult.cover = user.getCover();
            jsResult.nickName = user.getNickName();
            jsResult.phone = user.getPhone();
            jsResult.userFlag = user.getUserState();
            jsResult.userId = user.getUserId();
            sendResult(callback.callbackId, jsResult, 0, "");
        } else {
            sendResult(callback.callbackId, new JsDataResult.JsResult(), -1, "未登录");
        }
    }

    private void getGpsLocation(JsCallback callback) {
    }

    private void getAppVersion(final String callbackId) {
        JsDataResult.JsResult jsResult = new JsDataResult.JsResult();
        // The value is a fixed number, not read from the installed package.
        jsResult.appVersion = 105;
        sendResult(callbackId, jsResult, 0, "");
    }

    private void launchApp(String pkgName) {
        // A null launch intent means the package has no launcher entry, so nothing starts; any
        // exception is printed and dropped, and JavaScript never gets a reply.
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void isAppInstalled(String callbackId, final String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException leaves packageInfo null, which reports not installed; the
            // reply always has status 0.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JsDataResult.JsResult jsResult = new JsDataResult.JsResult();
        if (packageInfo == null) {
            jsResult.isAppInstalled = false;
        } else {
            jsResult.isAppInstalled = true;
        }
        sendResult(callbackId, jsResult, 0, "");
    }

    /**
     * 通知设置标题
     */
    private void sendStringMessage(String title) {
        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = title;
        handler.sendMessage(msg);
    }

    /**
     * 返回JS的数据与状态
     * @param callbackId
     * @param jsResult
     */
    private void sendResult(String callbackId, JsDataResult.JsResult jsResult, int status, String msg) {
        // Wraps the result, status and message with the callbackId, serializes them with Gson, and
        // posts message 4 with the JSON and the callbackId in its bundle. Status 0 is success and
        // -1 means not logged in.
        JsDataResult jsDataResult = new JsDataResult();
        jsDataResult.data = jsResult;
        jsDataResult.status = status;
        jsDataResult.msg = msg;
        jsDataResult.callbackId = callbackId;
        String json  = new Gson().toJson(jsDataResult);
        Message message = handler.obtainMessage();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("data", json);
        bundle.putString("callbackId", callbackId);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
