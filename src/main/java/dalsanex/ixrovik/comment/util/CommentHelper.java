/*
 * Static helpers for comment screens: a login gate that routes to the login page through ARouter,
 * and an image loader for Fresco's SimpleDraweeView.
 */
package dalsanex.ixrovik.comment.util;

import android.net.Uri;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentHelper {

    public static boolean checkLogin() {
        if (!AccountManager.isLogin()) {
            // Returns false only after starting navigation, so a caller can abort its action while
            // the login page opens.
            ARouter.getInstance().build("/account/login").navigation();
            return false;
        }

        return true;
    }

    public static void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        if (StringUtils.isNotNullOrEmpty(url)) {
            simpleDraweeView.setImageURI(DisplayUtils.toUri(url));
        } else {
            // A null or empty url sets Uri.EMPTY, which clears any image left from an earlier
            // bind.
            simpleDraweeView.setImageURI(Uri.EMPTY);
        }
    }
}
