/*
 * Holds a single title view for a section heading. create inflates bookstore_hot_header_layout
 * without attaching it to parent, and callers set titleText directly, since there is no bind
 * method.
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

public class HotHeaderHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public HotHeaderHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_title);
    }

    public static HotHeaderHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_hot_header_layout, parent, false);
        return new HotHeaderHolder(itemView);
    }
}
