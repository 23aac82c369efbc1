/*
 * Shows one book of a ranking as cover and name and opens its detail page on tap. The click reads
 * the list again at the captured position.
 */
package com.evronia.readfree.ui.bookstore;

import android.view.View;

import dalsanex.ixrovik.commonlib.utils.FrescoUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.model.BookStoreRankInfo;
import com.evronia.readfree.ui.holder.RankBookAltHolder;

import java.util.List;

public class RankBookBinder implements ItemBinder<RankBookAltHolder> {
    private List<BookStoreRankInfo.BookList> rankBooks;
    public RankBookBinder(List<BookStoreRankInfo.BookList> rankBooks) {
        this.rankBooks = rankBooks;
    }

    @Override
    public void bind(final int position, RankBookAltHolder holder) {
        FrescoUtils.setImageUrl(holder.coverView, rankBooks.get(position).cover);
        holder.nameText.setText(rankBooks.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up at click time, so if the list changes after binding, the tap
                // opens the book now at that index.
                ARouter.getInstance().build("/readfree/book/detail")
                        .withLong("id", rankBooks.get(position).id)
                        .navigation();
            }
        });
    }
}
