package dalsanex.ixrovik.paylib;

import android.content.Context;

import dalsanex.ixrovik.paylib.trade.IPayListener;

public interface IPayService {
    /**
     * 获得支付名称
     *
     * @return 支付名称
     */
    public abstract String getPayName();

    /**
     * 发起支付
     *
     * @param mContext     上下文
     * @param subject      充值项目名称
     * @param money
     * @param productId
     * @param description  充值描述
     * @param callback
     */
    public abstract void submit(Context mContext, String subject,
                                Integer money, Integer productId, String description,
                                IPayListener callback);

    /**
     * This overload takes money and product id as strings and adds channel, source, category,
     * callback flag and client id. The other overload takes Integer amounts.
     */
    public abstract void submit(Context mContext, String channel,
                                String money, Integer operateFrom,
                                String productId, Integer payCategory,
                                Integer callbackFlag, String clientId,
                                IPayListener callback);

}
