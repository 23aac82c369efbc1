/*
 * Lists books under a filter header, and shows a single placeholder row instead of books whenever
 * the data list is empty. The header holder draws the filters plus the current classify id, sort
 * and order, which updateHeader and setFilters change. The placeholder row's look follows
 * stateCode, which getAdIndex or refreshNetworkState set before each triggers a full rebind. A
 * reload tap on the placeholder is passed on to the RetryListener.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;

import com.evronia.readfree.base.FeedAdvertAdapter;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.model.Filter;
import com.evronia.readfree.ui.holder.BookListHolder;
import com.evronia.readfree.ui.holder.ClassifyFilterHolder;
import com.evronia.readfree.ui.holder.LoadingViewHolder;
import com.evronia.readfree.widget.LoadingOrEmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter2 extends FeedAdvertAdapter<Book> implements LoadingOrEmptyLayout.OnReloadClickListener {

    /**
     * Header selection defaults, kept until updateHeader is called.
     */
    private int sortType = 0;
    private int orderType = 1;
    private long classifyId;
    // 0 content, 1 loading, 2 empty, 3 network error
    private int stateCode = 0;

    private RetryListener listener;
    private List<Filter> filters = new ArrayList<>();

    public BookListAdapter2(Context context, List<Book> data, RetryListener listener) {
        super(context, data, true);
        this.listener = listener;
        setHeaderEnabled(true);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return ClassifyFilterHolder.create(parent);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClassifyFilterHolder) holder).bind(filters, classifyId, sortType, orderType);
    }

    public void updateHeader(long classifyId, int sortType, int orderType) {
        this.classifyId = classifyId;
        this.sortType = sortType;
        this.orderType = orderType;
        // Only position 0 is rebound, the slot this code treats as the header; book rows are left
        // alone.
        notifyItemChanged(0);
    }

    public void setFilters(List<Filter> filters, long classifyId) {
        this.classifyId = classifyId;
        this.filters = filters;
        notifyDataSetChanged();
    }

    public void getAdIndex(int stateCode) {
        this.stateCode = stateCode;
        notifyDataSetChanged();
    }

    public void refreshNetworkState() {
        // With no network the placeholder shows the error layout; otherwise it shows the empty
        // layout, never content or loading.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            stateCode = 3;
        } else {
            this.stateCode = 2;
        }
        notifyDataSetChanged();
    }

    /**
     * A stateCode outside 0 to 3 leaves the layout as it was.
     */
    private void showState(LoadingOrEmptyLayout loadingOrEmptyLayout) {
        if (stateCode == 1) {
            loadingOrEmptyLayout.showLoadingLayout();
        } else if (stateCode == 2) {
            loadingOrEmptyLayout.showEmptyDataLayout();
        } else if (stateCode == 3) {
            loadingOrEmptyLayout.showNetErrorLayout();
        } else if (stateCode == 0) {
            loadingOrEmptyLayout.showContentLayout();
        }
    }

    @Override
    protected int getContentItemCount() {
        // Adds one row only when there are no books, making room for the placeholder; with 5 books
        // the base count is returned unchanged.
        return super.getContentItemCount() + (getDataCount() != 0 ? 0 : 1);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 9438) {
            LoadingViewHolder loadingViewHolder = LoadingViewHolder.create(parent);
            // The placeholder fills the space below the first child: a 1200px list whose first
            // child is 200px tall gives a 1000px loading view. With no children the full list
            // height is used.
            int headerHeight = parent.getChildAt(0) != null ? parent.getChildAt(0).getHeight() : 0;
            loadingViewHolder.setLoadingHeight(parent.getHeight() - headerHeight);
            return loadingViewHolder;
        }
        return BookListHolder.create(parent);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getDataItemViewType(position) == 9438) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The adapter itself is the reload listener, so a tap ends up in onReload.
            loadingViewHolder.setReloadListener(this);
            showState(loadingViewHolder.getLoadingLayout());
        } else {
            ((BookListHolder) holder).bind(getItem(position));
        }
    }

    @Override
    protected int getDataItemViewType(int position) {
        if (getDataCount() == 0) {
            return 9438;
        }
        return 438;
    }

    @Override
    public void onReload() {
        if (listener != null) {
            listener.onRetry();
        }
    }

    public interface RetryListener {
        void onRetry();
    }
}
