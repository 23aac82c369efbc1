/*
 * List of chapter resources, each with ids, position fields, name, description, purchase and price
 * fields and a version.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class ChapterDetail extends BaseModel {
    private static final long serialVersionUID = 4580085693423942892L;
    public List<ResourceList> resourceList;

    public static class ResourceList extends BaseModel{
        private static final long serialVersionUID = 5242127715007949000L;
        public long resId;
        public long bookId;
        public int section;
        public long index;
        public String resName;
        public String desc;
        public int isBuy;
        public int ticketBalance;//红卡余额
        public int readPosition;
        public int payType;
        public int price;
        public long version;

        /**
         * True if either condition holds: isBuy 1 passes whatever payType is, isBuy 0 with payType
         * 0 gives true, and isBuy 0 with payType 1 gives false.
         */
        public boolean isFreeOrPayed() {
            return isBuy == 1 || payType == 0;
        }
    }
}
