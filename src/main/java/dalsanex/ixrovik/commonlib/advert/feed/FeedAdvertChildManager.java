/*
 * Presents one advert as a single full-width row in a grouped grid RecyclerView. It creates a
 * FeedAdvertLayout for its view type, binds the stored advert and the top and bottom line flags
 * into it on each bind, and routes clicks on the row to onItemClick.
 */
package dalsanex.ixrovik.commonlib.advert.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.multimodule.group.NoHeaderFooterGroupChildManager;

public class FeedAdvertChildManager<T extends AdvertInfo> extends NoHeaderFooterGroupChildManager {

    private T advertInfo;
    private boolean showTopLine = true;
    private boolean showBottomLine = true;

    public FeedAdvertChildManager(GridLayoutManager layoutManager, T advertInfo) {
        super(layoutManager);
        this.advertInfo = advertInfo;
    }

    /**
     * The same constant is checked in onCreateViewHolder; the two must match or no holder is made.
     */
    @Override
    public int getItemViewType(int position) {
        return 10086;
    }

    @Override
    public int getItemSpanSize(int position) {
        // Taking the full span count keeps the advert on a row of its own.
        return getSpanCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Other view types get null, so this manager relies on getItemViewType returning only this
        // value.
        if (viewType == 10086) {
            return new RecyclerView.ViewHolder(new FeedAdvertLayout(parent.getContext())) {
            };
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        // The cast holds because onCreateViewHolder wraps a FeedAdvertLayout in every holder it
        // makes.
        FeedAdvertLayout feedAdvertLayout = (FeedAdvertLayout) holder.itemView;
        feedAdvertLayout.setAdvertData(advertInfo);
        feedAdvertLayout.setLinesVisible(showTopLine, showBottomLine);
        bindExtras();

        // A new listener is set on every bind, replacing the one from the holder's previous use.
        feedAdvertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }

    /**
     * The flags are read at bind time, so a row already on screen keeps its old lines until it is
     * rebound.
     */
    public void setShowLines(boolean showTopLine, boolean showBottomLine) {
        this.showTopLine = showTopLine;
        this.showBottomLine = showBottomLine;
    }

    private void bindExtras() {

    }

    private void onItemClick() {
    }
}
