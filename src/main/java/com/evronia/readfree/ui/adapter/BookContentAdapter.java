/*
 * List adapter for books on top of BaseListAdapter. Each row is a BookListHolder switched into
 * category mode when it is created and shown with a divider line.
 */
package com.evronia.readfree.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.baseui.common.BaseListAdapter;

import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.holder.BookListHolder;

public class BookContentAdapter extends BaseListAdapter<Book>{

    public BookContentAdapter() {
        super(true);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        BookListHolder holder = BookListHolder.create(parent);
        // Category mode is set once per holder at creation and is not reset on rebind.
        holder.enableCategoryMode();
        return holder;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int contentPosition) {
        BookListHolder bookListHolder = (BookListHolder) holder;
        // The line flag is set again on every bind, since holders are reused.
        bookListHolder.setShowLine(true);
        bookListHolder.bind(items.get(contentPosition));
    }
}
