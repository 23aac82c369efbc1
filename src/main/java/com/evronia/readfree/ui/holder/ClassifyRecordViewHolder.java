/*
 * Caches the name text, detail text and ClassifyRecordLayout of one list row so an adapter can
 * fill them through public fields. create inflates the row with the parent for layout params but
 * without attaching it, leaving attachment to RecyclerView.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.R;
import com.evronia.readfree.widget.ClassifyRecordLayout;

public class ClassifyRecordViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView detailView;
    public ClassifyRecordLayout recordLayout;

    public ClassifyRecordViewHolder(View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.tv_classify_name);
        detailView = itemView.findViewById(R.id.tv_classify_detail);
        recordLayout = itemView.findViewById(R.id.rl_layout);
    }

    public static ClassifyRecordViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network_liter, parent, false);
        return new ClassifyRecordViewHolder(view);
    }
}
