/*
 * Measures a vertical or horizontal list by measuring its items one by one, so the RecyclerView
 * can size itself to its content when a dimension is not exact. onMeasure adds each item's
 * main-axis size and takes the cross-axis size from the first item, stopping once any size limit
 * is reached. childSize holds the last measured item and is reused whenever an item cannot be
 * measured; setOrientation clears it. markLayoutParamsDirty sets a private layout-params flag by
 * reflection, turning itself off for all instances after one failure.
 */
package dalsanex.ixrovik.commonlib.search.manager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * When true, no item is measured and the current childSize is counted for every item.
     */
    private boolean measureDisabled;
    private RecyclerView recyclerView;
    private int orientation;
    private Rect tempRect = new Rect();
    /**
     * Width and height of the most recently measured item, reused as the size of items that are
     * not measured.
     */
    private int[] childSize = new int[2];

    /**
     * Static, so the field lookup and the on/off flag below are shared by every instance.
     */
    private static Field dirtyFlagField;
    private static boolean reflectionEnabled = true;

    /**
     * Main-axis size used to seed childSize before any item has been measured.
     */
    private int defaultSize;

    /**
     * A size of 0 in UNSPECIFIED mode lets a child choose its own size along the list's axis.
     */
    public static int makeUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, final int widthSpec, final int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        final boolean hasWidthLimit = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasHeightLimit = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        final boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;
        final int unspecified = makeUnspecifiedSpec();

        // With both sizes fixed, nothing depends on content, so the normal measure pass is used.
        if (widthExact && heightExact) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean vertical = getOrientation() == VERTICAL;

        // Seeds childSize only while it is still zero in both entries, so a size measured earlier
        // carries over between passes.
        initChildSize(widthSize, heightSize, vertical);

        // Clears the recycler's scrap and cached views before items are fetched for measuring.
        recycler.clear();
        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();
        int width = 0;
        int height = 0;
        // Example: vertical list with AT_MOST height 300 and items 120 high gives 120, 240, 360,
        // and the loop stops after the third item; padding is then added and the total is clamped
        // to 300.
        for (int i = 0; i < adapterItemCount; ++i) {
            if (vertical) {
                if (!measureDisabled) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, widthSize, unspecified, childSize);
                    } else {
                        // Positions past the state's item count are not measured, so the previous
                        // item's childSize is counted for them.
                        onItemBound(i);
                    }
                }
                height += childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
                if (hasHeightLimit && height >= heightSize) {
                    break;
                }
            } else {
                if (!measureDisabled) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecified, heightSize, childSize);
                    } else {
                        onItemBound(i);
                    }
                }
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
                if (hasWidthLimit && width >= widthSize) {
                    break;
                }
            }
        }
        // Exact specs win; otherwise padding is added and the result is clamped to any AT_MOST
        // limit.
        if (widthExact) {
            width = widthSize;
        } else {
            width += getPaddingLeft() + getPaddingRight();
            if (hasWidthLimit) {
                width = Math.min(width, widthSize);
            }
        }
        if (heightExact) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (hasHeightLimit) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
        // Over-scroll mode is changed only while a RecyclerView reference is held.
        if (recyclerView != null) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                // content reaching the size limit keeps over-scrolling, content that fits disables it
                boolean hintOut = false;
                if (vertical) {
                    if (hasHeightLimit && height >= heightSize) {
                        hintOut = true;
                    }
                } else {
                    if (hasWidthLimit && width >= widthSize) {
                        hintOut = true;
                    }
                }
                ViewCompat.setOverScrollMode(recyclerView,
                        hintOut ? ViewCompat.OVER_SCROLL_ALWAYS : ViewCompat.OVER_SCROLL_NEVER);
            }
        }
    }

    private void initChildSize(final int widthSize, final int heightSize, final boolean vertical) {
        if (childSize[0] == 0 && childSize[1] == 0) {
            if (vertical) {
                childSize[0] = widthSize;
                childSize[1] = defaultSize;
            } else {
                childSize[0] = defaultSize;
                childSize[1] = heightSize;
            }
        }
    }

    @Override
    public void setOrientation(final int orientation) {
        // Clearing childSize stops the other axis's old estimate being reused. The null check
        // covers a call made from the superclass constructor, which runs before this class's field
        // initializers.
        if (childSize != null && getOrientation() != orientation) {
            childSize[0] = 0;
            childSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    @SuppressWarnings("deprecation")
    private void onItemBound(final int position) {
    }

    @SuppressWarnings("deprecation")
    private void measureChild(final RecyclerView.Recycler recycler, final int position, final int widthSize, final int heightSize, int[] size) {
        final View child;
        try {
            // On IndexOutOfBoundsException the method returns with size untouched, so the caller
            // counts the previous item's size again.
            child = recycler.getViewForPosition(position);
        } catch (final IndexOutOfBoundsException e) {
            return;
        }

        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;

        // The flag is set before the decoration insets are computed for this child.
        markLayoutParamsDirty(p);

        calculateItemDecorationsForChild(child, tempRect);

        final int hDecoration = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // Each spec is derived from the given size minus padding, margins and decorations; the
        // scroll-axis flag lets a child wrap its content along the list's axis.
        final int childWidthSpec = getChildMeasureSpec(widthSize, hPadding + hMargin + hDecoration, p.width, canScrollHorizontally());
        final int childHeightSpec = getChildMeasureSpec(heightSize, vPadding + vMargin + vDecoration, p.height, canScrollVertically());

        child.measure(childWidthSpec, childHeightSpec);

        // Stored sizes include decorations and margins, so summing them gives the space the items
        // take in the list.
        size[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        size[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        // Set again after measuring so the regular layout pass recomputes the insets as well.
        markLayoutParamsDirty(p);

        // Returns the measured view to the pool, where a later layout can reuse it.
        recycler.recycleView(child);
    }

    private static void markLayoutParamsDirty(final RecyclerView.LayoutParams p) {
        // Sets the layout params' private insets flag through reflection;
        // reflection is turned off after the first failure.
        if (!reflectionEnabled) {
            return;
        }

        try {
            if (dirtyFlagField == null) {
                // Looked up once and cached in the static field for all later calls.
                dirtyFlagField = RecyclerView.LayoutParams.class.getDeclaredField("e");
                dirtyFlagField.setAccessible(true);
            }

            dirtyFlagField.set(p, true);
        } catch (NoSuchFieldException e) {
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    /**
     * Passes a null context to LinearLayoutManager; only subclasses can call it.
     */
    protected FullyLinearLayoutManager() {
        super(null);
    }
}
