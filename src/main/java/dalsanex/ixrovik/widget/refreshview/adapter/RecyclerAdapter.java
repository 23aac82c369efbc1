/*
 * Positions run through the wrapped adapter's items first, then the footers in the order they were
 * added. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder each split on that
 * boundary. footerViews and footerTypes are parallel lists that share an index, and each footer
 * takes a fresh negative type from a counter that only goes down.
 */
package dalsanex.ixrovik.widget.refreshview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows footer views after its items. Footer view types are negative, so the
 * wrapped adapter's types must not be.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private List<View> footerViews = new ArrayList<>();
    private List<Integer> footerTypes = new ArrayList<>();
    /**
     * The next footer type to hand out: -1, then -2, -3 and so on, which keeps footer types below
     * any type of the wrapped adapter.
     */
    private int nextFooterType = -1;

    public RecyclerAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        // Any change in the wrapped adapter refreshes the whole list, footers included.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        // Example: adding A and then B gives them types -1 and -2. Removing A and then adding C
        // gives C type -3, so a type is never reused.
        footerTypes.add(nextFooterType--);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index >= 0) {
            footerViews.remove(index);
            // This is removed at the same index as the view, so the two lists stay aligned.
            footerTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = adapter.getItemCount();
        if (position >= count) {
            // Example: with 3 items and 2 footers, position 4 maps to footer index 1 and returns
            // the second footer's type.
            return footerTypes.get(position - count);
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            // The type is looked up to its index, and the footer view at that index becomes the
            // holder's item view. ViewHolder is abstract, so an empty anonymous subclass is
            // needed.
            return new RecyclerView.ViewHolder(footerViews.get(footerTypes.indexOf(viewType))) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions get no bind, so their views are shown as they were added.
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
