/*
 * Holds the cover, name and author views of one shared book. create inflates
 * bookstore_share_layout without attaching it to parent, and the constructor looks the views up by
 * id. There is no bind method, so callers set image and text through the public fields.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;

public class ShareBookHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView coverView;
    public TextView nameText;
    public TextView authorText;

    public ShareBookHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_cover);
        nameText = itemView.findViewById(R.id.tv_bookname);
        authorText = itemView.findViewById(R.id.tv_author);
    }

    public static ShareBookHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.bookstore_share_layout, parent, false);
        return new ShareBookHolder(itemView);
    }
}
