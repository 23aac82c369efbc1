package com.evronia.readfree.ui.bookstore;

import androidx.recyclerview.widget.RecyclerView;

// Binds the data at a list position to a view holder
public interface ItemBinder<VH extends RecyclerView.ViewHolder> {
    void bind(int position, VH holder);
}
