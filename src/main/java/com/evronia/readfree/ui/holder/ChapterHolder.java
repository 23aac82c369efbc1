/*
 * Draws one chapter row of a catalogue. create inflates item_book_chapter. bind sets the chapter
 * name and applies one of two styles (text color, row selector, divider color), then highlights
 * the row whose resId equals currentId.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.model.ChapterDetail;

public class ChapterHolder extends BaseViewHolder {

    public TextView nameText;
    public ImageView typeIcon;
    public View divider;
    public RelativeLayout container;

    public ChapterHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_chapter_name);
        typeIcon = itemView.findViewById(R.id.iv_chapter_type);
        divider = itemView.findViewById(R.id.view_chapter_line);
        container = itemView.findViewById(R.id.item_container);
    }

    public static ChapterHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book_chapter, parent, false);
        return new ChapterHolder(itemView);
    }

    /**
     * isActive alone does not select the first style: ThemePrefs.getTheme() must also return 1,
     * otherwise the second style is used.
     */
    public void bind(boolean isActive, long currentId, ChapterDetail.ResourceList item) {
        nameText.setText(item.resName);
        // The type icon is hidden on every bind and never made visible here, even though each
        // branch still sets its image.
        typeIcon.setVisibility(View.GONE);
        if (isActive && ThemePrefs.getTheme() == 1) {
            nameText.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            typeIcon.setImageResource(R.drawable.icon_charge_catalogue);
            // 按钮点击样式
            container.setBackgroundResource(R.drawable.comm_item_night_selector);
            // 分割线
            divider.setBackgroundColor(mContext.getResources().getColor(R.color.color_363636));
        } else {
            nameText.setTextColor(mContext.getResources().getColor(R.color.color_1f1f1f));
            typeIcon.setImageResource(R.drawable.icon_charge_catalogue_nightmode);
            container.setBackgroundResource(R.drawable.comm_item_selector);
            divider.setBackgroundColor(mContext.getResources().getColor(R.color.color_driver_line));
        }
        // 如果当前资源
        if (currentId == item.resId) {
            // 选中当前资源
            nameText.setTextColor(mContext.getResources().getColor(R.color.color_f25836));
        }


    }
}
