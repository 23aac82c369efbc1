/*
 * Contract for attaching a load-more footer to a scrolling container, toggling it, and reporting
 * when its end is reached.
 */
package dalsanex.ixrovik.widget.refreshview.loadmore;

import android.view.View;

/**
 * 加载更多的模式定义
 */

public interface LoadMoreStrategy {
    boolean attachFooter(View container, LoadMoreFooter2.FooterAttacher footerAttacher, View.OnClickListener clickListener);

    void showFooter();

    void setLoadMoreListener(View container, OnLoadMoreListener listener);

    void hideFooter();
}
