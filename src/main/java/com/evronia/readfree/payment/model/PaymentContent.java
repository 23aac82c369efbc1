/*
 * Holds one purchasable resource and, on construction, derives its VIP discount rate and a JSON
 * attach string from the price's discount list. parseVIPDiscount reads entityPrice, so a non-null
 * price is required before the constructor finishes. The getters then expose the derived values.
 */
package com.evronia.readfree.payment.model;

import dalsanex.ixrovik.commonlib.basedata.payment.PaymentAttach;

import com.evronia.readfree.base.BaseDataModel;

import java.util.ArrayList;
import java.util.List;

import ixrovik.dalsanex.json.GsonHelper;

public class PaymentContent extends BaseDataModel {
    private static final long serialVersionUID = -6814545439433075787L;

    private int type;
    private long id;
    private String name;
    private PaymentPrice entityPrice;  // 资源价格
    /**
     * Stays 0 when no parsable type-11 discount exists, and the PaymentUtils discount helpers
     * treat 0 as no discount.
     */
    private double vipDiscount; //vip 折扣
    private String attach;

    public PaymentContent(int type, long id, String name, PaymentPrice entityPrice){
        this.type = type;
        this.id = id;
        this.name = name;
        this.entityPrice = entityPrice;
        parseVIPDiscount();
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PaymentPrice getEntityPrice() {
        return entityPrice;
    }

    public double getVipDiscount() {
        return vipDiscount;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * A type-11 entry sets vipDiscount from its value and records its id only if parsing succeeds,
     * so the last parsable one wins. DISCOUNT_TYPE_FULL entries record their id and type. With a
     * null or empty list the method returns early, and attach keeps its prior value.
     */
    public void parseVIPDiscount(){
        if (entityPrice.discounts == null || entityPrice.discounts.isEmpty()){
            return;
        }

        List<Integer> vipActivityIds = new ArrayList<>();
        List<Integer> fullDiscountActivityIds = new ArrayList<>();
        List<Integer> fullDiscountActivityTypes = new ArrayList<>();

        for (PaymentPrice.Discount discount : entityPrice.discounts) {
            if (discount.type == 11){
                try {
                    vipDiscount = Double.parseDouble(discount.value);

                    vipActivityIds.add(discount.id);
                }catch (Exception ignored){
                }
            } else if (discount.type == PaymentPrice.Discount.DISCOUNT_TYPE_FULL) {
                fullDiscountActivityIds.add(discount.id);
                fullDiscountActivityTypes.add(discount.type);
            }
        }

        // With no qualifying entries, attach becomes null rather than an empty JSON object.
        if(vipActivityIds.size() == 0 && fullDiscountActivityIds.size() == 0){
            attach = null;
            return;
        }

        PaymentAttach attachData = new PaymentAttach();
        if (vipActivityIds.size() != 0) {
            attachData.getDiscountIds().addAll(vipActivityIds);
        }
        if (fullDiscountActivityIds.size() != 0) {
            attachData.getActivityIds().addAll(fullDiscountActivityIds);
            attachData.getActivityTypes().addAll(fullDiscountActivityTypes);
        }

        // Example: a type-11 entry with id 5 and a full-discount entry with id 9 fill discountIds
        // with [5], activityIds with [9], and activityTypes with the full-discount type.
        this.attach = new GsonHelper().toJson(attachData);
    }

}
