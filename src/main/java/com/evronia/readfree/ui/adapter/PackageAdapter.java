/*
 * Header-capable list adapter for reading packages, with one row per ReadPackageItem. Rows are
 * inflated from a fixed layout. The holder fills in the cover, tags, name, author, reader count,
 * type, price and description, and sends a tap to another screen along with the item's id. The
 * context field is saved when a row is created and used later during bind for formatting and
 * resource strings.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.baseui.common.HeaderListAdapter;
import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TagUtils;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.model.ReadPackageInfo;

public class PackageAdapter extends HeaderListAdapter<ReadPackageInfo.ReadPackageItem> {

    /**
     * Set in createItemViewHolder, so it stays null until a row has been created; bind depends on
     * that order.
     */
    private Context context;

    public PackageAdapter(boolean isShowHead, View headView) {
        super(isShowHead, headView);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        context = parent.getContext();
        // Inflated with the parent but not attached, so the row gets the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_package_list_layout, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int contentPosition, int position) {
        PackageViewHolder viewHolder = (PackageViewHolder) holder;
        // Only contentPosition, the index into items, is used; the position argument is ignored.
        viewHolder.bind(items.get(contentPosition));
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverView;
        private TextView nameView;
        private TextView authorView;
        private TextView playCountView;
        private TextView priceView;
        private TextView descView;
        private TextView typeView;
        private LinearLayout tagContainer;

        public PackageViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_book_cover);
            nameView = itemView.findViewById(R.id.tv_book_name);
            tagContainer = itemView.findViewById(R.id.tag_container_ll);
            authorView = itemView.findViewById(R.id.anthor_tv);
            playCountView = itemView.findViewById(R.id.playcount_tv);
            priceView = itemView.findViewById(R.id.price_tv);
            descView = itemView.findViewById(R.id.tv_book_desc);
            typeView = itemView.findViewById(R.id.type_tv);
        }

        public void bind(final ReadPackageInfo.ReadPackageItem item) {
            // A missing or empty cover sets Uri.EMPTY, so a reused row does not keep the previous
            // cover.
            if(StringUtils.isNotNullOrEmpty(item.getCover())) {
                coverView.setImageURI(Uri.parse(item.getCover()));
            } else {
                coverView.setImageURI(Uri.EMPTY);
            }

            // Matching tags are drawn into tagContainer, and its child count afterwards decides
            // the name's ellipsizing below.
            TagUtils.showTags(tagContainer, TagUtils.findTagByType(TagUtils.typesWithTwoOneOne, item.getTags()));
            nameView.setText(item.getName());
            nameView.requestLayout();
            authorView.setText(item.getAuthor());
            playCountView.setText(DisplayUtils.formatCount(context, item.getReaders()));
            bindType(typeView, item.getType());
            // The price is divided by 100 before formatting (for example 1999 becomes 19.99) and
            // prefixed with the symbol string.
            priceView.setText(context.getResources().getString(R.string.reader_symbol_price) + TextFormatUtils.formatThreeDecimalsTrimmed(item.getPrice()/100f));
            descView.setText(item.getDesc());

            // A new listener on each bind captures the current item, so a reused row routes with
            // the right id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadFreeRouter.getInstance().route(17)
                            .putExtra("id", item.getId())
                            .navigate();
                }
            });

            // When tags are shown the name is not ellipsized; without tags, long names are cut off
            // at the end.
            if (tagContainer.getChildCount() > 0) {
                nameView.setEllipsize(null);
            } else {
                nameView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        /**
         * Shows only the first comma-separated part, so "a,b" shows "a"; a value with no comma, or
         * one starting with a comma, is shown whole.
         */
        public void bindType(TextView textView, String type) {
            if(StringUtils.isNotEmpty(type) && type.indexOf(",") > 0) {
                String[] typeList = type.split(",");
                if (typeList.length > 0) {
                    textView.setText(typeList[0]);
                } else {
                    textView.setText(type);
                }
            } else {
                textView.setText(type);
            }
        }
    }

}
