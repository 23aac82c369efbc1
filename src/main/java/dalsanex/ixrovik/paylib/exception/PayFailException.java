/*
 * Throwable carrying a payment status and message in public fields; it extends Throwable directly,
 * so catch (Exception) blocks do not catch it.
 */
package dalsanex.ixrovik.paylib.exception;

public class PayFailException extends Throwable {

    public static final int UNKNOW_ERROR = -10001;

    /** 状态 */
    public int status;
    /** 消息 */
    public String msg;

    /**
     * Nothing is passed to the superclass, so getMessage() returns null and the text lives only in
     * msg.
     */
    public PayFailException(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
