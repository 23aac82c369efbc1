/*
 * Refresh layout that stretches a child tagged headerCustomContainer along with the pull distance,
 * plus an offset the caller sets.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.widget.CommonSpringRefreshLayout;

public class CustomSwipeRefreshLayout extends CommonSpringRefreshLayout {
    private View headerCustomContainer;
    private String tagHeaderImageContainer = "headerCustomContainer";
    private int mOffset;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void updateHeadPartUI(float distance) {
        super.updateHeadPartUI(distance);
        if (headerCustomContainer != null) {
            ViewGroup.LayoutParams params = headerCustomContainer.getLayoutParams();
            // Example: an inherited normal height of 200, a distance of 50.7 and an offset of 10
            // give 200 + 50 + 10 = 260. The cast drops the fraction.
            params.height = normalHeaderCustomHeight + (int) distance + mOffset;
            headerCustomContainer.setLayoutParams(params);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tagged view is looked up after inflation. If none exists, updateHeadPartUI only runs
        // the base behaviour.
        if (headerCustomContainer == null) {
            headerCustomContainer = findViewWithTag(tagHeaderImageContainer);
        }
    }

    /**
     * 偏移量
     * @param offset
     */
    public void setOffset(int offset) {
        this.mOffset = offset;
    }
}
