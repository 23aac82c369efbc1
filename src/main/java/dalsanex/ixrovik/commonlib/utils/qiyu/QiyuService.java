package dalsanex.ixrovik.commonlib.utils.qiyu;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * 七鱼客服业务类
 */
public class QiyuService {

    /**
     * 打开客服窗口(无服务器分配指定客服组)
     * @param context 上下文
     */
    public static void openConsult(Context context) {
        // Opens with an empty source name and empty source ext.
        openConsult(context, "");
    }

    /**
     * 打开客服窗口(无服务器分配指定客服组)
     *
     * @param context    上下文
     * @param sourceName 入口名
     */
    public static void openConsult(Context context, String sourceName) {
        // Opens with an empty source ext.
        openConsult(context, sourceName, "");
    }

    /**
     * 打开客服窗口(无服务器分配指定客服组)
     * @param context    上下文
     * @param sourceName 入口名
     * @param sourceExt 入口信息
     */
    public static void openConsult(Context context, String sourceName, String sourceExt) {
        // 更新用户信息
        QiyuConfig.updateUserInfo(context);
        // Requires createOptions to have run. User info and the UI customisation are refreshed on
        // every open so they match the current account.
        QiyuOptionsHolder.options.uiCustomization = QiyuConfig.buildUICustomization(context);
        ConsultSource source = new ConsultSource(sourceName, sourceExt, null);
        source.robotId = 1554282L;//指定机器人
        //打开七鱼服务窗口
        Unicorn.openServiceActivity(context, "小鹿客服", source);
    }

    /**
     * 退出七鱼用户
     */
    public static void logout() {
        Unicorn.logout();
    }

    /**
     * 是否有未读消息
     */
    public static boolean hasUnreadMessages() {
        // Only a count above zero means unread messages.
        return Unicorn.getUnreadCount() > 0;
    }

}
