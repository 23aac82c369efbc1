/*
 * Static share settings: the API host and share path, the package names of the share target apps,
 * and three panel lists for the share sheet. The static block fills shareClientPanels and
 * webClientPanels with ClientPanel entries of label, icon and int id; extraClientPanels starts
 * empty.
 */
package com.evronia.readfree.social.config;

import com.evronia.readfree.social.R;
import com.evronia.readfree.social.share.model.ClientPanel;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {

    public static String apiHost = "http://api.service.example";
    public static String sharePath = "/readfree/common/share";
    /**
     * Built once at class load, so a later change to sharePath does not change it; with entity id
     * 123 the link ends in "?shareType=20&entityId=123".
     */
    public static String shareUrlPrefix = sharePath + "?shareType=20&entityId=";

    public static final String[] sharePackages = {
            "com.sina.weibo",
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.qzone",
    };

    public static List<ClientPanel> shareClientPanels = new ArrayList<>();
    public static List<ClientPanel> webClientPanels = new ArrayList<>();
    public static List<ClientPanel> extraClientPanels = new ArrayList<>();

    static {
        // Ids do not follow list order, as the first entry has id 1 and the second 0, so the id,
        // not the position, identifies a target.
        shareClientPanels.add(new ClientPanel("朋友圈", R.drawable.icon_pyq, 1));
        shareClientPanels.add(new ClientPanel("微信好友", R.drawable.icon_wx, 0));
        shareClientPanels.add(new ClientPanel("QQ好友", R.drawable.icon_qq, 2));
        shareClientPanels.add(new ClientPanel("QQ空间", R.drawable.icon_qqkj, 3));
        shareClientPanels.add(new ClientPanel("新浪微博", R.drawable.icon_xlwb, 4));
        shareClientPanels.add(new ClientPanel("更多", R.drawable.share_more, 5));

        webClientPanels.add(new ClientPanel("朋友圈", R.drawable.icon_pyq, 1));
        webClientPanels.add(new ClientPanel("微信好友", R.drawable.icon_wx, 0));
        webClientPanels.add(new ClientPanel("QQ好友", R.drawable.icon_qq, 2));
        webClientPanels.add(new ClientPanel("QQ空间", R.drawable.icon_qqkj, 3));
        webClientPanels.add(new ClientPanel("新浪微博", R.drawable.icon_xlwb, 4));
        // The web list reuses ids 0 to 4 and adds 6 and 7 in place of 5.
        webClientPanels.add(new ClientPanel("刷新", R.drawable.share_web_refresh, 6));
        webClientPanels.add(new ClientPanel("复制链接", R.drawable.share_web_copy, 7));
    }

}
