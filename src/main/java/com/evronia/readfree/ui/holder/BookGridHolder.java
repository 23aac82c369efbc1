/*
 * Shows a book as a grid cell. create inflates item_book_grid_layout, the constructor caches its
 * views, and bind fills the name, author, one tag and the cover, then makes the whole cell open
 * book details by id. Two flags, tagSimple and showAuthor (both true by default), steer bind, so
 * their setters must be called before bind to affect the cell.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.TagUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.model.Book;

/**
 * 二级书籍网格布局
 */
public class BookGridHolder extends BaseViewHolder {

    public SimpleDraweeView coverView;
    public ImageView stateIcon;
    public TextView tagText;
    public TextView nameText;
    public RelativeLayout containerLayout;
    public TextView authorText;

    /**
     * When true, the tag comes from TagUtils.findDefaultTag; when false, it comes from a lookup by
     * the typesOneZeroTwoToOneTwenty type set.
     */
    private boolean tagSimple = true;
    /**
     * When false, the author line stays GONE even if the book has an author.
     */
    private boolean showAuthor = true;

    public BookGridHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_book_cover);
        stateIcon = itemView.findViewById(R.id.iv_book_state);
        tagText = itemView.findViewById(R.id.tv_book_tag);
        nameText = itemView.findViewById(R.id.tv_book_name);
        containerLayout = itemView.findViewById(R.id.book_container);
        authorText = itemView.findViewById(R.id.tv_book_author);
    }

    public static BookGridHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book_grid_layout, parent, false);
        return new BookGridHolder(itemView);
    }

    public void bind(Book item) {
        // A null name is shown as an empty string, so a recycled cell does not keep the previous
        // title.
        nameText.setText(item.getName() != null ? item.getName() : "");

        if (showAuthor && !TextHelper.isEmptyOrNull(item.getAuthor())) {
            String author = item.getAuthor();
            // 中文逗号分割，取第一个
            if (author.contains("，")) {
                // Only the part before the first full-width comma is kept; for example "A，B"
                // becomes "A".
                author = author.split("，")[0];
            }
            authorText.setText(author);
            authorText.setVisibility(View.VISIBLE);
        } else {
            authorText.setVisibility(View.GONE);
        }

        // 是否设置简单Tag规则
        if (tagSimple) {
            TagUtils.bindTagView(tagText, TagUtils.findDefaultTag(item.getTags()));
        } else {
            TagUtils.bindTagView(tagText, TagUtils.findTagByType(TagUtils.typesOneZeroTwoToOneTwenty, item.getTags()));
        }

        FrescoUtils.setImageUrl(coverView, item.getCover());
        // The click is bound on itemView itself, so it covers the whole cell, not just
        // containerLayout.
        ReadFreeRouter.bindBookDetailClick(itemView, item.getId());
    }

    public void setTagSimple(boolean tagSimple) {
        this.tagSimple = tagSimple;
    }

    public void setShowAuthor(boolean showAuthor) {
        this.showAuthor = showAuthor;
    }
}
