/*
 * Renders one book as a list row. create inflates item_book_list_layout and the constructor caches
 * the views. bind fills the title, cleaned description, author, first category segment, reader
 * count, state label, tags, background, divider and cover, then sets the book-detail click on the
 * whole row. Flags set before bind choose the tag rules and whether the divider shows.
 * enableCategoryMode switches the tag rule and has no counterpart to undo it, so a reused holder
 * keeps it.
 */
package com.evronia.readfree.ui.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TagUtils;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.model.Book;

public class BookListHolder extends BaseViewHolder {

    // 封面图
    public SimpleDraweeView coverView;
    // 状态图标(完结)
    public ImageView stateIcon;
    // 排名图标
    public ImageView rankIcon;
    // 分隔线
    public View divider;
    // 书籍名称
    public TextView nameText;
    // 标签容器
    public LinearLayout tagContainer;
    // 作品简介
    public TextView descText;
    public ImageView peopleIcon;
    // 作者名称
    public TextView authorText;
    // 作品分类
    public TextView typeText;
    // 完结状态
    public TextView stateText;
    // 热度
    public TextView hotText;
    // 右侧容器
    public LinearLayout rightContainer;
    // 标题容器
    public ViewGroup titleContainer;
    // 容器布局
    public ViewGroup containerLayout;

    /**
     * Set only through enableCategoryMode. Once true, it overrides tagSimple for every later bind
     * of this holder.
     */
    private boolean categoryMode = false;
    // 是否简单化标签
    private boolean tagSimple = true;
    // 是否显示底部分割线
    private boolean showLine = true;

    private boolean selectorBackground = true;

    private boolean showState = true;

