/*
 * Shows one author row: a shortened display name, a coloured level badge and an avatar, and opens
 * the author detail page on tap. Each field that may be empty hides its view rather than leaving
 * stale text from a recycled holder.
 */
package com.evronia.readfree.ui.bookstore;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.helper.TagColorHelper;
import com.evronia.readfree.model.BookStoreAuthorInfo;
import com.evronia.readfree.ui.holder.AuthorHolder;

import java.util.List;

public class AuthorBinder implements ItemBinder<AuthorHolder> {
    private List<BookStoreAuthorInfo.AuthList> authors;

    public AuthorBinder(List<BookStoreAuthorInfo.AuthList> authorList) {
        this.authors = authorList;
    }

    @Override
    public void bind(int position, AuthorHolder holder) {
        final BookStoreAuthorInfo.AuthList auth = authors.get(position);
        String name = auth.name;
        if (StringUtils.isNotNullOrEmpty(name)) {
            // Only the first of several comma-separated names is shown
            if (name.contains("，")) {
                name = name.split("，")[0];
            }
            holder.nameText.setText(name);
            holder.nameText.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(auth.level)) {
            // The colour is looked up for category 1 and the level text, then painted onto the
            // badge background. This cast requires the badge's background to be a
            // GradientDrawable, or it throws ClassCastException.
            int levelColor = TagColorHelper.getTagColor(holder.itemView.getContext(), 1, auth.level);
            ((GradientDrawable)holder.levelText.getBackground()).setColor(levelColor);
            holder.levelText.setText(auth.level);
            holder.levelText.setVisibility(View.VISIBLE);
        } else {
            holder.levelText.setVisibility(View.GONE);
        }
        FrescoUtils.setImageUrl(holder.avatarView, auth.cover);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", auth.userId);
                // The title passed on is the full, unsplit name, not the shortened text shown in
                // the row.
                bundle.putString("title", auth.name);
                ARouter.getInstance().build("/readfree/author/detail")
                        .with(bundle)
                        .navigation();
            }
        });
    }
}
