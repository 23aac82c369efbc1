/*
 * Carries a payment outcome back to a caller as one of the status constants below, a message and
 * an optional typed payload.
 */
package dalsanex.ixrovik.paylib.data;

public class OrderCallback<T> {

    public static final int UNKNOW_ERROR = -10001;

    // 支付成功，充值成功
    public static final int ORDER_SUCCESS = 0;
    // 支付取消
    public static final int USER_CANCLE = 1;
    // 订单确认结果
    public static final int RESULT_CONFIRMING = 2;
    // 支付处理中
    public static final int ORDER_HANDING = 3;
    // 支付失败，订单创建失败
    public static final int ORDER_FAIL = 4;

    // 状态
    public int status;
    // 消息
    public String msg;
    // 返回数据
    public T data;

    /**
     * Leaves status at 0, which equals ORDER_SUCCESS, so an instance built this way reads as a
     * success until status is set.
     */
    public OrderCallback () {

    }

    public OrderCallback(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public OrderCallback(int status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }
}
