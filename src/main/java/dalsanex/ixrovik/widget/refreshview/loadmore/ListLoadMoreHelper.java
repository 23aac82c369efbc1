/*
 * Connects a ListView to load-more behaviour. attachFooter stores the list, then hands the footer
 * attacher a creator that inflates a footer layout, adds it to the list and keeps the view, so
 * that hideFooter and showFooter can later remove and re-add that same view. setLoadMoreListener
 * installs a scroll listener and a selection listener, and each calls onLoadMore when the last row
 * is visible. attachFooter must run before hideFooter or showFooter, because they read the list it
 * stores; until a footer has been created they change nothing.
 */
package dalsanex.ixrovik.widget.refreshview.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class ListLoadMoreHelper implements LoadMoreStrategy {
    private ListView listView;
    /**
     * The single footer made by createFooterView; it stays null until the attacher asks for one,
     * which keeps hideFooter and showFooter from doing anything.
     */
    private View footerView;

    @Override
    public boolean attachFooter(View container, final LoadMoreFooter2.FooterAttacher footerAttacher, final View.OnClickListener clickListener) {
        final ListView list = (ListView) container;
        listView = list;

        if (footerAttacher != null) {
            final Context context = list.getContext().getApplicationContext();

            footerAttacher.attach(new LoadMoreFooter2.FooterViewCreator() {
                @Override
                public View createFooterView(int resId) {
                    View footer = LayoutInflater.from(context)
                            .inflate(resId, list, false);
                    footerView = footer;
                    return addFooter(footer);
                }

                public View addFooter(View view) {
                    list.addFooterView(view);
                    return view;
                }
            }, clickListener);

            // True only tells the caller an attacher was given; whether the attacher actually
            // created a footer is up to it.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setLoadMoreListener(View container, final OnLoadMoreListener listener) {
        final ListView list = (ListView) container;
        list.setOnScrollListener(new ListScrollListener(listener));
        list.setOnItemSelectedListener(new ListItemSelectedListener(listener));
    }

    @Override
    public void hideFooter() {
        // The count covers every footer on the list, not just this one, and the check keeps
        // removal from running when no footer is present.
        if (listView.getFooterViewsCount() > 0 && footerView != null) {
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public void showFooter() {
        // Adds only when the list has no footers at all, so repeated showFooter calls never add
        // the view twice.
        if (listView.getFooterViewsCount() <= 0 && footerView != null) {
            listView.addFooterView(footerView);
        }
    }

    private static class ListScrollListener implements AbsListView.OnScrollListener {
        private OnLoadMoreListener listener;
        public ListScrollListener(OnLoadMoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // getCount includes footers; with 20 rows and one footer the count is 21, so the
                // check passes once position 20, the footer, is visible.
                if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private class ListItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private OnLoadMoreListener listener;

        public ListItemSelectedListener(OnLoadMoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The same end test runs when the selection moves, for example by key navigation,
            // which can reach the end without a scroll stop.
            if (parent.getLastVisiblePosition() + 1 == parent.getCount()) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
