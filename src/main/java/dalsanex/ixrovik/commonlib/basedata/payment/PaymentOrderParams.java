/*
 * Order request parameters, with amounts in fen. The constructor fixes the item, original price
 * and ticket balance, and setters add the discount, discount-ticket, limit and used-ticket
 * amounts. getPayFee combines all of these into the amount still owed. getOrderFee already
 * subtracts fullDiscount, so call the setters before reading either fee.
 */
package dalsanex.ixrovik.commonlib.basedata.payment;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

/**
 *     说明 : 下单接口的参数
 */
public class PaymentOrderParams extends BaseModel {
    private static final long serialVersionUID = -4482006435762285963L;

    private long id;
    private int type;
    private int opType; //订购类型
    private String buyIds; //单章购买为章节ID 音频回听单频ID,订购：资源ID;活动单音频ID
    private int count;
    private int orderFee;          // 原价, 单位：分
    private int ticketBalance;     // 票价, 单位：分
    private String attach;
    private String verifyCode;
    private int fullDiscount;//优惠与打折费用,单位：分
    private int fullDiscountTicket;//优惠或打折抵扣的票价，单位：分
    private int ticketLimit;//票价抵扣限制金额，单位：分
    private int usedTicket;//已经使用了的票价，单位：分


    public PaymentOrderParams(long id, int type, int opType, String buyIds, int count, int orderFee, int ticketBalance, String attach) {
        this.id = id;
        this.type = type;
        this.opType = opType;
        this.buyIds = buyIds;
        this.count = count;
        this.orderFee = orderFee;
        this.ticketBalance = ticketBalance;
        this.attach = attach;
    }

    public void setLimitTicket(int ticketLimit) {
        this.ticketLimit = ticketLimit;
    }

    public void setUsedTicket(int usedTicket) {
        this.usedTicket = usedTicket;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getBuyIds() {
        return buyIds;
    }

    public int getCount() {
        return count;
    }

    public int getOrderFee() {
        // Not the raw constructor value: for example, orderFee 1000 with fullDiscount 200 returns
        // 800.
        return orderFee - fullDiscount;
    }

    public int getOpType() {
        return opType;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    /**
     * Unlike getOrderFee, this ignores fullDiscount and returns the raw original price as a float.
     */
    public float getDiscountFeeForMarketing() {
        return (orderFee) * 1.0f;
    }

    /**
     * 实付：原价 - 优惠费用 - 票价
     */
    public int getPayFee() {
        int discountFee = orderFee - fullDiscount;

        // The negative-to-zero clamps write back into the fields, so calling getPayFee also
        // changes what getTicketBalance and getFullDiscountTicket return later.
        if (ticketBalance < 0) ticketBalance = 0;
        if (fullDiscountTicket < 0) fullDiscountTicket = 0;
        // After the clamps this always equals ticketBalance + fullDiscountTicket: 300 and 0 give
        // 300, 0 and 100 give 100, 300 and 100 give 400.
        int ticketAmount = ticketBalance <= 0 ? fullDiscountTicket : ticketBalance > 0 && fullDiscountTicket > 0 ? ticketBalance + fullDiscountTicket : ticketBalance;
        // ticketLimit and usedTicket stay 0 unless setLimitTicket and setUsedTicket were called
        // first.
        int maxTicketFee = DisplayUtils.clampValue(ticketAmount, ticketLimit, usedTicket);
        discountFee = discountFee - maxTicketFee;
        // Never negative: 800 left after the discount minus 1000 of tickets returns 0.
        return discountFee < 0 ? 0 : discountFee;
    }

    public int getTicketBalance() {
        return ticketBalance;
    }

    public int getFullDiscount() {
        return fullDiscount;
    }

    public void setFullDiscount(int fullDiscount) {
        this.fullDiscount = fullDiscount;
    }

    public int getFullDiscountTicket() {
        return fullDiscountTicket;
    }

    public void setFullDiscountTicket(int fullDiscountTicket) {
        this.fullDiscountTicket = fullDiscountTicket;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

}
