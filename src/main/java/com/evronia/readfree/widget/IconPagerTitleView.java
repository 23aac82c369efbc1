package com.evronia.readfree.widget;

import android.content.Context;
import android.util.TypedValue;

import dalsanex.ixrovik.commonlib.widget.MySimplePagerTitleView;

/**
 * Tab title that takes the selected text size (in sp) when selected and the normal size otherwise,
 * besides the colours and the bold of its base.
 */
public class IconPagerTitleView extends MySimplePagerTitleView {

    private float selectedTextSize;
    private float normalTextSize;

    public IconPagerTitleView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setSelectedTextSize(float selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        if (selectedTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (normalTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
        }
    }
}
