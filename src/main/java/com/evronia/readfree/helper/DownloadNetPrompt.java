package com.evronia.readfree.helper;

import android.content.Context;

import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.net.UrlBuilder;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.FreeFlowUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;

public class DownloadNetPrompt {

    public interface DownloadPromptCallback {
        void onProceed();
    }

    /**
     * Gates a download on the network state. On Wi-Fi it proceeds at once. Where free-flow is
     * allowed it proceeds and shows a toast. With the wifi-only setting on it shows a blocking
     * dialog. Otherwise it shows a mobile-data confirmation at most once per getDayIndex(1) value.
     * callback may be null; every branch checks it before calling.
     */
    public static void promptDownload(final Context context, final DownloadPromptCallback callback) {
        // The wifi-only setting is read up front and defaults to false, so without it mobile data
        // falls through to the confirmation branch.
        boolean download_need_wifi = SharedPrefsManager.getInstance().getBoolean(SharedPrefsManager.PrefKeys.DOWNLOAD_WIFI_KEY, false);
        if (NetworkUtils.isWifi(context)) {
            if (callback != null) {
                callback.onProceed();
            }
        } else if (FreeFlowUtils.isFreeFlowAllowed() && !NetworkUtils.isWifi(context)) {
            if (callback != null) {
                callback.onProceed();
            }
            FreeFlowHelper.showFreeFlowToast(context);
        } else if (download_need_wifi && !NetworkUtils.isWifi(context)) {
            // No path in this branch calls the callback. Cancel is an empty button and confirm
            // only dismisses, so the download does not start from here.
            final CommonDialog.MessageBuilder builder = new CommonDialog.MessageBuilder(context)
                    .setTitleRes(R.string.prompt_dialog_download_wifi_title);
            builder.addEmptyButton(R.string.prompt_dialog_download_wifi_cannel);

            // The free-flow policy picks the message text and adds a button that opens the in-app
            // web view on the freeflow page. That URL is built with 10009 here and 10008 in the
            // mobile-data dialog.
            if (FreeFlowUtils.isFreeFlowPolicyAllowed()) {
                builder.setMessageRes(R.string.prompt_dialog_download_wifi_message);
                builder.addButton(R.string.listen_dialog_download_free_flow, 1, new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        /*
                          本地免流落地页
                         */
                        ARouter.getInstance().build("/readfree/webview")
                                .withString("key_url", UrlBuilder.buildUrl(context, ApiConfig.baseUrl + "freeflow", "", "", 10009))
                                .withBoolean("need_share", false).navigation();
                    }
                });
            } else {
                builder.setMessageRes(R.string.prompt_dialog_download_wifi_message2);
            }
            builder.addButton(R.string.prompt_dialog_download_wifi_confirm, new DialogButton.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            // 同一版本号只提示一次
            long version = ReaderPrefs.getLong("pref_download_net_prompt_version", 0L);
            final long currentVersion = DisplayUtils.getDayIndex(1);
            // A match means the user already confirmed for this value, so the download proceeds
            // without a dialog. The stored default 0 matches only if getDayIndex(1) returns 0.
            if (version == currentVersion) {
                if (callback != null) {
                    callback.onProceed();
                }
                return;
            }

            final CommonDialog.MessageBuilder builder = new CommonDialog.MessageBuilder(context)
                    .setTitleRes(R.string.prompt_dialog_download_wifi_net_title);
            builder.addEmptyButton(R.string.prompt_dialog_download_wifi_net_cannel);

            if (FreeFlowUtils.isFreeFlowPolicyAllowed()) {
                builder.setMessageRes(R.string.prompt_dialog_download_wifi_net_message);
                builder.addButton(R.string.listen_dialog_download_free_flow, 1, new DialogButton.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        /*
                          本地免流落地页
                         */
                        ARouter.getInstance().build("/readfree/webview")
                                .withString("key_url", UrlBuilder.buildUrl(context, ApiConfig.baseUrl + "freeflow", "", "", 10008))
                                .withBoolean("need_share", false).navigation();
                    }
                });
            } else {
                builder.setMessageRes(R.string.prompt_dialog_download_wifi_net_message2);
            }
            // currentVersion is final so this listener can capture it. Cancelling leaves the
            // stored value unchanged, so the dialog appears again on the next call.
            builder.addButton(R.string.prompt_dialog_download_wifi_net_confirm, new DialogButton.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    // The callback runs before the value is saved and the dialog is dismissed.
                    if (callback != null) {
                        callback.onProceed();
                    }
                    ReaderPrefs.putLong("pref_download_net_prompt_version", currentVersion);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

}
