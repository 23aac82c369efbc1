/*
 * Detail data for one book: BookInfo keeps catalog, pricing, purchase and activity fields as
 * public members, plus a few derived lookups. Its chapter list resList is read by position, with
 * slot 0 used for the first name and slot 1 for the end name and update time. Pricing is held in
 * two forms, a PaymentPrice object and its JSON text. Each getter builds the missing form from the
 * other once and caches it in the field.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TagItem;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.lib.aly.net.JsonUtil;

import com.evronia.readfree.payment.model.PaymentPrice;

import java.util.List;

public class BookDetail extends BaseModel {
    private static final long serialVersionUID = -7904278476430397290L;
    public BookInfo bookInfo;

    public static class BookInfo extends BaseModel {
        private static final long serialVersionUID = -9189330602912180475L;
        /**
         * Values for activityType; nothing in this class branches on them.
         */
        public static final int ACTIVITY_TYPE_NORMAL = 0;
        public static final int ACTIVITY_TYPE_SHARE_WHOLE = 1;
        public static final int ACTIVITY_TYPE_SHARE_CHAPTER = 2;
        //连载
        public static final int STATE_SERIAL = 1;
        //完结
        public static final int STATE_FINISHED = 2;
        //停更
        public static final int STATE_STOP = 3;
        public long id;
        public String name;
        public String type;
        public String cover;
        public String orgName;
        public String orgUrl;
        public String desc;
        public String author;
        public List<Section> resList;
        public String resSection;//章节列表数组转成的json
        public int words;//书籍字数
        public int readers;//阅读人数
        public int allPrice;//全本价格
        public int wordsPrice;//每千字价格
        public int state;
        public int contentState;
        public long sections;
        public int payType;
        public String freeSections;//'免费章节列表数组转成的json
        public int commentCount;//'书籍评论数量',
        public int isBuy;//是否购买 1是 0否',
        public int sort;//'书籍位置',
        public long refId;//'被引用的资源id',
        public long freeEndTime;
        public int freeTarget;
        public List<TagItem> tags;
        public int activityType;
        public long version;//章节列表版本号
        public String priceInfoJson;
        public PaymentPrice priceInfo;


        /**
         * Fills every field except resList and priceInfo, so pricing arrives only as JSON text,
         * and priceInfo stays null until getPriceInfo parses it.
         */
        public BookInfo(long id, String name, String author, String type,
                        String cover, String orgName, String orgUrl, String desc,
                        String resSection, String freeSections, String priceInfoJson,
                        int words, int readers,
                        int allPrice, int wordsPrice, int state, int contentState,
                        int payType,
                        int commentCount, int isBuy, int sort, long refId,
                        long freeEndTime,
                        int freeTarget, long version, long sections, List<TagItem> tags, int activityType) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.type = type;
            this.cover = cover;
            this.orgName = orgName;
            this.orgUrl = orgUrl;
            this.desc = desc;
            this.resSection = resSection;
            this.freeSections = freeSections;
            this.priceInfoJson = priceInfoJson;
            this.words = words;
            this.readers = readers;
            this.allPrice = allPrice;
            this.wordsPrice = wordsPrice;
            this.state = state;
            this.contentState = contentState;
            this.payType = payType;
            this.commentCount = commentCount;
            this.isBuy = isBuy;
            this.sort = sort;
            this.refId = refId;
            this.freeEndTime = freeEndTime;
            this.freeTarget = freeTarget;
            this.version = version;
            this.sections = sections;
            this.tags = tags;
            this.activityType = activityType;
        }

        /**
         * Uses index 0 of resList; a null or empty list yields "" rather than null, so callers can
         * display the result directly.
         */
        public String getFirstName() {
            if (resList != null && resList.size() > 0) {
                return resList.get(0).getName();
            }
            return "";
        }

        /**
         * Uses index 1, not the last index: with three entries it still returns the second entry's
         * name, and fewer than two entries yields "".
         */
        public String getEndName() {
            if (resList != null && resList.size() > 1) {
                return resList.get(1).getName();
            }
            return "";
        }

        /**
         * Follows the same index-1 rule as getEndName; with fewer than two entries it returns 0 in
         * place of a time.
         */
        public long getUpdateTime() {
            if (resList != null && resList.size() > 1) {
                return resList.get(1).getUpdateTime();
            }
            return 0;
        }

        /**
         * Parses priceInfoJson once and caches the object; later calls return the cache even if
         * setPriceInfoJson changes the text afterwards. Returns null when both forms are absent.
         */
        public PaymentPrice getPriceInfo() {
            if (priceInfo == null && StringUtils.isNotNullOrEmpty(priceInfoJson)) {
                priceInfo = new JsonUtil().fromJson(priceInfoJson, PaymentPrice.class);
            }
            return priceInfo;
        }

        /**
         * Setting the object leaves priceInfoJson as it was.
         */
        public void setPriceInfo(PaymentPrice priceInfo) {
            this.priceInfo = priceInfo;
        }

        /**
         * Mirror of getPriceInfo: serialises priceInfo only when the text is null or empty, then
         * keeps it; otherwise returns the stored text, which may be null.
         */
        public String getPriceInfoJson() {
            if (StringUtils.isNullOrEmpty(priceInfoJson) && priceInfo != null) {
                priceInfoJson = new JsonUtil().toJson(priceInfo);
            }
            return priceInfoJson;
        }

        public void setPriceInfoJson(String priceInfoJson) {
            this.priceInfoJson = priceInfoJson;
        }

        /**
         * payType 0 means free; any other value counts as paid.
         */
        public boolean isFree() {
            return payType == 0;
        }

        /**
         * Only isBuy == 1 counts as bought; 0 or any other value gives false.
         */
        public boolean isBuy() {
            return isBuy == 1;
        }
    }
}
