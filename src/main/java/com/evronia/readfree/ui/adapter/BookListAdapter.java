/*
 * BaseAdapter that shows books in BookGridHolder views and reuses each holder through the row
 * view's tag. The title and author flags are fixed at construction and applied again on every
 * getView call.
 */
package com.evronia.readfree.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.holder.BookGridHolder;

import java.util.List;

public class BookListAdapter<T extends Book> extends BaseAdapter{

    /**
     * Held by reference; later changes to this list show up after notifyDataSetChanged.
     */
    private List<T> books;
    private boolean showTitle = true;
    private boolean showAuthor = true;

    public BookListAdapter(List<T> list) {
        this(list, true);
    }

    public BookListAdapter(List<T> list, boolean showTitle) {
        this(list, showTitle, true);
    }

    public BookListAdapter(List<T> list, boolean showTitle, boolean showAuthor) {
        this.books = list;
        this.showTitle = showTitle;
        this.showAuthor = showAuthor;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read books from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the book itself rather than from its position.
        return books.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookGridHolder holder;
        // The instanceof check sends a recycled view without a BookGridHolder tag to the branch
        // that creates a new holder.
        if(convertView != null && convertView.getTag() instanceof BookGridHolder) {
            holder = (BookGridHolder)convertView.getTag();
        } else {
            holder = BookGridHolder.create(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        }

        // Both flags are applied before bind because the holder may have been reused.
        holder.setTagSimple(showTitle);
        holder.setShowAuthor(showAuthor);
        T book = books.get(position);
        holder.bind(book);
        return convertView;
    }
}
