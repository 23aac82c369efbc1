/*
 * Shows one recommended book: cover, name, a cleaned-up description, first author, first type,
 * reader count and tags, and opens the book detail page on tap. Text is passed through removal of
 * markup and the shared formatting helpers before it is displayed. The tag row decides whether the
 * name may be ellipsized.
 */
package com.evronia.readfree.ui.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TagUtils;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.model.BookRecommInfo;
import com.evronia.readfree.ui.holder.HotBookHolder;

import java.util.List;

public class BookRecommBinder implements ItemBinder<HotBookHolder> {
    private List<BookRecommInfo.BookListInfo> books;

    public BookRecommBinder(List<BookRecommInfo.BookListInfo> bookList) {
        this.books = bookList;
    }

    @Override
    public void bind(int position, HotBookHolder holder) {
        final BookRecommInfo.BookListInfo book = books.get(position);
        FrescoUtils.setImageUrl(holder.coverView, book.cover);

        // A null name becomes an empty string so a recycled row does not keep the previous book's
        // title.
        String name = book.name == null ? "" : book.name;
        holder.nameText.setText(name);
        holder.nameText.requestLayout();
        String desc = "";
        // The recommendation reason wins over the plain description; with neither, desc stays
        // empty and the row shows blank text.
        if (StringUtils.isNotNullOrEmpty(book.recReason)) {
            desc = book.recReason;
        } else if (StringUtils.isNotNullOrEmpty(book.desc)) {
            desc = book.desc;
        }
        // Strip HTML tags and line breaks before formatting
        desc = StringUtils.toHalfWidth(desc.replaceAll("\\<.*?>|\\n", ""));
        desc = StringUtils.normalizePunctuation(desc);
        StringBuilder descBuilder = new StringBuilder(desc);
        StringUtils.trimSpaces(descBuilder);
        holder.descText.setText(descBuilder);

        String author = book.author;
        if (StringUtils.isNotNullOrEmpty(author)) {
            // As for author rows, only the text before the first full-width comma is kept.
            if (author.contains("，")) {
                author = author.split("，")[0];
            }
            holder.authorText.setText(author);
            holder.authorText.setVisibility(View.VISIBLE);
        } else {
            holder.authorText.setVisibility(View.GONE);
        }

        setFirstType(holder.typeText, book.type);

        // Zero or negative counts hide the line; otherwise the count is formatted by
        // formatCountUnitsInt and inserted into the read-count string.
        if (book.readers > 0L) {
            holder.hotText.setVisibility(View.VISIBLE);
            holder.hotText.setText(
                    holder.itemView.getContext().getString(
                            R.string.reader_book_store_read_count,
                            TextFormatUtils.formatCountUnitsInt((double) book.readers)));
        } else {
            holder.hotText.setVisibility(View.GONE);
        }

        if (book.contentState == 1) {
            holder.stateText.setVisibility(View.GONE);
        } else {
            holder.stateText.setVisibility(View.GONE);
        }

        // The default tag and the tag of the typeOneTwentyOne type are both handed to showTags,
        // which fills tagContainer.
        TagUtils.showTags(holder.tagContainer,
                TagUtils.findDefaultTag(book.tags), TagUtils.findTagByType(TagUtils.typeOneTwentyOne, book.tags));

        // This must follow showTags because it reads the container's new child count: with tags
        // present the name is not ellipsized, and without tags it is cut at the end.
        if (holder.tagContainer.getChildCount() > 0) {
            holder.nameText.setEllipsize(null);
        } else {
            holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/readfree/book/detail")
                        .withLong("id", book.id)
                        .navigation();
            }
        });
    }

    /**
     * Shows only the part before the first ASCII comma: "Fantasy,Urban" shows "Fantasy". A type
     * that starts with a comma, has no comma, or is empty or null is shown as given.
     */
    private void setFirstType(TextView textView, String type) {
        if (StringUtils.isNotEmpty(type) && type.indexOf(",") > 0) {
            String[] typeArr = type.split(",");
            if (typeArr.length > 0) {
                textView.setText(typeArr[0]);
            } else {
                textView.setText(type);
            }
        } else {
            textView.setText(type);
        }
    }
}
