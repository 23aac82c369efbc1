/*
 * Binds a section title and forwards taps on the row to a listener supplied by the caller.
 */
package com.evronia.readfree.ui.bookstore;

import android.view.View;

import com.evronia.readfree.ui.holder.HotHeaderHolder;

public class TextBinder implements ItemBinder<HotHeaderHolder> {
    private String text;
    private View.OnClickListener listener;

    public TextBinder(String text, View.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void bind(int position, HotHeaderHolder holder) {
        holder.titleText.setText(text);
        // The wrapper checks the listener at each click, so a null listener turns taps into
        // no-ops.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
