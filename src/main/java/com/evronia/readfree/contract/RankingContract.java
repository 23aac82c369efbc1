/*
 * The ranking view exposes its wrapped content view and shows one ranking item; the presenter is a
 * base presenter typed to such a view and adds a next-page call.
 */
package com.evronia.readfree.contract;

import android.view.View;

import dalsanex.ixrovik.commonlib.baseui.contract.BaseContract;

import com.evronia.readfree.model.RankingItem;

/**
 * 排行榜页
 */
public interface RankingContract {

    interface RankingView extends BaseContract.BaseView {
        /**
         * 状态布局包裹的内容视图
         */
        View getItemView();

        void showRankingItem(RankingItem item);
    }

    interface RankingPresenter<V extends RankingView> extends BaseContract.Presenter<V> {
        void loadNextPage();
    }
}
