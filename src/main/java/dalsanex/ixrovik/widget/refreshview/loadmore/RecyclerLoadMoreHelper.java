/*
 * Connects a RecyclerView whose adapter is a RecyclerAdapter to load-more behaviour. attachFooter
 * stores the adapter, then hands the footer attacher a creator that inflates a footer layout, adds
 * it to the adapter and keeps the view for showFooter and hideFooter. setLoadMoreListener adds a
 * scroll listener that calls onLoadMore once scrolling stops and the view cannot scroll further
 * down. attachFooter must run before the footer methods, since they use the adapter it stores.
 */
package dalsanex.ixrovik.widget.refreshview.loadmore;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import dalsanex.ixrovik.widget.refreshview.adapter.RecyclerAdapter;

public class RecyclerLoadMoreHelper implements LoadMoreStrategy {
    private RecyclerAdapter adapter;
    private View footerView;

    @Override
    public boolean attachFooter(View container, final LoadMoreFooter2.FooterAttacher footerAttacher, final View.OnClickListener clickListener) {
        final RecyclerView recyclerView = (RecyclerView) container;
        // The adapter must already be set on the view and be a RecyclerAdapter, or this cast
        // fails.
        adapter = (RecyclerAdapter) recyclerView.getAdapter();

        if (footerAttacher != null) {
            final Context context = recyclerView.getContext().getApplicationContext();

            footerAttacher.attach(new LoadMoreFooter2.FooterViewCreator() {
                @Override
                public View createFooterView(int resId) {
                    View footer = LayoutInflater.from(context)
                            .inflate(resId, recyclerView, false);
                    footerView = footer;
                    return addFooter(footer);
                }

                public View addFooter(View view) {
                    // RecyclerView itself has no footer API, so the footer is held by the adapter.
                    adapter.addFooterView(view);
                    return view;
                }
            }, clickListener);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showFooter() {
        // Re-adds only when the adapter reports no footers, so repeated calls do not duplicate the
        // view.
        if (adapter.getFooterViewsCount() <= 0 && footerView != null) {
            adapter.addFooterView(footerView);

        }
    }

    @Override
    public void hideFooter() {
        if (adapter.getFooterViewsCount() > 0 && footerView != null) {
            adapter.removeFooterView(footerView);
        }
    }

    @Override
    public void setLoadMoreListener(View container, final OnLoadMoreListener listener) {
        final RecyclerView recyclerView = (RecyclerView) container;
        // addOnScrollListener appends rather than replaces, so each call adds another listener and
        // another onLoadMore per stop.
        recyclerView.addOnScrollListener(new RecyclerScrollListener(listener));
    }

    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        private OnLoadMoreListener listener;
        public RecyclerScrollListener(OnLoadMoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checking only at the idle state fires once per scroll or fling instead of on every
            // scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isAtEnd(recyclerView)) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        }

        /**
         * The end means no further scrolling down is possible; a list whose items all fit on
         * screen is therefore always at its end.
         */
        private boolean isAtEnd(RecyclerView recyclerView) {
            return !canScrollDown(recyclerView);
        }

        private boolean canScrollDown(RecyclerView recyclerView) {
            // Below API 14 a view that cannot scroll still counts as scrollable while scrollY is
            // under its height, e.g. scrollY 0 and height 800 returns true.
            if (Build.VERSION.SDK_INT < 14) {
                if (ViewCompat.canScrollVertically(recyclerView, 1)) {
                    return true;
                } else {
                    return recyclerView.getScrollY() < recyclerView.getHeight();
                }
            } else {
                return ViewCompat.canScrollVertically(recyclerView, 1);
            }
        }
    }
}
