/*
 * Two callbacks: a plain refresh, and the pick of a recommendation that carries an order id and a
 * nickname.
 */
package com.evronia.readfree.contract;

/**
 * 账户页：选择推荐后刷新
 */
public interface BookShelfContract {

    interface OnRefreshListener {
        void onRefresh();
    }

    interface OnRecommendSelectListener {
        void onRecommendSelected(long orderId, String nickName);
    }
}
