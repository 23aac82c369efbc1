/*
 * Builds the customer-service SDK's options and user profile. createOptions makes the options
 * object and also stores it in QiyuOptionsHolder; QiyuService sets uiCustomization on that object,
 * so createOptions must run before a consult opens. updateUserInfo fills a user record from
 * AccountManager and device data, encodes the profile list as JSON and hands it to
 * Unicorn.setUserInfo. buildUICustomization supplies fixed UI flags plus the account's cover image
 * as the right avatar.
 */
package dalsanex.ixrovik.commonlib.utils.qiyu;

import android.content.Context;
import android.os.Build;

import dalsanex.ixrovik.cfglib.AppConfig;
import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.ChannelUtils;
import dalsanex.ixrovik.commonlib.utils.DeviceIds;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import ixrovik.dalsanex.json.GsonHelper;

import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.ArrayList;
import java.util.List;

public class QiyuConfig {

    public static YSFOptions createOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();

        // If this never runs, QiyuOptionsHolder.options stays null and QiyuService fails when it
        // opens a consult.
        QiyuOptionsHolder.options = options;
        return options;
    }

    public static void updateUserInfo(Context context) {
        YSFUserInfo userInfo = new YSFUserInfo();
        // userId is set only for a logged-in user; otherwise the record carries only the data
        // string.
        if (AccountManager.isLogin()) {
            userInfo.userId = String.valueOf(AccountManager.getLong("userId", 0L));
        }
        userInfo.data = buildUserData(context); // 设置用户信息
        Unicorn.setUserInfo(userInfo);
    }

    private static String buildUserData(Context context) {
        // 网络
        String ip = "";
        // Failures in the IP lookup are swallowed, leaving an empty string in the profile.
        try {
            ip = NetworkUtils.getIpAddress(context);
        } catch (Exception ignored) {
        }

        // 手机型号
        StringBuilder builder = new StringBuilder();
        String tempHandsetModel = DeviceUtils.safeString(android.os.Build.MANUFACTURER);
        // Manufacturer and model each become unknown if they contain control characters, giving a
        // value such as maker/model or unknown/model.
        tempHandsetModel = DeviceUtils.hasControlChars(tempHandsetModel) ? "unknown" : tempHandsetModel;

        builder.append(tempHandsetModel).append("/");

        String tempHandsetModer = DeviceUtils.safeString(Build.MODEL);
        tempHandsetModer = DeviceUtils.hasControlChars(tempHandsetModer) ? "unknown" : tempHandsetModer;
        builder.append(tempHandsetModer);

        List<QYInfo> list = new ArrayList<>();
        list.add(new QYInfo.TwoParams("real_name", AccountManager.getString("nickname", "")));
        list.add(new QYInfo.ThreeParams("mobile_phone", AccountManager.getString("phone", ""), false));
        list.add(new QYInfo.TwoParams("email", AccountManager.getString("email", "")));
        // userId defaults to 0 when absent, so a logged-out user shows 0 here while the record's
        // own userId stays unset.
        list.add(new QYInfo.FourParams(0, "uesrId", "用户ID", AccountManager.getLong("userId", 0L) + ""));
        // For example, version name 1.2.3 with the default channel gives
        // Android-1.2.3-rf_official.
        list.add(new QYInfo.FourParams(1, "version", "渠道版本", "Android-" + AppConfig.getVersionName() + "-" + ChannelUtils.getChannelOrDefault(context, "rf_official")));
        // This entry is always sent with an empty value.
        list.add(new QYInfo.FourParams(2, "resouce", "当前在听", ""));
        list.add(new QYInfo.FourParams(3, "imei", "IMEI", DeviceIds.getDeviceEid(context, true)));
        list.add(new QYInfo.FourParams(4, "net_type", "网络", NetworkUtils.getNetworkType(context)));
        list.add(new QYInfo.FourParams(5, "device_pixel", "分辨率", DisplayUtils.getScreenResolution(context)));
        list.add(new QYInfo.FourParams(6, "ip", "IP", ip));
        list.add(new QYInfo.FourParams(7, "device_name", "手机型号", builder.toString()));
        // The entries are serialized as one JSON array in the order they were added.
        return new GsonHelper().toJson(list);
    }

    /**
     * UI定制配置
     */
    static UICustomization buildUICustomization(Context context) {
        UICustomization uiCustomization = new UICustomization();
        uiCustomization.hideKeyboardOnEnterConsult = true;// 进入咨询时隐藏软键盘
        uiCustomization.hideAudio = true;// 隐藏语音
        uiCustomization.hideAudioWithRobot = true;// 机器人模式下隐藏语音
        uiCustomization.titleBarStyle = 0;//标题栏样式
        uiCustomization.titleBackgroundColor = context.getResources().getColor(R.color.color_ffffff);//标题栏背景色

        // The stored cover defaults to an empty string when none is saved, and that empty value is
        // used as the avatar.
        String cover = AccountManager.getString("cover", "");
        uiCustomization.rightAvatar = cover;//右侧头像

        return uiCustomization;
    }

}
