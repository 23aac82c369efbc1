/*
 * Holds one advertisement row for a RecyclerView. create inflates the row layout without attaching
 * it to the parent, and the constructor looks up the AdvertTextLayout so the adapter can fill it
 * through the public adView field.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.advert.text.AdvertTextLayout;

import com.evronia.readfree.R;

public class AdvertViewHolder extends RecyclerView.ViewHolder {
    public AdvertTextLayout adView;

    public AdvertViewHolder(View itemView) {
        super(itemView);
        adView = itemView.findViewById(R.id.atl_layout);
    }

    public static AdvertViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stack_book_child_ad, parent, false);
        return new AdvertViewHolder(view);
    }
}
