/*
 * Callback for a tap on a comment row, given its view and position.
 */
package dalsanex.ixrovik.comment.ui.adapter;

import android.view.View;

public interface OnCommentItemClickListener {
    void onItemClick(View view, int position);
}
