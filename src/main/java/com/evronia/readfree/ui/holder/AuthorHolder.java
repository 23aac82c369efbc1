/*
 * Wraps one author row of bookstore_author_layout for a RecyclerView. create inflates the row
 * without attaching it to parent, and the constructor looks up the name, level and avatar views.
 * There is no bind method, so callers fill those views directly.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;

public class AuthorHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView levelText;
    public SimpleDraweeView avatarView;

    public AuthorHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_author_name);
        levelText = itemView.findViewById(R.id.tv_author_level);
        // The avatar is the view with id sv_anchor_cover.
        avatarView = itemView.findViewById(R.id.sv_anchor_cover);
    }

    public static AuthorHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_author_layout, parent, false);
        return new AuthorHolder(itemView);
    }
}
