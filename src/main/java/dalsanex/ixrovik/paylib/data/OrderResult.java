/*
 * Holds the parsed result of an order-creation or payment request, with the order number and
 * balances in its nested data. It also turns a failure status into a user-facing Chinese message.
 * The type field picks the message table: 0 for order-creation failures and anything else for
 * payment failures, as set by the code that parses the reply. getFailResponseMsg routes a
 * caller-supplied code to that table, to the raw server msg, or to the reward table.
 */
package dalsanex.ixrovik.paylib.data;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderResult implements Serializable {
    private static final long serialVersionUID = 5833907517784953154L;

    public int status;
    public String msg;
    public OrderData data;
    public String requestUrl;
    public String responseUrl;
    /**
     * 0 marks a failed order creation and 1 a failed payment; a freshly parsed object has 0 until
     * the caller sets it.
     */
    public int type;

    /**
     * Maps status through one of two tables chosen by type; for example type 1 with status 5 gives
     * the insufficient-coin-balance message, while any status outside a table, 0 included, falls
     * to the generic retry message.
     */
    public String getResponseMsg() {
        String currentMsg = "";
        if (type == 0) {
            switch (status) {
                case 1:
                    currentMsg = "购买失败，系统异常，请稍后重试";
                    break;
                case 2:
                    currentMsg = "购买失败，参数错误，请联系客服";
                    break;
                case 3:
                    currentMsg = "购买失败，商品信息不匹配，请稍后重试";
                    break;
                case 4:
                    currentMsg = "购买失败，总价不匹配，请稍后重试";
                    break;
                case 5:
                    currentMsg = "购买失败，请稍后重试";
                    break;
                case 6:
                    currentMsg = "购买失败，存在已购商品，请稍后重试";
                    break;
                default:
                    currentMsg = "支付失败，请稍后重试";
            }
        } else {
            switch (status) {
                case 1:
                    currentMsg = "支付失败，系统异常，请稍后重试";
                    break;
                case 2:
                    currentMsg = "支付失败，参数错误，请联系客服";
                    break;
                case 3:
                    currentMsg = "支付失败，商品价格已变动，请稍后重试";
                    break;
                case 4:
                    currentMsg = "支付失败，商品已下线";
                    break;
                case 5:
                    currentMsg = "支付失败，懒人币余额不足，请充值后重试";
                    break;
                case 6:
                    currentMsg = "支付失败，订单已关闭，请稍后重试";
                    break;
                case 7:
                    currentMsg = "支付失败，订单不存在";
                    break;
                case 8:
                    currentMsg = "支付失败，订单已支付";
                    break;
                default:
                    currentMsg = "支付失败，请稍后重试";
            }
        }

        return currentMsg;
    }

    /**
     * Codes 24 and 25 use the order/payment table, 28 and 29 the reward table, and every other
     * code, 26 and 27 included, returns the server msg unchanged.
     */
    public String getFailResponseMsg(int i) {
        return (i == 24 || i == 25) ? getResponseMsg() : (i == 26 || i == 27 ? msg :
                (i == 28 || i == 29 ?  getRewardMsg(i) : msg));
    }

    /**
     * Text that is null, empty or not an integer, such as "abc", falls back to msg; a parse
     * failure prints its stack trace first.
     */
    public String getFailResponseMsg(String i) {
        if (!TextUtils.isEmpty(i)) {
            try {
                return getFailResponseMsg(Integer.parseInt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * Only reached with code 28 or 29 from getFailResponseMsg, so status 7 always yields the book
     * message (28) or the program message (29); status 8 and all other statuses get fixed
     * messages.
     */
    private String getRewardMsg(int i) {
        String currentMsg = null;
        switch (status) {
            case 7:
                if (i == 28) currentMsg = "打赏失败,待打赏的书籍已下线";
                else if (i == 29) currentMsg = "打赏失败,待打赏的节目已下线";
                break;
            case 8:
                currentMsg = "打赏失败,资源暂不接受打赏";
                break;
            default:
                currentMsg = "系统繁忙,打赏失败,请稍后重试";
        }
        return currentMsg;
    }

    public static class OrderData implements Serializable {
        private static final long serialVersionUID = -1845835513320000082L;

        // 订单号
        public String orderNo;
        // 懒人币
        public float coin;
        // 点券数
        public int ticketBalance;
    }
}
