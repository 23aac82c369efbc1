/*
 * Reply model for a share link: an outer wrapper whose data holds the link plus the user goods and
 * group purchase ids.
 */
package com.evronia.readfree.social.share.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class ShareUrl extends BaseModel{

    private static final long serialVersionUID = 3310592765243462337L;

    private ShareData data;

    public ShareData getData() {
        return data;
    }

    public void setData(ShareData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to an enclosing
     * ShareUrl. Constructing one directly in code needs the form outer.new ShareData().
     */
    public class ShareData extends BaseModel{

        private static final long serialVersionUID = 785815426760869834L;

        private String url;

        /**
         * The long ids default to 0 when the reply does not set them.
         */
        private long userGoodsId;

        private long groupPurchaseId;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getUserGoodsId() {
            return userGoodsId;
        }

        public void setUserGoodsId(long userGoodsId) {
            this.userGoodsId = userGoodsId;
        }

        public long getGroupPurchaseId() {
            return groupPurchaseId;
        }

        public void setGroupPurchaseId(long groupPurchaseId) {
            this.groupPurchaseId = groupPurchaseId;
        }
    }
}
