/*
 * Shares the content text through the system chooser. It queries activities accepting plain-text
 * ACTION_SEND, drops those whose package name contains an entry of ShareConfig.sharePackages, and
 * builds one package-targeted intent per remaining app. The first intent seeds the chooser and the
 * rest become initial intents; any failure shows a toast instead.
 */
package com.evronia.readfree.social.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Parcelable;

import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.social.R;
import com.evronia.readfree.social.config.ShareConfig;
import com.evronia.readfree.social.share.model.ClientContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统分享
 */

public class SystemShareHandler extends ShareHandler {

    public SystemShareHandler(Activity activity, int platform, ClientContent content) {
        super(activity, platform, content);
    }

    /**
     * Empty because this handler shares text only and never loads an image.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap) {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void share() {
        try {
            List<Intent> targetShareIntents = queryShareIntents(ShareConfig.sharePackages, content.getContent());
            Intent chooserIntent = null;
            // remove(0) throws when every app was filtered out, which the catch turns into the
            // same toast.
            chooserIntent = Intent.createChooser(targetShareIntents.remove(0), activity.getString(R.string.chosechare));
            if (null == chooserIntent) {
                ToastUtils.showToastResDuration(R.string.toast_cannot_find_share_app, 1L);
                return;
            }
            // The remaining intents appear as extra entries beside the chooser's main target.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));

            activity.startActivity(chooserIntent);
        } catch (Exception e) {
            ToastUtils.showToastResDuration(R.string.toast_cannot_find_share_app, 1L);
        }
    }

    /**
     * 生成分享的intents
     */
    private List<Intent> queryShareIntents(String[] sharePkgs, String content) throws Exception {
        List<Intent> targetShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("text/plain");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(shareIntent, 0);
        // Throws when no app handles plain text at all, which share() reports as a toast.
        if (null == pkgAppsList || pkgAppsList.isEmpty()) {
            throw new Exception();
        }
        for (ResolveInfo info : pkgAppsList) {
            ActivityInfo activityInfo = info.activityInfo;

            // Starts true and turns false on any match, so the app is kept only when no configured
            // entry occurs in its package name.
            boolean preferQQorWechat = true;
            for (String pkg : sharePkgs) {
                // The package name is lowercased but the entry is not, so entries need to be
                // lowercase to match.
                if (activityInfo.packageName.toLowerCase().contains(pkg)) {
                    preferQQorWechat = false;
                }
            }
            if (preferQQorWechat) {
                // Each intent names its package, so picking it opens that app directly with the
                // content as EXTRA_TEXT.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage(activityInfo.packageName);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                targetShareIntents.add(intent);
            }
        }
        return targetShareIntents;
    }
}
