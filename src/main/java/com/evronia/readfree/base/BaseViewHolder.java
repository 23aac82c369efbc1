/*
 * Base RecyclerView holder that keeps the item view's context in mContext for subclasses to use
 * when binding.
 */
package com.evronia.readfree.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * app base viewHolder.
 */

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }
}
