/*
 * Contract between a module page and its presenter: the presenter refreshes or loads numbered
 * pages, and the view receives groups, replacing them with setGroups or adding to them with
 * appendGroups, and exposes its grid manager and refresh container.
 */
package dalsanex.ixrovik.commonlib.baseui.contract;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import dalsanex.ixrovik.multimodule.group.Group;

import java.util.List;

/**
 * 多模块页面的 Presenter 与 View 接口
 */
public interface MultiModuleContract {

    interface ModulePresenter<V extends ModuleView> extends BaseContract.Presenter<V> {
        /**
         * 刷新页面(重载)
         */
        void refresh();

        /**
         * 加载某页的模块（分页）
         *
         * @param page 第几页
         */
        void loadPage(final int page);
    }

    interface ModuleView extends BaseContract.BaseView {
        /**
         * 设置模块内容
         *
         * @param groupList        显示的模块内容，每一个index就是一个模块
         * @param hasMoreGroupList 是否还有更多的groupList需要加载，true表示有
         */
        void setGroups(final List<Group> groupList, final boolean hasMoreGroupList);

        /**
         * Adds to the groups already shown rather than replacing them; hasMore means the same as
         * in setGroups.
         */
        void appendGroups(List<Group> groupList, boolean hasMore);

        GridLayoutManager getLayoutManager();

        /**
         * 获取页面容器布局对象，用于{@link androidx.recyclerview.widget.RecyclerView }进行下拉刷新
         */
        View getRefreshView();

        void refreshComplete();
    }
}
