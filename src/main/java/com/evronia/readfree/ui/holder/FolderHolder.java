/*
 * Shows one book folder: its title, description, book count and a grid of its books, plus a gap
 * view whose visibility follows hasMore. bind builds a new BookListAdapter from folder.list on
 * every call and binds the folder click, with id and name, to the container layout.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.model.BookFolder;
import com.evronia.readfree.ui.adapter.BookListAdapter;

public class FolderHolder extends BaseViewHolder {

    public TextView titleText;
    public TextView descText;
    public TextView countText;
    public LinearLayout tagIntoLayout;
    public RelativeLayout containerLayout;
    public View gapView;
    public GridView gridView;


    public FolderHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_tag_title);
        descText = itemView.findViewById(R.id.tv_tag_desc);
        countText = itemView.findViewById(R.id.tv_tag_count);
        tagIntoLayout = itemView.findViewById(R.id.layout_tag_into);
        containerLayout = itemView.findViewById(R.id.layout_container);
        gapView = itemView.findViewById(R.id.view_driver_gap);
        gridView = itemView.findViewById(R.id.gridView);
    }

    public static FolderHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book_folder_grid_layout, parent, false);
        return new FolderHolder(itemView);
    }

    public void bind(BookFolder.FolderList folder, boolean hasMore) {
        titleText.setText(folder.name);
        descText.setText(folder.desc);
        // Appending "" turns the count into a String, so setText treats it as text. If bookCounts
        // is an int, passing it directly would be looked up as a string resource id.
        countText.setText(folder.bookCounts + "");
        // When hasMore is true the gap is shown; when false it is set to GONE, so it takes no
        // space.
        gapView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        // 适配器设置
        BookListAdapter adapter = new BookListAdapter(folder.list);
        gridView.setAdapter(adapter);
        ReadFreeRouter.bindFolderClick(containerLayout, folder.id, folder.name);
    }
}
