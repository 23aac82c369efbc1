/*
 * Shows one book in a ranking list. create inflates the row, and the constructor caches every
 * child view once. The adapter then calls bind for each book, which fills the name, cleaned
 * description, first author, first type, reader count, tag and state, and sets medal icons for the
 * top three positions. bind also loads the cover and wires the click that opens the book's detail.
 * Because rows are recycled, each branch in bind sets visibility both ways so no state is left
 * over from the previous book.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TagUtils;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.model.Book;

public class BookRankViewHolder extends BaseViewHolder {
    public ImageView rankingIcon;
    public SimpleDraweeView coverView;
    public ImageView stateIcon;
    public View dividerView;
    public TextView nameText;
    public TextView tagText;
    public TextView descText;
    public ImageView peopleIcon;
    public TextView authorText;
    public TextView typeText;
    public TextView stateText;
    public LinearLayout rightContainer;
    public TextView hotText;
    public ViewGroup titleContainer;

    /**
     * When showTags or showDivider is false, bind hides the tag view or the divider; both start
     * true.
     */
    private boolean showTags = true;
    private boolean showDivider = true;

    public BookRankViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_book_cover);
        stateIcon = itemView.findViewById(R.id.iv_book_state);
        rankingIcon = itemView.findViewById(R.id.iv_ranking_top);
        dividerView = itemView.findViewById(R.id.view_line);
        nameText = itemView.findViewById(R.id.tv_book_name);
        tagText = itemView.findViewById(R.id.tv_book_tag);
        descText = itemView.findViewById(R.id.tv_book_desc);
        peopleIcon = itemView.findViewById(R.id.iv_people);
        authorText = itemView.findViewById(R.id.tv_book_author);
        typeText = itemView.findViewById(R.id.tv_book_type);
        stateText = itemView.findViewById(R.id.tv_book_state);
        hotText = itemView.findViewById(R.id.tv_book_hot);
        rightContainer = itemView.findViewById(R.id.right_content_container);
        titleContainer = itemView.findViewById(R.id.title_container);
        // Caps the tag label at 65dp, converted to pixels for this screen, so a long tag is held
        // to that width.
        tagText.setMaxWidth(DisplayUtils.dpToPx(itemView.getContext(), 65.0));
    }

    public static BookRankViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_rank_list_layout, parent, false);
        return new BookRankViewHolder(itemView);
    }

    public void bind(Book book, int position) {
        // A null name becomes an empty string, so a recycled row never keeps the previous book's
        // title.
        nameText.setText(book.getName() != null ? book.getName() : "");
        nameText.requestLayout();
        if (StringUtils.isNotNullOrEmpty(book.getDesc())) {
            // Removes anything between angle brackets and every newline, so "<p>Hi</p>\nthere"
            // becomes "Hithere". The width and punctuation helpers and space trimming then run on
            // that result.
            String result = book.getDesc().replaceAll("\\<.*?>|\\n","");
            result = StringUtils.toHalfWidth(result);
            result = StringUtils.normalizePunctuation(result);
            StringBuilder descSpanBuilder = new StringBuilder(result);
            StringUtils.trimSpaces(descSpanBuilder);
            descText.setText(descSpanBuilder);
        } else {
            descText.setText("");
        }
        String authorName = book.getAuthor();
        if (StringUtils.isNotNullOrEmpty(authorName)) {
            // Keeps only the text before the first full-width comma, so "A，B" shows as "A". A null
            // or empty author hides the view.
            if (authorName.contains("\uff0c"))
                authorName = authorName.split("\uff0c")[0];
            authorText.setText(authorName);
            authorText.setVisibility(View.VISIBLE);
        } else {
            authorText.setVisibility(View.GONE);
        }
        String types = book.getType();
        setFirstTypeText(typeText, types);
        // The reader count shows only when it is positive; zero or a negative count hides it.
        if (book.getReaders() > 0) {
            hotText.setVisibility(View.VISIBLE);
            hotText.setText(itemView.getContext().getString(R.string.reader_book_store_read_count, TextFormatUtils.formatCountUnitsInt((double) book.getReaders())));
        } else {
            hotText.setVisibility(View.GONE);
        }
        if (showTags) {
            TagUtils.bindTagView(tagText, TagUtils.findTagByType(TagUtils.typesWithTwoOneOne, book.getTags()));
        } else {
            tagText.setVisibility(View.GONE);
        }

        // The state text is shown only for state 1.
        if (book.getState() == 1) {
            stateText.setVisibility(View.VISIBLE);
        } else {
            stateText.setVisibility(View.GONE);
        }

        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        // The right margin is reset to 0 before the position check, so a recycled row that once
        // showed a medal does not keep its 20dp gap. Positions 1 to 3 show their medal and set the
        // margin to 20dp; any other position hides the icon. Position is compared as given, so the
        // first-ranked book must be passed as 1.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleContainer.getLayoutParams();
        marginLayoutParams.rightMargin = 0;
        if (position == 1) {
            rankingIcon.setVisibility(View.VISIBLE);
            rankingIcon.setImageResource(R.drawable.tips_top1_list);
            marginLayoutParams.rightMargin = DisplayUtils.dpToPx(itemView.getContext(), 20.0);
        } else if (position == 2) {
            rankingIcon.setVisibility(View.VISIBLE);
            rankingIcon.setImageResource(R.drawable.tips_top2_list);
            marginLayoutParams.rightMargin = DisplayUtils.dpToPx(itemView.getContext(), 20.0);
        } else if (position == 3) {
            rankingIcon.setVisibility(View.VISIBLE);
            rankingIcon.setImageResource(R.drawable.tips_top3_list);
            marginLayoutParams.rightMargin = DisplayUtils.dpToPx(itemView.getContext(), 20.0);
        } else {
            rankingIcon.setVisibility(View.GONE);
        }
        // Setting the params back makes the changed margin take effect.
        titleContainer.setLayoutParams(marginLayoutParams);

        FrescoUtils.setImageUrl(coverView, book.getCover());
        ReadFreeRouter.bindBookDetailClick(itemView, book.getId());
    }

    /**
     * Shows only the first comma-separated type when a comma appears after the first character, so
     * "Fantasy,Romance" gives "Fantasy". "Fantasy" or ",Romance" is shown unchanged, and null or
     * empty input goes straight to setText.
     */
    public void setFirstTypeText(TextView textView, String types) {
        if (StringUtils.isNotEmpty(types) && types.indexOf(",") > 0) {
            String[] typeArray = types.split(",");
            if (typeArray.length > 0) {
                String type = typeArray[0];
                textView.setText(type);
            } else {
                textView.setText(types);
            }
        } else {
            textView.setText(types);
        }
    }
}
