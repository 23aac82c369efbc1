/*
 * Builds a purchase-info model from price discounts. The constructors store the bought-section
 * text, a state flag and the ticket text. They then scan the discount list once and copy the first
 * full-discount entry's value and showDetail flag.
 */
package com.evronia.readfree.payment.model;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.List;

public class BuyInfoPre extends BaseModel {
    private static final long serialVersionUID = 6897831555312886678L;
    public int state;
    public String discountTicketInfo;
    public String sectionBought;
    public String discountInfo;
    public int showDetail;

    public BuyInfoPre(List<PaymentPrice.Discount> discounts, String discountTicketInfo) {
        // Delegates with an empty sectionBought and a state of 0.
        this("", 0, discounts, discountTicketInfo);
    }

    public BuyInfoPre(String sectionsBought, int showTicketAnim, List<PaymentPrice.Discount> discounts, String discountTicketInfo) {
        this.sectionBought = sectionsBought;
        this.state = showTicketAnim;
        this.discountTicketInfo = discountTicketInfo;

        parseFullDiscount(discounts);
    }

    /**
     * Takes the first entry whose type equals DISCOUNT_TYPE_FULL and stops there. A null or empty
     * list sets discountInfo to "". A non-empty list with no such entry leaves discountInfo null
     * and showDetail 0.
     */
    private void parseFullDiscount(List<PaymentPrice.Discount> discounts) {
        if (discounts == null || discounts.size() == 0) {
            discountInfo = "";
            return;
        }
        for (PaymentPrice.Discount discount : discounts) {
            if (discount.type == PaymentPrice.Discount.DISCOUNT_TYPE_FULL) {
                discountInfo = discount.value;
                showDetail = discount.showDetail;
                return;
            }
        }
    }
}
