/*
 * Holds the list of third-party ads from the server; each entry keeps its text and its URL lists
 * as received. With no setters or constructors, the fields are filled only by reflection-based
 * deserialization or Java serialization, and any field absent from the data stays null.
 */
package dalsanex.ixrovik.commonlib.advert;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 第三方广告列表（/app/advert/thirdAdvertList 返回的 data）
 */
public class ThirdAdAdvert extends BaseModel {
    /**
     * Changing this value stops Java serialization from reading instances written with the old
     * one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null, not empty, when the payload has no list, so callers must check before iterating.
     */
    public List<ThirdAdvertInfo> advertList;

    /**
     * 第三方广告实体类
     */
    public static class ThirdAdvertInfo implements Serializable {
        /**
         * ThirdAdvertInfo implements Serializable directly rather than extending BaseModel, so
         * entries carry no status or msg.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String thirdId;
        private String from;        // 广告来源，如 GDT
        private String title;
        private int targetType;     // 0：跳转，1：下载
        /**
         * Each URL list getter returns the stored list itself, so changes made through it change
         * this object.
         */
        private List<String> srcUrls;
        private List<String> dUrl;
        private String deepLink;
        private String gdtConversionLink;
        private List<String> monitorUrl;
        private List<String> clickUrl;
        private List<String> downStart;
        private List<String> downSucc;
        private List<String> installSucc;

        public String getId() {
            return id;
        }

        public String getThirdId() {
            return thirdId;
        }

        public String getFrom() {
            return from;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Gives 0 when the field was absent, which reads the same as a jump target.
         */
        public int getTargetType() {
            return targetType;
        }

        public List<String> getSrcUrls() {
            return srcUrls;
        }

        public List<String> getdUrl() {
            return dUrl;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public String getGdtConversionLink() {
            return gdtConversionLink;
        }

        public List<String> getMonitorUrl() {
            return monitorUrl;
        }

        public List<String> getClickUrl() {
            return clickUrl;
        }

        public List<String> getDownStart() {
            return downStart;
        }

        public List<String> getDownSucc() {
            return downSucc;
        }

        public List<String> getInstallSucc() {
            return installSucc;
        }
    }
}
