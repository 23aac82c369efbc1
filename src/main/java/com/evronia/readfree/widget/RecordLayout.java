/*
 * Shows reading-history records as a row of overlapping book covers. The covers alternate between
 * a full and a smaller size, sit on the bottom edge and are centered across the screen width.
 * addHistoryDatas rebuilds the children from a list and reuses cached item views. onMeasure gives
 * each child its size, and onLayout places the children from those measured sizes through
 * getContentWidth. The isEditMode flag is shared by the click handlers, setEditMode and the
 * rebuild: it decides whether delete icons show and whether a tap opens the reader.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoadUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.model.History;
import com.evronia.readfree.ui.activity.ReaderActivity;

import java.util.List;

public class RecordLayout extends FrameLayout {
    /**
     * Inflated item views keyed by history index. They are kept across rebuilds, so a later call
     * reuses the view at the same position instead of inflating it again.
     */
    private SparseArray<View> mChildViewSparseArray = new SparseArray<>(4);
    private boolean isEditMode;
    private int mNormalWidth;
    private int mNormalHeight;
    private int mScaleWidth;
    private int mScaleHeigth;
    private OnRecordClickListener mClickListener;

    /**
     * Callbacks to the host. onDeletedRecord receives the book id of the record whose delete icon
     * was tapped. onLongClickRecord fires only when a long press switches edit mode on.
     */
    public interface OnRecordClickListener{
        void onDeletedRecord(long pos);

        void onLongClickRecord();
    }

    public RecordLayout(Context context) {
        this(context, null);
    }

    public RecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Full size is 93x131 dp and the smaller size is 81x113 dp. onLayout and getContentWidth
        // tell the two apart by comparing measured widths with these values.
        mNormalWidth = DisplayUtils.dpToPx(context, 93.0);
        mNormalHeight = DisplayUtils.dpToPx(context, 131.0);
        mScaleWidth = DisplayUtils.dpToPx(context, 81.0);
        mScaleHeigth = DisplayUtils.dpToPx(context, 113.0);
    }

    public void addHistoryDatas(List<History> histories) {
        removeAllViews();
        // Walks the list backwards, so the last history becomes child 0 and the first history is
        // added last, which FrameLayout draws on top.
        for (int i = histories.size() - 1; i >= 0; i--) {
            View itemView = mChildViewSparseArray.get(i);
            if (itemView == null) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_stack_record, this, false);
                mChildViewSparseArray.put(i, itemView);
            }
            addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final History history = histories.get(i);
            RecordDraweeView draweeView = (RecordDraweeView) itemView.findViewById(R.id.record_view);
            ImageView deletedIV = (ImageView) itemView.findViewById(R.id.iv_deleted);
            if (isEditMode) {
                deletedIV.setVisibility(View.VISIBLE);
            } else {
                deletedIV.setVisibility(View.GONE);
            }
            ImageLoadUtils.loadImageOrResource(draweeView, history.getBookCover(), R.drawable.img_bookshelf);
            // Listeners are set again on every rebuild, so a reused view captures the current
            // history object.
            draweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditMode) return;
                    Intent i = new Intent(getContext(), ReaderActivity.class);
                    i.putExtra("id", history.getBookId());
                    i.putExtra("resId", history.getLastResId());
                    i.putExtra("listpos", history.getReadPosition());
                    i.putExtra("playpos", history.getPlaypos());
                    getContext().startActivity(i);
                }
            });
            draweeView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Already editing: the press is consumed without notifying the listener again.
                    if (isEditMode) return true;
                    isEditMode = true;
                    if (mClickListener != null){
                        mClickListener.onLongClickRecord();
                    }
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        getChildAt(i).findViewById(R.id.iv_deleted).setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            });
            deletedIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null)
                        mClickListener.onDeletedRecord(history.getBookId());
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from the dimen_172 resource whatever the parent's height spec is.
        int height = MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.dimen_172),
                MeasureSpec.EXACTLY);
        setMeasuredDimension(width, height);
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int childW, childH;
            // Sizes alternate so that the last child, the first history, is always full size. With
            // 4 children, indices 3 and 1 are full and 2 and 0 are smaller; with 3 children,
            // indices 2 and 0 are full and 1 is smaller.
            if (count % 2 == 0) {
                if (i % 2 == 1) {
                    childW = mNormalWidth;
                    childH = mNormalHeight;
                } else {
                    childW = mScaleWidth;
                    childH = mScaleHeigth;
                }
            } else {
                if (i % 2 == 1) {
                    childW = mScaleWidth;
                    childH = mScaleHeigth;
                } else {
                    childW = mNormalWidth;
                    childH = mNormalHeight;
                }
            }
            child.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        // Centers the row against the screen width rather than this view's width, inside the
        // padding. For example, with a 360 px screen, no padding and 216 px of content, the first
        // cover starts at 72.
        int beginLeft = (DisplayUtils.getScreenWidth(getContext()) - getContentWidth() - getPaddingLeft()
                - getPaddingRight()) / 2 + getPaddingLeft();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Bottom-aligns each child in this view's coordinates. The first history is placed
            // leftmost, and each next cover starts 70% (smaller) or 73% (full) of the previous
            // width further right, drawn beneath it.
            child.layout(beginLeft, bottom - top - height, beginLeft + width, bottom - top);
            if (width == mScaleWidth) {
                beginLeft += Math.round(width * 0.70);
            } else {
                beginLeft += Math.round(width * 0.73);
            }
        }
    }

    /**
     * Adds the first history's full width plus 69% or 74% of each other cover, truncating after
     * each step. With one px per dp and covers full, smaller, full, this gives 93, then 148, then
     * 216. It reads measured widths, so it only gives a meaningful value after onMeasure.
     */
    private int getContentWidth() {
        int count = getChildCount();
        int contentWidth = 0;
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            if (i == count - 1) {
                contentWidth += width;
            } else {
                if (width == mScaleWidth) {
                    contentWidth = (int) (contentWidth + width * 0.69);
                } else {
                    contentWidth = (int) (contentWidth + width * 0.74);
                }
            }
        }
        return contentWidth;
    }

    /**
     * Updates the flag and the delete icons of the current children; views added later get their
     * icon state in addHistoryDatas.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).findViewById(R.id.iv_deleted).setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
    }

    public void setRecordClickListener(OnRecordClickListener listener){
        this.mClickListener = listener;
    }
}
