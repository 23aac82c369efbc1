/*
 * Serializable advert reporting model that pairs a click-open URL, event id and button name with a
 * display-tracking URL and its own id and name, tied to one advert id. fromJson parses through
 * GsonHelper and returns null for empty or unparsable input, so callers must check for null.
 */
package dalsanex.ixrovik.commonlib.basedata;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import ixrovik.dalsanex.json.GsonHelper;

public class AdvertAction extends BaseModel {

    private static final long serialVersionUID = 9022845552807364520L;

    // 广告id
    private long id;

    // 点击打开上传地址
    private String openUrl;
    private int openParam; // 点击打开地址事件上传id
    private String openName;  // 点击打开按钮名称


    // 展现监测上传地址
    private String statUrl;
    private int statParam; // 展现上传地址事件上传id
    private String statName;  // 展现上传按钮名称


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public int getOpenParam() {
        return openParam;
    }

    public void setOpenParam(int openParam) {
        this.openParam = openParam;
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public int getStatParam() {
        return statParam;
    }

    public void setStatParam(int statParam) {
        this.statParam = statParam;
    }

    public String getStatName() {
        return statName;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    public static AdvertAction fromJson(String json) {
        AdvertAction action;
        try {
            // Empty or null input skips parsing and falls through to the null return.
            if (StringUtils.isNotEmpty(json)) {
                GsonHelper gson = new GsonHelper();
                action = gson.fromJson(json, AdvertAction.class);
                return action;
            }
        } catch (Exception e) {

        }
        return null;
    }
}
