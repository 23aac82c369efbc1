/*
 * Share panel that inflates a fixed layout holding two rows of entries and fills them from static
 * lists in ShareConfig. setData picks the list for the main row from bit 1 of platformType. Bit 4
 * decides whether the extra row and its divider are shown. One item view is inflated per
 * ClientPanel, and each item stores its flagId as the view tag. A click handler reads that tag
 * back and hands it to the caller's listener.
 */
package com.evronia.readfree.social.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.readfree.social.R;
import com.evronia.readfree.social.config.ShareConfig;
import com.evronia.readfree.social.share.model.ClientPanel;

import java.util.List;

public class ClientPanelLayout extends FrameLayout{

    private LinearLayout handselLayout;
    private LinearLayout contentLayout;
    private View dividerLine;

    public ClientPanelLayout(Context context) {
        // Every constructor chains into the three-argument one, so initViews runs once per
        // instance.
        this(context, null);
    }

    public ClientPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ClientPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // The inflated layout is attached to this FrameLayout, so the lookups below search the
        // panel's own children; setData needs all three views to be found.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_share_panel, this, true);
        contentLayout = view.findViewById(R.id.layout_content);
        handselLayout = view.findViewById(R.id.layout_content_handsel);
        dividerLine = view.findViewById(R.id.view_line);
    }

    /**
     * Safe to call again, because both rows are cleared before items are added. Each item's click
     * handler captures itemClickListener.
     */
    public void setData(int platformType, ItemClickListener itemClickListener){
        List<ClientPanel> clientPanels = getPanelItems(platformType);
        List<ClientPanel> clientPanelsHandsel = getHandselItems();

        contentLayout.removeAllViews();

        // The same horizontal margin from a dimension resource goes on both sides of every item.
        int margin = (int) getResources().getDimension(R.dimen.dimen_15);
        // 添加赠送分享入口
        if ((platformType & 4) == 4){
            // Bit 4 set (for example platformType 5 or 4) shows the extra row and the divider;
            // otherwise (for example 1 or 0) both are hidden.
            handselLayout.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
            handselLayout.removeAllViews();
            for (int i = 0; i < clientPanelsHandsel.size(); i++) {
                // Inflated without a parent, so the layout params are set by hand below.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_share_panel, null);
                TextView textName = linearLayout.findViewById(R.id.itemNameTv);
                ImageView imageIcon = linearLayout.findViewById(R.id.itemIconIv);
                textName.setText(clientPanelsHandsel.get(i).flagName);
                imageIcon.setImageResource(clientPanelsHandsel.get(i).flagIcon);
                // The click handler casts this tag back to Integer and passes it to the listener.
                linearLayout.setTag(clientPanelsHandsel.get(i).flagId);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                linearLayout.setLayoutParams(layoutParams);
                handselLayout.addView(linearLayout);

                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer intType = (Integer) v.getTag();
                        itemClickListener.onItemClick(intType);
                    }
                });
            }
        }else{
            // When the row is hidden, its old children stay in place until bit 4 is set again and
            // the row is cleared.
            handselLayout.setVisibility(GONE);
            dividerLine.setVisibility(GONE);
        }
        // 添加其他分享入口
        for (int i = 0; i < clientPanels.size(); i++) {
            // Main-row items are built the same way as the extra ones but go into contentLayout.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_share_panel, null);
            TextView textName = linearLayout.findViewById(R.id.itemNameTv);
            ImageView imageIcon = linearLayout.findViewById(R.id.itemIconIv);
            textName.setText(clientPanels.get(i).flagName);
            imageIcon.setImageResource(clientPanels.get(i).flagIcon);
            // The tag carries the entry id that onClick reads back.
            linearLayout.setTag(clientPanels.get(i).flagId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            linearLayout.setLayoutParams(layoutParams);
            contentLayout.addView(linearLayout);

            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer intType = (Integer) v.getTag();
                    itemClickListener.onItemClick(intType);
                }
            });
        }
    }

    private List<ClientPanel> getHandselItems(){
        // Returns the static list itself, not a copy.
        return ShareConfig.extraClientPanels;
    }

    private List<ClientPanel> getPanelItems(int platformType) {
        List<ClientPanel> clientPanels;
        // Bit 1 chooses the list: platformType 1 or 5 gets shareClientPanels, and 0 or 4 gets
        // webClientPanels.
        if ((platformType & 1) == 1) {
            clientPanels = ShareConfig.shareClientPanels;
        } else {
            clientPanels = ShareConfig.webClientPanels;
        }
        return clientPanels;
    }

    /**
     * Called with the flagId of the entry that was tapped.
     */
    public interface ItemClickListener{
        void onItemClick(int type);
    }
}
