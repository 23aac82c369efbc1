/*
 * Each broadcast runs the same steps in a fixed order: clear the account, log out of QiyuService,
 * reset the bookshelf update flag, post the logout event and open the login route.
 */
package dalsanex.ixrovik.commonlib.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;
import dalsanex.ixrovik.commonlib.utils.qiyu.QiyuService;

/**
 * 账号异常广播（com.evronia.readfree.action.account_error，由 405/481/482/483 错误处理器发出）的接收者：
 * 退出当前账号，发出退出登录事件，并打开登录页重新登录
 */
public class AccountErrorReceiver extends BroadcastReceiver {

    public static final String ACTION_ACCOUNT_ERROR = "com.evronia.readfree.action.account_error";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clearing first means anything reacting to the AccountEvent posted inside logout, or to
        // the later event, already sees a logged-out state.
        AccountManager.logout();
        QiyuService.logout();
        // The bookshelf update flag is set to false as part of every logout here.
        SharedPrefsManager.getInstance().putBoolean(SharedPrefsManager.PrefKeys.BOOK_SHELF_HAS_UPDATE_KEY, false);
        EventBus.getDefault().post(new EmptyAccountStub());
        // Navigation uses the context the broadcast was delivered with.
        ARouter.getInstance().build("/account/login").navigation(context);
    }
}
