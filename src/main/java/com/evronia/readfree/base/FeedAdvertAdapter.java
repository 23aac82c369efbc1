/*
 * Extends the content adapter to put feed advert rows between data rows. The FeedAdvertHelper
 * supplies the advert positions, counted after any header, and the number of adverts for a given
 * data count. View typing, binding and counting convert between adapter position, content position
 * and data index using that list. Subclasses implement getDataItemViewType,
 * createContentViewHolder and bindContentViewHolder, because the parent's data-holder hooks are
 * stubbed out here.
 */
package com.evronia.readfree.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.advert.feed.FeedAdvertHelper;
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdvertLayout;

import java.util.List;

public abstract class FeedAdvertAdapter<T> extends ContentRecyclerAdapter<T> {

    /**
     * getContentItemViewType and binding use this helper without a null check, so it must be set
     * before rows are typed or bound.
     */
    private FeedAdvertHelper advertHelper;

    public FeedAdvertAdapter(Context context, List<T> data, boolean hasHeader) {
        super(context, data, hasHeader);
    }

    public void setAdvertHelper(FeedAdvertHelper advertHelper) {
        this.advertHelper = advertHelper;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (hasHeader && viewType == headerItemType) {
            return headerView == null ? createHeaderViewHolder(parent, viewType) : new RecyclerView.ViewHolder(headerView) { };
        }
        // 10086 is the view type of advert items
        if (viewType == 10086) {
            // Advert rows get a fresh FeedAdvertLayout; binding skips them, so nothing is bound
            // here.
            return new RecyclerView.ViewHolder(new FeedAdvertLayout(parent.getContext())) { };
        }
        return createContentViewHolder(parent, viewType);
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getContentItemViewType(position);
        if (hasHeader && viewType == headerItemType) {
            bindHeaderViewHolder(holder, position);
        } else if (viewType != 10086) {
            int contentPosition = getContentIndex(position);
            // Example: with ads at positions [2, 5], content position 6 maps to data index 4.
            int dataIndex = getDataIndex(contentPosition);
            bindContentViewHolder(holder, dataIndex);
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (hasHeader && position == 0) {
            return headerItemType;
        }

        int contentPosition = getContentIndex(position);
        // indexOf returns −1 for positions not in the advert list, so any index of 0 or more marks
        // an advert slot.
        if (getAdIndex(contentPosition) >= 0) {
            return 10086;
        }

        return getDataItemViewType(getDataIndex(contentPosition));
    }

    @Override
    protected int getContentItemCount() {
        int dataCount = super.getContentItemCount();
        // The advert count is asked for with the current data count and is added only when it is
        // positive.
        if (advertHelper != null && advertHelper.getAdSize(getDataCount()) > 0) {
            return dataCount + advertHelper.getAdSize(getDataCount());
        }
        return dataCount;
    }

    protected abstract int getDataItemViewType(int position);

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Returns null; subclasses create their holders in createContentViewHolder instead.
        return null;
    }

    protected abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    private int getAdIndex(int contentPosition) {
        List<Integer> adIds = advertHelper.getAdPosList();
        return adIds.indexOf(contentPosition);
    }

    private int getContentIndex(int position) {
        return hasHeader ? position - 1 : position;
    }

    private int getDataIndex(int contentPosition) {
        List<Integer> adIds = advertHelper.getAdPosList();
        int tempCount = contentPosition;
        // Each advert before the content position shifts it by one. Example: with ads at [2, 5],
        // content position 3 gives 3−1 = 2.
        for (int i = 0; i < adIds.size(); i++) {
            if (adIds.get(i) < contentPosition) {
                tempCount--;
            }
        }

        return tempCount;
    }
}
