/*
 * List adapter for time ranking rows. It keeps its own copy of the rankings and one selected
 * position, which starts at 0. The selected row's title is marked selected and its icon is shown.
 * Tapping a row makes it the selection, redraws the list and then passes the position to the
 * listener.
 */
package com.evronia.readfree.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.basedata.TimeRanking;

import com.evronia.readfree.R;

import java.util.ArrayList;
import java.util.List;

public class TimeRankingAdapter extends BaseAdapter {

    private OnRankingSelectedListener mListener;
    /**
     * Filled by copying elements, so later changes to the caller's list do not reach the adapter.
     */
    private List<TimeRanking> mRankings = new ArrayList<>();
    private int mSelectedPosition = 0;

    public TimeRankingAdapter(List<TimeRanking> rankings) {
        mRankings.addAll(rankings);
    }

    /**
     * Does not call notifyDataSetChanged and does not reset the selected position. The new items
     * appear on the next refresh, for example through setSelectedPosition.
     */
    public void setTimeRankings(List<TimeRanking> list) {
        mRankings.clear();
        mRankings.addAll(list);
    }

    @Override
    public int getCount() {
        return mRankings == null ? 0 : mRankings.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankings == null ? null : mRankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ranking's rangeType serves as the item id.
        return mRankings == null ? 0 : mRankings.get(position).rangeType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag. Only a new row is inflated and has
        // its views looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listen_item_time_ranking, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_iv);
            holder.contentView = convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setSelected(mSelectedPosition == position);

        holder.rankIcon.setVisibility(mSelectedPosition == position ? View.VISIBLE : View.GONE);
        holder.title.setText(mRankings.get(position).name);
        // A fresh listener is set on each bind, capturing this call's position, so a recycled row
        // always reports the position it currently shows.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (mListener != null) {
                    mListener.onRankingSelected(position);
                }
            }
        });

        return convertView;
    }

    /**
     * The position is not range-checked. It redraws every row so the old selection loses its mark.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnRankingSelectedListener(OnRankingSelectedListener listener) {
        mListener = listener;
    }

    private static class ViewHolder {
        public View contentView;
        public TextView title;
        public ImageView rankIcon;
    }

    public interface OnRankingSelectedListener {
        void onRankingSelected(int position);
    }
}
