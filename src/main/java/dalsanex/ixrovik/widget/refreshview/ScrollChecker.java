/*
 * Pull-to-refresh handler base that allows a refresh only when the content cannot scroll further
 * toward its top; subclasses still supply onRefreshBegin. The check searches the content's
 * descendants, so a scrollable list nested inside a wrapper also blocks the pull.
 */
package dalsanex.ixrovik.widget.refreshview;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollChecker implements PtrHandler {

    /**
     * 检查content视图是否能向上（也就是能向下拉）滚动。
     *
     * @param v 作为下拉内容视图的content视图
     * @return true表示还能向上滚动；false表示不能向上滚动，可以触发下拉刷新
     */
    public static boolean canChildScrollUp(View v) {
        // Before API 14, a list counts as scrolled when its first visible item is past position 0
        // or the first child's top sits above the top padding. Other views use the compat check or
        // a positive scroll offset.
        if (Build.VERSION.SDK_INT < 14) {
            if (v instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) v;
                boolean canScrollVertically = absListView.getChildCount() > 0 &&
                        (absListView.getFirstVisiblePosition() > 0
                                || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
                return canScrollVertically;
            } else {
                return ViewCompat.canScrollVertically(v, -1) || v.getScrollY() > 0;
            }
        } else {
            if (canChildScrollVertically(v, -1)) {
                return true;
            }
            return v.canScrollVertically(-1);
        }
    }

    /**
     * Depth-first: returns true as soon as any RecyclerView, ListView or ScrollView descendant can
     * scroll in the given direction, where negative means toward the top. It recurses into other
     * children and finally checks contentView itself.
     */
    public static boolean canChildScrollVertically(View contentView, int direction) {
        if (contentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) contentView;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                // 判断能否向上下滚动，如果是ListView,ScrollView,RecyclerView view这几个则是判断滚动条是否到头
                boolean canVertically;
                if (child instanceof RecyclerView
                        || child instanceof ListView
                        || child instanceof ScrollView) {
                    canVertically = ViewCompat.canScrollVertically(child, direction);
                } else {
                    canVertically = canChildScrollVertically(child, direction);
                }
                if (canVertically) {
                    return true;
                }
            }
        }
        return ViewCompat.canScrollVertically(contentView, direction);
    }

    public static boolean canPullRefresh(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canPullRefresh(frame, content, header);
    }
}
