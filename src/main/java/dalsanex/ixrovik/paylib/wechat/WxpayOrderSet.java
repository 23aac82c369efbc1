package dalsanex.ixrovik.paylib.wechat;

import java.io.Serializable;

/**
 * Reply of the WeChat app-order sub-request: status 0 when the order was placed for WeChat pay.
 */
public class WxpayOrderSet implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String msg;
}
