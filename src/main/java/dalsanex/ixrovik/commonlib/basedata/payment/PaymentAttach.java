/*
 * Serializable extra data for a payment: three integer lists plus group-purchase ids and a verify
 * code. The lists have getters only and the scalar fields have setters only, so callers fill the
 * lists by adding to what the getters return.
 */
package dalsanex.ixrovik.commonlib.basedata.payment;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.ArrayList;

public class PaymentAttach extends BaseModel {
    private static final long serialVersionUID = -2732344761784897640L;

    private ArrayList<Integer> discountIds; //优惠券的ID
    private ArrayList<Integer> activityIds; //活动id 书id
    private ArrayList<Integer> activityTypes; //0 电台， 1 专辑  标注书或则电台
    private long groupActivityId; //拼团活动ID
    private long groupPurchaseId; //拼团团购ID
    private String verifyCode;

    /**
     * Returns the stored list itself, never null: the first call creates an empty list, and adding
     * to the result changes this object.
     */
    public ArrayList<Integer> getDiscountIds() {
        if (discountIds == null) {
            discountIds = new ArrayList<>();
        }

        return discountIds;
    }

    public ArrayList<Integer> getActivityIds() {
        if (activityIds == null) {
            activityIds = new ArrayList<>();
        }

        return activityIds;
    }

    public ArrayList<Integer> getActivityTypes() {
        if (activityTypes == null) {
            activityTypes = new ArrayList<>();
        }
        return activityTypes;
    }

    public void setGroupActivityId(long groupActivityId) {
        this.groupActivityId = groupActivityId;
    }

    public void setGroupPurchaseId(long groupPurchaseId) {
        this.groupPurchaseId = groupPurchaseId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
