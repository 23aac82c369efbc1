/*
 * Callback through which a payment flow reports its single OrderCallback outcome.
 */
package dalsanex.ixrovik.paylib.trade;

import dalsanex.ixrovik.paylib.data.OrderCallback;

public interface IPayListener {

    void callback(OrderCallback orderCallback);
}
