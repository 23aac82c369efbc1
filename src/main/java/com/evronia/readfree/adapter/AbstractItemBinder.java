/*
 * Abstract base for item binders; it adds nothing to ItemBinder.
 */
package com.evronia.readfree.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractItemBinder<VH extends RecyclerView.ViewHolder> implements ItemBinder<VH> {

}
