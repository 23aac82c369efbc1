/*
 * Lists ranking categories by name and highlights one selected row with a white background plus
 * accent-colored text and line; other rows get a transparent background and no line color. A null
 * list behaves as empty.
 */
package com.evronia.readfree.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.readfree.R;
import com.evronia.readfree.model.RankingItem;

import java.util.List;

public class RankingTypeAdapter extends BaseAdapter {

    private List<RankingItem.RankList> rankLists;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public RankingTypeAdapter(List<RankingItem.RankList> rankLists) {
        this.rankLists = rankLists;
    }

    @Override
    public int getCount() {
        return rankLists == null ? 0 : rankLists.size();
    }

    @Override
    public Object getItem(int position) {
        // These lookups return null for a null list; for a non-null list a position outside it
        // throws.
        return rankLists == null ? null : rankLists.get(position);
    }

    public String getItemName(int position) {
        return rankLists == null ? null : rankLists.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each entry's rankId, not its position.
        return rankLists == null ? 0 : rankLists.get(position).rankId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder rankingViewHolder = null;
        if (convertView == null) {
            rankingViewHolder = new RankingViewHolder();
            // Layout and colors are taken from the parent's context, so the adapter keeps no
            // context of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listen_item_ranking_type, parent, false);
            rankingViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_type);
            rankingViewHolder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(rankingViewHolder);
        } else {
            rankingViewHolder = (RankingViewHolder) convertView.getTag();
        }
        if (selectedPosition == position) {
            convertView.setBackgroundColor(Color.WHITE);
            rankingViewHolder.nameView.setTextColor(parent.getContext().getResources().getColor(R.color.color_f25836));
            rankingViewHolder.lineView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.color_f25836));
        } else {
            // Passing 0 makes both the row background and the line fully transparent, hiding the
            // line on unselected rows.
            convertView.setBackgroundColor(0);
            rankingViewHolder.nameView.setTextColor(parent.getContext().getResources().getColor(R.color.color_333332));
            rankingViewHolder.lineView.setBackgroundColor(0);
        }
        rankingViewHolder.nameView.setText(getItemName(position));
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; the highlight moves after the caller triggers a rebind, such as
        // notifyDataSetChanged.
        this.selectedPosition = selectedPosition;
    }

    private static class RankingViewHolder {
        public View lineView;
        public TextView nameView;
    }
}
