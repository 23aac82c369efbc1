/*
 * Reports whether an optional payment module is present by loading one of the three listed class
 * names. A ClassNotFoundException means the module is absent, and the method returns false.
 */
package dalsanex.ixrovik.paylib;

public class PayModuleTool {

	public final static String ALIPAY = "dalsanex.ixrovik.paylib.alipay.AliPay";
	public final static String WXPAY = "dalsanex.ixrovik.paylib.wechat.WxPay";
	public final static String HWPAY = "dalsanex.ixrovik.paylib.huawei.HwPay";

	public static boolean check(String pay){
		boolean result = false;
		try{
			Class clazz = Class.forName(pay);
			if(clazz != null){
				result = true;
			}
		}catch (ClassNotFoundException e){
			result = false;
		}
		return result;
	}
}
