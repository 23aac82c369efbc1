/*
 * A single no-argument action, run through execute.
 */
package dalsanex.ixrovik.widget.refreshview.loadmore;

public interface LoadMoreAction {

    void execute();
}
