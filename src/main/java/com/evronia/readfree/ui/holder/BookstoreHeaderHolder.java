/*
 * Holds the bookstore header views. create inflates bookstore_header_layout without attaching it
 * to parent, and the constructor looks up the banner and the search, rank, man, woman and
 * book-list entries. There is no bind method, so filling the banner and handling taps is left to
 * the code that holds these public fields.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.widget.banner.BannerLayout;

import com.evronia.readfree.R;

public class BookstoreHeaderHolder extends RecyclerView.ViewHolder {

    public BannerLayout banner;
    public TextView searchText;
    public TextView rankText;
    public TextView manText;
    public TextView womanText;
    public TextView bookListText;

    public static BookstoreHeaderHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_header_layout, parent, false);
        return new BookstoreHeaderHolder(itemView);
    }

    public BookstoreHeaderHolder(View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.banner_layout_top);
        searchText = itemView.findViewById(R.id.tv_search);
        rankText = itemView.findViewById(R.id.tv_rank);
        manText = itemView.findViewById(R.id.tv_man);
        womanText = itemView.findViewById(R.id.tv_woman);
        bookListText = itemView.findViewById(R.id.tv_booklist);
    }
}
