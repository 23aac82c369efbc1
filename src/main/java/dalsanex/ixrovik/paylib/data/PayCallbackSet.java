package dalsanex.ixrovik.paylib.data;

import java.io.Serializable;

/**
 * Reply of the pay callback call: status 0 when the server holds the order as paid.
 */
public class PayCallbackSet implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String msg;
}
