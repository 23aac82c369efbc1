/*
 * Skin picker that inflates a row of five selectable icons, shows day or night artwork by the
 * current night mode, and keeps the selection matching the skin index stored in
 * ReaderSettingsManager. A click clears all icons, selects the tapped one, stores its index and
 * notifies the optional listener. refreshSkins rebuilds artwork and selection from the stored
 * state. onMeasure derives a spacing that onLayout uses to place the layout's direct children left
 * to right.
 */
package com.evronia.readfree.reading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.utils.AdvertUtils;

import com.evronia.readfree.utils.NightModeUtils;
import com.evronia.readfree.reader.R;
import com.evronia.readfree.reading.setting.ReaderSettingsManager;

public class ThemeSkinLayout extends FrameLayout {
    public interface OnSkinChangeListener {
        void onSkinChanged();
    }

    /**
     * Gap between laid-out children, recomputed on every onMeasure with a 24 dp fallback.
     */
    private int itemSpacing;
    /**
     * Indexed by skin position in the same order as nightIcons; dayIcons sets the item count, so
     * nightIcons needs at least as many entries.
     */
    private static final int[] dayIcons = {
            R.drawable.reader_setting_skin_normal_day_selector,
            R.drawable.reader_setting_skin_violet_day_selector,
            R.drawable.reader_setting_skin_blue_day_selector,
            R.drawable.reader_setting_skin_yellow_day_selector,
            R.drawable.reader_setting_skin_green_day_selector
    };
    private static final int[] nightIcons = {
            R.drawable.reader_setting_skin_normal_night_selector,
            R.drawable.reader_setting_skin_violet_night_selector,
            R.drawable.reader_setting_skin_blue_night_selector,
            R.drawable.reader_setting_skin_yellow_night_selector,
            R.drawable.reader_setting_skin_green_night_selector
    };

    private ImageView[] skinViews;
    private ThemeSkinLayout.OnSkinChangeListener callback;

    public ThemeSkinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_skin, this, true);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.layout_content);

        skinViews = new ImageView[dayIcons.length];

        for (int i = 0; i < skinViews.length; i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_skin_child, null);
            final ImageView icon = (ImageView) itemView.findViewById(R.id.imageView);

            // Mode 0 uses the day artwork, any other mode the night artwork.
            if (NightModeUtils.getMode() == 0) {
                icon.setImageResource(dayIcons[i]);
            } else {
                icon.setImageResource(nightIcons[i]);
            }

            contentLayout.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

            icon.setSelected(i == ReaderSettingsManager.getInstance().getSkinIndex());
            // The tag carries the position so the click handler can read the index back.
            icon.setTag(i);

            skinViews[i] = icon;

            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every icon first leaves exactly one selected, and the index is
                    // stored before the listener runs so it sees the new skin.
                    clearSelection();

                    int target = (Integer) view.getTag();

                    icon.setSelected(true);
                    ReaderSettingsManager.getInstance().setSkinIndex(target);

                    if (callback != null)
                        callback.onSkinChanged();
                }
            });
        }
    }

    /**
     * Call after the night mode or stored skin changes; it swaps artwork and selection without
     * rebuilding the items.
     */
    public void refreshSkins() {
        int mode = NightModeUtils.getMode();

        for (int i = 0; i < skinViews.length; i++) {
            ImageView icon = skinViews[i];

            if (mode == 0) {
                icon.setImageResource(dayIcons[i]);
            } else {
                icon.setImageResource(nightIcons[i]);
            }

            //更新新选中主题
            icon.setSelected(i == ReaderSettingsManager.getInstance().getSkinIndex());
        }
    }

    private void clearSelection() {
        for (int i = 0, size = skinViews.length; i < size; i++) {
            skinViews[i].setSelected(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places direct children side by side: each starts after the previous one's measured width
        // plus itemSpacing but stretches to the full right edge.
        int _left = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.layout(_left, 0, right - left, bottom - top);
            _left += child.getMeasuredWidth() + itemSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth() is the size from the last layout, zero before the first, so the first measure
        // gives a negative gap and falls back to 24 dp. Example: width 1000 and one child 600 wide
        // give (1000 - 600) / 4 = 100.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();

        View child = getChildAt(0);

        if (child != null) {
            int childWidth = child.getMeasuredWidth();
            //计算item必须的间距
            itemSpacing = (getWidth() - childCount * childWidth) / 4;
        }

        //如果计算间距出错，默认24dp
        if (itemSpacing <= 0) {
            itemSpacing = AdvertUtils.dpToPx(getContext(), 24.0);
        }
    }

    public void setOnCallBack(ThemeSkinLayout.OnSkinChangeListener callback) {
        this.callback = callback;
    }
}
