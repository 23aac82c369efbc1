/*
 * Holds the cover and name views of one ranked book, inflated from bookstore_rank_layout without
 * attaching it to parent. There is no bind method, so callers set the image and text through the
 * public fields.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;

public class RankBookHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView coverView;
    public TextView nameText;

    public RankBookHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_cover);
        nameText = itemView.findViewById(R.id.tv_bookname);
    }

    public static RankBookHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_rank_layout, parent, false);
        return new RankBookHolder(itemView);
    }
}
