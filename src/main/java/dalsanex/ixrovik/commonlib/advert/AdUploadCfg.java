/*
 * Holds the settings for uploading ad statistics, filled from a JSON string kept in the analytics
 * library's preference config. Each field starts with a built-in default, so a missing or broken
 * config still gives usable limits. Every parseJson call reads and parses the config again;
 * nothing is cached.
 */
package dalsanex.ixrovik.commonlib.advert;

import android.content.Context;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import dalsanex.ixrovik.lib.aly.AlyFacade;

import com.google.gson.Gson;

public class AdUploadCfg extends BaseModel {
    private static final long serialVersionUID = -5749819294340210620L;
    /**
     * Number of days of stored events the cache uploader looks back over; 5 by default.
     */
    private int keep_data_day = 5;// 上报数据 缓存近x天记录
    private int biz_banner_ad_display_count = 5;// 业务广告统计
    private int banner_ad_display_count = 5;
    private int realtime_upload_off = 0; //推广广告上报开关，默认不开启实时上报
    /**
     * Minimum number of seconds between cache uploads; 60 * 60 gives 3600, one hour.
     */
    private int database_ad_upload_interval_second = 60 * 60;  // 缓存上报间隔时间,默认1小时

    public int getKeepDataDay() {
        return keep_data_day;
    }

    public int getBusinessBannerDisplayCount() {
        return biz_banner_ad_display_count;
    }

    public int getBannerDisplayCount() {
        return banner_ad_display_count;
    }

    /**
     * A stored value of exactly 1 turns realtime upload on; 0 (the default) or any other value
     * leaves it off.
     */
    public boolean getRealtimeUploadIsOn() {
        return realtime_upload_off == 1;
    }

    public int getAdUploadIntervalTime() {
        return database_ad_upload_interval_second;
    }

    public static AdUploadCfg parseJson() {
        Context context = AppContext.getApplication().getApplicationContext();
        String jsonString = AlyFacade.getPreferenceConfig(context, "ad_stat_upload_config");
        if (StringUtils.isNotNullOrEmpty(jsonString)) {
            try {
                Gson gson = new Gson();
                // Gson builds the object through the implicit no-argument constructor, so JSON
                // keys that are absent keep the defaults above.
                AdUploadCfg cfg = gson.fromJson(jsonString, AdUploadCfg.class);
                if (cfg != null) {
                    return cfg;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty config, a parse exception or a null result all fall back to a fresh object with
        // the defaults.
        return new AdUploadCfg();
    }
}
