/*
 * Holds the views of one book under a hot topic. create inflates bookstore_hot_layout without
 * attaching it, and the constructor caches the cover, name, description, author, type, heat, state
 * and tag container views. Nothing here binds data, so text, cover and tags are set by whoever
 * holds the public fields. Any value a reused row should not keep has to be reset there as well.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;

/**
 * 热门主题下Holder
 */

public class HotBookHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView coverView;
    public TextView nameText;
    public TextView descText;
    public TextView authorText;
    public TextView typeText;
    public TextView hotText;
    public TextView stateText;
    public LinearLayout tagContainer;

    public static HotBookHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_hot_layout, parent, false);
        return new HotBookHolder(itemView);
    }

    public HotBookHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_cover);
        nameText = itemView.findViewById(R.id.tv_book_name);
        descText = itemView.findViewById(R.id.tv_book_desc);
        authorText = itemView.findViewById(R.id.tv_book_author);
        typeText = itemView.findViewById(R.id.tv_book_type);
        hotText = itemView.findViewById(R.id.tv_book_hot);
        stateText = itemView.findViewById(R.id.tv_book_state);
        tagContainer = itemView.findViewById(R.id.tag_container_ll);
    }
}
