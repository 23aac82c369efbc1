package dalsanex.ixrovik.widget.refreshview.loadmore;

/**
 * 默认的加载更多尾部
 */
public class LoadMoreFooter implements LoadMoreFooter2 {
}
