/*
 * A loading view that exposes its wrapped content view and receives completion callbacks for the
 * price, for a refreshed page with a more-pages flag, and for the reading history; its presenter
 * has list paging only.
 */
package com.evronia.readfree.contract;

import android.view.View;

import com.evronia.readfree.base.Contract;
import com.evronia.readfree.model.History;
import com.evronia.readfree.payment.model.PaymentPrice;

import java.util.List;

/**
 * 阅读付费：价格、章节与阅读记录
 */
public interface ReadPaymentContract {

    interface ReadPaymentView<T> extends Contract.LoadingView {
        /**
         * 状态布局包裹的内容视图
         */
        View getUIStateTargetView();

        void onLoadPriceComplete(PaymentPrice paymentPrice);

        void onRefreshComplete(T data, boolean hasMore);

        void onLoadReadHistoryComplete(List<History> histories);
    }

    interface ReadPaymentPresenter extends ListContract.ListPresenter {
    }
}
