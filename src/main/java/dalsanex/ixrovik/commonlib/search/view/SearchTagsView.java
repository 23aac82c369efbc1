/*
 * Shows search-history entries as child tag views inside a TagsViewGroup and reports taps through
 * OnItemClickListener. setDataList rebuilds the children from HistoryInfo items, and
 * setDeleteIconsVisible switches every child between normal and delete mode. The tap handlers read
 * that mode from each child's delete area, so text taps are reported only while the delete icons
 * are hidden.
 */
package dalsanex.ixrovik.commonlib.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.payment.TagsViewGroup;

import java.util.List;

public class SearchTagsView extends TagsViewGroup {

    private OnItemClickListener itemClickListener;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int minItemWidth;

    public SearchTagsView(Context context) {
        super(context);
        initDimensions();
    }

    public SearchTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public SearchTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    /**
     * Converts the spacing and minimum width from dp to pixels with the view's context; every
     * constructor calls it after super.
     */
    private void initDimensions() {
        horizontalSpacing = DisplayUtils.dpToPx(getContext(), 10.0);
        verticalSpacing = DisplayUtils.dpToPx(getContext(), 5.0);
        minItemWidth = DisplayUtils.dpToPx(getContext(), 30.0);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListeners) {
        this.itemClickListener = itemClickListeners;
    }

    /**
     * Replaces all current children; the list must not be null, and entries whose name is null are
     * skipped, so the child count can be lower than the list size.
     */
    public void setDataList(List<HistoryInfo> list) {
        removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            final String name = list.get(i).getHistoryName();
            final int type = list.get(i).getType();
            if (name != null) {
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.search_item_history, null);
                final TextView mTextView = (TextView) view.findViewById(R.id.history_item_tv);
                final LinearLayout mDeleteLayout = (LinearLayout) view.findViewById(R.id.search_hiltory_ll_delete);
                // Names longer than 11 characters show their first 11 plus "...", e.g. a
                // 14-character name shows 11 characters then the ellipsis; the callbacks still
                // receive the full name.
                mTextView.setText(name.length() > 11 ? name.substring(0, 11) + "..." : name);

                mTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Any delete-area state other than GONE counts as delete mode, so text
                        // taps are ignored then.
                        if (itemClickListener != null && mDeleteLayout.getVisibility() == View.GONE) {
                            itemClickListener.onItemClick(name);
                        }

                    }
                });
                mDeleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the delete tap does nothing; otherwise the tag is
                        // removed from this view before the listener is told, with the full name
                        // and its type.
                        if (itemClickListener != null) {
                            SearchTagsView.this.removeView(view);
                            itemClickListener.onItemDelete(name, type);
                        }
                    }
                });

                addView(view);
            }

        }
    }

    public void setDeleteIconsVisible(boolean visible) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i).findViewById(R.id.search_hiltory_ll_delete);
            if (child != null) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String str);

        void onItemDelete(String str, int type);
    }
}
