/*
 * Submits an order to the wxpayAppOrder.action endpoint through the inherited submitOrderNew. It
 * then passes the returned submitOrderUrl and paymentUrl strings to a_2.a with the target classes
 * OrderResult and WxpayOrderSet, and stores the results back in the same Bundle.
 */
package dalsanex.ixrovik.paylib.wechat;

import android.os.Bundle;

import dalsanex.ixrovik.paylib.data.OrderResult;
import dalsanex.ixrovik.paylib.server.OrderServerManager;

import ixrovik.dalsanex.a.d.a_2;

public class WxPayOrderServerManager extends OrderServerManager {

    public static Bundle pay(String biztype, String bizname, Integer productId, String productName, Integer num
            , Integer totalPrice, String productDetail) {

        Bundle result = submitOrderNew("/yyting/tradeclient/wxpayAppOrder.action", biztype, bizname, productId, productName, num, totalPrice, productDetail);

        if (result == null) {
            return null;
        }

        String submitOrderUrl = result.getString("submitOrderUrl");
        String paymentUrl = result.getString("paymentUrl");
        a_2 parser = new a_2();
        // Both puts come after both conversions, so if either conversion throws, the Bundle is
        // still returned, but without either key. A null Bundle from submitOrderNew is returned as
        // null.
        try {
            OrderResult orderResult = parser.a(submitOrderUrl, OrderResult.class);
            WxpayOrderSet wxpayOrderSet = parser.a(paymentUrl, WxpayOrderSet.class);

            result.putSerializable("orderResult", orderResult);
            result.putSerializable("wxpayOrderSet", wxpayOrderSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
