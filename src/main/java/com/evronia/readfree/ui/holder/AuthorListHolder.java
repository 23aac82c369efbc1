/*
 * Shows one author entry. create inflates item_author_list_layout, the constructor caches its
 * views, and bind copies an Author.AuthList into them and attaches the author click to the outer
 * container. Each optional field is handled both ways, either shown or set to GONE, so a recycled
 * row never keeps the previous author's state.
 */
package com.evronia.readfree.ui.holder;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;
import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.helper.TagColorHelper;
import com.evronia.readfree.model.Author;

/**
 * 作者整体 Holder
 */
public class AuthorListHolder extends BaseViewHolder {

    public View layoutContainer;
    private TextView anchorName;
    private SimpleDraweeView anchorCover;
    private TextView levelText;
    private TextView descText;

    public AuthorListHolder(@NonNull View itemView) {
        super(itemView);
        layoutContainer = itemView.findViewById(R.id.layout_container);
        anchorName = itemView.findViewById(R.id.tv_anchor_name);
        anchorCover = itemView.findViewById(R.id.sv_anchor_cover);
        levelText = itemView.findViewById(R.id.iv_author_level);
        descText = itemView.findViewById(R.id.tv_anchor_desc);
    }

    public static AuthorListHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_author_list_layout, parent, false);
        return new AuthorListHolder(itemView);
    }

    public void bind(Author.AuthList authList) {
        String name = authList.name;
        if (StringUtils.isNotNullOrEmpty(name)) {
            // 中文逗号分割，取第一个
            if (name.contains("，")) {
                // Only the part before the first full-width comma is shown; for example "A，B"
                // displays "A".
                name = name.split("，")[0];
            }
            anchorName.setText(name);
            anchorName.setVisibility(View.VISIBLE);
        } else {
            anchorName.setVisibility(View.GONE);
        }

        // A null or "" level hides the badge entirely.
        if (authList.level == null || "".equals(authList.level)) {
            levelText.setVisibility(View.GONE);
        } else {
            int changeColor = TagColorHelper.getTagColor(itemView.getContext(), 1, authList.level);
            // The cast requires the level view's background, set in the layout, to be a
            // GradientDrawable; any other drawable type throws ClassCastException here.
            GradientDrawable gradientDrawable = (GradientDrawable) levelText.getBackground();
            gradientDrawable.setColor(changeColor);
            levelText.setText(authList.level);
            levelText.setVisibility(View.VISIBLE);
        }
        descText.setText(authList.description);
        // The cover URL is loaded through FrescoUtils. The click binding that follows receives
        // userId and the full authList.name, not the shortened text shown above.
        FrescoUtils.setImageUrl(anchorCover, authList.cover);
        // 作者点击事件
        ReadFreeRouter.bindAuthorClick(layoutContainer, authList.userId, authList.name);
    }
}
