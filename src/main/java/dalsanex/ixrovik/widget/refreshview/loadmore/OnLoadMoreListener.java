/*
 * Callback invoked once a scrolled container has reached its end.
 */
package dalsanex.ixrovik.widget.refreshview.loadmore;

public interface OnLoadMoreListener {

    void onLoadMore();
}
