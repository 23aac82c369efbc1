/*
 * Lets a page be told that it has become visible to the user again.
 */
package dalsanex.ixrovik.commonlib.search;

/**
 * 页面重新对用户可见时的回调
 */
public interface UserVisibleCallback {
    void onUserVisible();
}
