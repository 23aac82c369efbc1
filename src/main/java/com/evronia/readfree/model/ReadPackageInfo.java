package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

/**
 * A read package (a bundle of books sold together), as readPackageInfo sends it. Fees are in
 * hundredths.
 */
public class ReadPackageInfo extends BaseModel {
    private static final long serialVersionUID = 2263584790156123740L;

    private long id;
    private String name;
    private String desc;
    private String cover;
    private int totalFee;
    private int discountTotalFee;
    private int memberTotalFee;
    public int canUseTicket;
    public int ticketLimit;
    private List<ReadPackageItem> list;

    /**
     * Set by parseCanBuyInfo: true while some book of the package is not bought yet.
     */
    private transient boolean canBuy;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public int getDiscountTotalFee() {
        return discountTotalFee;
    }

    public int getMemberTotalFee() {
        return memberTotalFee;
    }

    public int getCanUseTicket() {
        return canUseTicket;
    }

    public List<ReadPackageItem> getList() {
        return list;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public void parseCanBuyInfo() {
        canBuy = false;
        if (list != null) {
            for (ReadPackageItem item : list) {
                if (item != null && item.bought != 1) {
                    canBuy = true;
                    break;
                }
            }
        }
    }

    /**
     * One book of the package with its price and whether the user has bought it (bought == 1).
     */
    public static class ReadPackageItem extends Book {
        private static final long serialVersionUID = -6875132860487352079L;

        private int price;
        public int bought;

        public int getPrice() {
            return price;
        }
    }
}
