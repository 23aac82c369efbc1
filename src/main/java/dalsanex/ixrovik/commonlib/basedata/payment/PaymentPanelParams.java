/*
 * Bundle of login state, VIP flag and discount, account balance and a payment info object of
 * caller-chosen type D. All values are set only through the constructor and read through getters.
 */
package dalsanex.ixrovik.commonlib.basedata.payment;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class PaymentPanelParams<D> extends BaseModel {
    private static final long serialVersionUID = -93330098236932473L;

    private boolean isVIP; // 是否是VIP
    private double vipDiscount; // 会员的折扣，大于0
    private boolean isLogin; // 是否登录
    private long accountBalance;// 账户余额
    private D paymentInfo; // paymentInfo 判断的信息

    /**
     * The parameter order puts isLogin before isVIP, the reverse of the field order, and both are
     * booleans, so swapped arguments still compile. vipDiscount is stored without any check.
     */
    public PaymentPanelParams(boolean isLogin, boolean isVIP, double vipDiscount, long accountBalance, D paymentInfo) {
        this.isLogin = isLogin;
        this.isVIP = isVIP;
        this.vipDiscount = vipDiscount;
        this.accountBalance = accountBalance;
        this.paymentInfo = paymentInfo;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public double getVipDiscount() {
        return vipDiscount;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public long getAccountBalance() {
        return accountBalance;
    }

    public D getPaymentInfo() {
        return paymentInfo;
    }
}
