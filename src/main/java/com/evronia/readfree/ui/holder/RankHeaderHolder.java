/*
 * Holds the name, description and count views of a ranking heading, inflated from
 * bookstore_rank_header_layout without attaching it to parent. There is no bind method, so callers
 * write the text through the public fields.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.R;

public class RankHeaderHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView descText;
    public TextView countText;

    public RankHeaderHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_rankname);
        descText = itemView.findViewById(R.id.tv_rank_desc);
        countText = itemView.findViewById(R.id.tv_count);
    }

    public static RankHeaderHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_rank_header_layout, parent, false);
        return new RankHeaderHolder(itemView);
    }
}
