/*
 * The frame first asks whether a pull may start a refresh, then notifies when refreshing begins.
 */
package dalsanex.ixrovik.widget.refreshview;

import android.view.View;

public interface PtrHandler {

    /**
     * 判断是否可以触发刷新
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * 当触发刷新时
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
