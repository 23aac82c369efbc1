/*
 * Shows the add-book tile in the bookshelf list. Clicks do nothing until bindClickListener is
 * called. After that, a tap posts an AddBookClickEvent and then an AddBookNavigateEvent on the
 * default EventBus, so subscribers receive them in that order.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.R;
import com.evronia.readfree.event.AddBookClickEvent;
import com.evronia.readfree.event.AddBookNavigateEvent;

import org.greenrobot.eventbus.EventBus;

public class StackAddViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout container;

    public StackAddViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.layout_container);
    }

    public static StackAddViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stack_book_child_add, parent, false);
        return new StackAddViewHolder(view);
    }

    /**
     * Each call replaces the container's previous click listener rather than adding another.
     */
    public void bindClickListener() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new AddBookClickEvent());
                EventBus.getDefault().post(new AddBookNavigateEvent());
            }
        });
    }
}
