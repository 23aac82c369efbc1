/*
 * Spring refresh layout that stretches a child tagged "headerCustomContainer" in step with the
 * header scroll. An extra offset can be added through setOffset.
 */
package com.evronia.readfree.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.widget.CommonSpringRefreshLayout;

public class CustomSwipeRefreshLayout extends CommonSpringRefreshLayout {
    private View headerContainer;
    private int offset;

    private String headerTag = "headerCustomContainer";

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateHeaderScroll(float maxHeaderScrollTop) {
        super.updateHeaderScroll(maxHeaderScrollTop);
        if (headerContainer != null) {
            ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
            // Example: headerHeight 200, scroll 50 and offset 10 give the container a height of
            // 260.
            layoutParams.height = headerHeight + (int) maxHeaderScrollTop + offset;
            headerContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; if no child has the tag, updateHeaderScroll only runs
        // the base behaviour.
        if(headerContainer == null)
            headerContainer = findViewWithTag(headerTag);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