    public BookListHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_book_cover);
        stateIcon = itemView.findViewById(R.id.iv_book_state);
        rankIcon = itemView.findViewById(R.id.iv_ranking_top);
        divider = itemView.findViewById(R.id.view_line);
        nameText = itemView.findViewById(R.id.tv_book_name);
        tagContainer = itemView.findViewById(R.id.tag_container_ll);
        descText = itemView.findViewById(R.id.tv_book_desc);
        peopleIcon = itemView.findViewById(R.id.iv_people);
        authorText = itemView.findViewById(R.id.tv_book_author);
        typeText = itemView.findViewById(R.id.tv_book_type);
        stateText = itemView.findViewById(R.id.tv_book_state);
        hotText = itemView.findViewById(R.id.tv_book_hot);
        rightContainer = itemView.findViewById(R.id.right_content_container);
        titleContainer = itemView.findViewById(R.id.title_container);
        containerLayout = itemView.findViewById(R.id.layout_container);
    }

    public static BookListHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book_list_layout, parent, false);
        return new BookListHolder(itemView);
    }

    public void enableCategoryMode() {
        categoryMode = true;
    }

    public void bind(Book item) {
        // A null book leaves the row exactly as the last bind left it.
        if (item == null) return;

        nameText.setText(item.getName() != null ? item.getName() : "");
        nameText.requestLayout();
        //设置简介
        if (StringUtils.isNotNullOrEmpty(item.getDesc())) {
            // The regex drops every HTML-like tag (non-greedy "<...>") and every newline; for
            // example "<p>Hi</p>\nthere" becomes "Hithere". Full-width characters and punctuation
            // are then normalized, and spaces are trimmed in place on a StringBuilder.
            String desc = item.getDesc().replaceAll("\\<.*?>|\\n", "");
            desc = StringUtils.toHalfWidth(desc);
            desc = StringUtils.normalizePunctuation(desc);
            StringBuilder sb = new StringBuilder(desc);
            StringUtils.trimSpaces(sb);
            descText.setText(sb);
        } else {
            // A null or empty description clears the text, so a recycled row does not show the
            // previous book's summary.
            descText.setText("");
        }

        if (StringUtils.isNotNullOrEmpty(item.getAuthor())) {
            String author = item.getAuthor();
            // 中文逗号分割，取第一个
            if (author.contains("，")){
                // Same rule as the author name in the other holders: "A，B" shows only "A".
                author = author.split("，")[0];
            }
            authorText.setText(author);
            authorText.setVisibility(View.VISIBLE);
        } else {
            authorText.setVisibility(View.GONE);
        }

        bindFirstSegment(typeText, item.getType());

        // A zero or negative reader count hides the heat label. A positive count is formatted by
        // TextFormatUtils.formatCountUnitsInt and inserted into the reader_book_store_read_count
        // string.
        if (item.getReaders() > 0) {
            hotText.setVisibility(View.VISIBLE);
            hotText.setText(itemView.getContext().getString(R.string.reader_book_store_read_count,
                    TextFormatUtils.formatCountUnitsInt((double) item.getReaders())));
        } else {
            hotText.setVisibility(View.GONE);
        }

        // The state label appears only when showState is true and getState() returns 1.
        if (showState && item.getState() == 1) {
            stateText.setVisibility(View.VISIBLE);
        } else {
            stateText.setVisibility(View.GONE);
        }

        // 判断分类
        if (categoryMode) {
            // Category mode shows only a tag whose type is in typesWithTwoOneOne.
            TagUtils.showTags(tagContainer, TagUtils.findTagByType(TagUtils.typesWithTwoOneOne, item.getTags()));
        } else {
            // 标签显示规则
            if (tagSimple) {
                // 单一标签规则
                TagUtils.showTags(tagContainer, TagUtils.findDefaultTag(item.getTags()),
                        TagUtils.findTagByType(TagUtils.typeOneTwentyOne, item.getTags()));
            } else {
                // 多标签规则
                TagUtils.showTags(tagContainer,
                        TagUtils.findTagByType(TagUtils.typesOneZeroTwoToOneTwenty, item.getTags()),
                        TagUtils.findTagByType(TagUtils.typeOneTwentyOne, item.getTags()));
            }
        }

        // The child count is read after showTags, so it reflects the tags just added for this
        // book. With tags, the title loses its ellipsis; without tags, it is cut with "..." at the
        // end.
        if (tagContainer.getChildCount() > 0) {
            nameText.setEllipsize(null);
        } else {
            nameText.setEllipsize(TextUtils.TruncateAt.END);
        }

        // item容器背景
        if (selectorBackground) {
            containerLayout.setBackgroundResource(R.drawable.comm_item_selector);
        } else {
            // Without the selector, the row gets the flat interface_bgcolor_two color; mContext is
            // inherited from BaseViewHolder.
            containerLayout.setBackgroundColor(mContext.getResources().getColor(R.color.interface_bgcolor_two));
        }

        // Divider visibility follows showLine, which is visible by default and changed through
        // setShowLine.
        divider.setVisibility(showLine ? View.VISIBLE : View.GONE);

        FrescoUtils.setImageUrl(coverView, item.getCover());

        // 对跳转事件设置
        ReadFreeRouter.bindBookDetailClick(itemView, item.getId());
    }

    /**
     * bookstore分类标识 "言情,现代言情，都市爱情，古代言情" 只显示作品分类的 "言情"
     */
    public void bindFirstSegment(TextView tv, String str) {
        // indexOf(",") > 0 requires an ASCII comma after the first character. "A,B,C" shows "A",
        // while ",A" or "A，B" (with a full-width comma) is shown unchanged.
        if (StringUtils.isNotEmpty(str) && str.indexOf(",") > 0) {
            String[] array = str.split(",");
            if (array.length > 0) {
                tv.setText(array[0]);
            } else {
                tv.setText(str);
            }
        } else {
            tv.setText(str);
        }
    }

    /**
     * bind reads this flag on each call, so a change takes effect at the next bind, not on views
     * already shown.
     */
    public void setTagSimple(boolean tagSimple) {
        this.tagSimple = tagSimple;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
