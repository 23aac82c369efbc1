/*
 * Contract for filling a RecyclerView view holder at an adapter position.
 */
package com.evronia.readfree.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemBinder<VH extends RecyclerView.ViewHolder> {

    void bind(int position, VH holder);
}
