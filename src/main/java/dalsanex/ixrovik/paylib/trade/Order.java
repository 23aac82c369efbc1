package dalsanex.ixrovik.paylib.trade;

import android.content.Context;

/**
 * Base for payment channels with two submit shapes. The short one is keyed by productId. The full
 * one adds business name, product name, quantity and product details.
 */
public abstract class Order {

    /**
     * 支付提交操作
     *
     * @param context    activity
     * @param biztype    业务类型
     * @param productId  商品ID
     * @param totalPrice 总价
     * @param subject    描述
     * @param listener   支付回调监听
     */
    public abstract void submit(final Context context, final String biztype, final Integer productId, final Integer totalPrice, final String subject, final IPayListener listener);

    /**
     * 支付提交操作
     *
     * @param context       activity
     * @param biztype       业务类型
     * @param bizname       业务名称
     * @param productId     商品ID
     * @param productName   商品名称
     * @param num           数量
     * @param totalPrice    总价
     * @param productDetail 商品详情
     * @param listener      支付回调监听
     */
    public abstract void submit(final Context context, final String biztype, final String bizname, final Integer productId, final String productName, final Integer num, final Integer totalPrice, final String productDetail, final IPayListener listener);
}
