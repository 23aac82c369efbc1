/*
 * Holds the cover and name views of one ranked book. create inflates bookstore_rank_layout without
 * attaching it to parent, and callers fill the public fields. It uses the same layout and view ids
 * as RankBookHolder.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;

public class RankBookAltHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView coverView;
    public TextView nameText;

    public RankBookAltHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_cover);
        nameText = itemView.findViewById(R.id.tv_bookname);
    }

    public static RankBookAltHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_rank_layout, parent, false);
        return new RankBookAltHolder(itemView);
    }
}
