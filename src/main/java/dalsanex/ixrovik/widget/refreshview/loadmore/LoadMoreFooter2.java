/*
 * These are two callbacks that split the work: the list side supplies the creator, and the footer
 * side implements the attacher and calls the creator with its layout.
 */
package dalsanex.ixrovik.widget.refreshview.loadmore;

import android.view.View;

/**
 * 加载更多的尾部：由 {@link FooterAttacher} 借助 {@link FooterViewCreator} 把尾部视图加到列表上
 */
public interface LoadMoreFooter2 {

    /**
     * 由列表一方提供，按布局创建尾部视图并加到列表上
     */
    interface FooterViewCreator {
        View createFooterView(int resId);
    }

    /**
     * 由尾部一方实现，决定用哪个布局创建尾部并设置点击
     */
    interface FooterAttacher {
        void attach(FooterViewCreator creator, View.OnClickListener clickListener);
    }
}
