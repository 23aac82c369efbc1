/*
 * Holds the name, description and count views of a ranking heading. create inflates
 * bookstore_rank_header_layout without attaching it to parent, and callers fill the public fields.
 * It reads the same layout and view ids as RankHeaderHolder.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.R;

/**
 * 条目标题
 */
public class RankHeaderAltHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView descText;
    public TextView countText;

    public RankHeaderAltHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_rankname);
        descText = itemView.findViewById(R.id.tv_rank_desc);
        countText = itemView.findViewById(R.id.tv_count);
    }

    public static RankHeaderAltHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_rank_header_layout, parent, false);
        return new RankHeaderAltHolder(itemView);
    }
}
