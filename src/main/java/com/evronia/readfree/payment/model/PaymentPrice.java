/*
 * Price model for a resource as read through Gson. It holds whole-resource price fields,
 * per-chapter items under resList, and a discount list. choosePrice picks between the list price
 * and the promotional price, both for the whole resource and for each PriceItem. priceType decides
 * whether the resource is free and whether it can be bought.
 */
package com.evronia.readfree.payment.model;

import dalsanex.ixrovik.cfglib.NumberParser;

import com.google.gson.annotations.SerializedName;
import com.evronia.readfree.base.BaseDataModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentPrice extends BaseDataModel {
    private static final long serialVersionUID = 6834885138908313691L;

    public int entityState;
    public long deadlineTime;
    public int canUseTicket; //可使用券数
    public int usedTicket;  //已经接口返回已使用券
    public String limitAmountTicket; // 此资源已经使用的金额限制
    public int ticketLimit;  //资源可以使用券的限制
    public int priceType;
    public int choosePrice;  //是否使用活动折扣, 0:原价,1:促销价(活动价),2:VIP原价,3:VIP促销价

    public int price;           //资源价格
    public int discountPrice;   //活动资源价格

    public String buys; //已购章节
    public String frees; //已免费章节
    public int sections;

    public int estimatedSections; //估算的最大章节数

    public List<Discount> discounts;

    /**
     * Returns the first type-11 entry's value as a double, or 1 when the list is null, empty or
     * has no such entry.
     */
    public double getDiscountValue(){
        if(discounts != null && discounts.size()>0){
            for (Discount discount : discounts) {
                if(discount.type == 11){
                    return NumberParser.parseDoubleOrDefault(discount.value, 1);
                }
            }
        }
        return 1;
    }

    /**
     * Gson fills this field from the JSON key resList. getPriceList replaces a null value with an
     * empty list and stores it back on the field.
     */
    @SerializedName("resList")
    public List<PriceItem> priceList; // 全场不同章节价格

    public List<PriceItem> getPriceList() {
        if (priceList == null) {
            priceList = new ArrayList<>();
        }
        return priceList;
    }

    /**
     *
     * @return 整本章节资源的价格（非 PriceItem 的章节价格）
     */
    public int getWholePrice(){
        // A choosePrice of 1 or 3 gives discountPrice, while 0, 2 or any other value gives price.
        // Example: with price 300, discountPrice 240 and choosePrice 3, the result is 240.
        return choosePrice == 0 ? price :
                choosePrice == 1 ? discountPrice :
                        choosePrice == 2 ? price :
                                choosePrice == 3 ? discountPrice :
                                        price;

    }

    public boolean isVip(){
        return choosePrice == 2 || choosePrice == 3;
    }

    public boolean isFree() {
        return priceType == 0;
    }

    /**
     * Any priceType other than 4 is buyable, and type 4 needs at least one price item. Calling
     * getPriceList here may set priceList as a side effect.
     */
    public boolean canBuy() {
        return priceType != 4 || getPriceList().size() > 0;
    }

    public static class PriceItem extends BaseDataModel {
        public long resId;
        public int section;
        public String resName;   //资源名称
        public int resPrice;     //资源价格
        public int resDiscountPrice; //活动资源价格

        /**
         * Uses the same mapping as getWholePrice, applied to this chapter's own prices.
         */
        public int getItemPrice(int choosePrice){
            return choosePrice == 0 ? resPrice :
                    choosePrice == 1 ? resDiscountPrice :
                            choosePrice == 2 ? resPrice :
                                    choosePrice == 3 ? resDiscountPrice :
                                            resPrice;

        }
    }


    /**
     * type is compared with 11 for the VIP rate and with DISCOUNT_TYPE_FULL for full discounts.
     * value is a string that is parsed as a double in the first case and copied unchanged in the
     * second.
     */
    public static class Discount extends BaseDataModel {
        public static int DISCOUNT_TYPE_VIP = 1;
        public static int DISCOUNT_TYPE_FULL = 81;
        public static int FULL_DISCOUNT_SHOW;

        public static int DISCOUNT_TYPE_COLLAGE = 82;
        public int type;
        public int showDetail;
        public String name; //活动名称
        public int id;
        public String value;
    }
}
