/*
 * A RecyclerView adapter that lays subclass content out from position 0 and, when enabled, adds
 * one load-more row after it. Item count, view type, holder creation and binding each check for
 * the footer first and hand every other position to the four abstract content methods unchanged.
 * The footer row is built in code by FooterHolder and redrawn from footerState whenever
 * setFooterState is called. Content view types must never equal FOOTER_VIEW_TYPE, because
 * onCreateViewHolder routes that type to the footer.
 */
package dalsanex.ixrovik.multimodule.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description : 内容项加可选的加载更多尾部的 Adapter。子类只提供内容部分，内容位置即列表位置，
 * 尾部固定在最后。
 * 尾部状态：0 空闲（上拉加载更多），1 正在加载，2 没有更多，4 隐藏。
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 尾部的视图类型，内容视图类型不能使用此值
     */
    protected static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE;

    /**
     * Set only in onAttachedToRecyclerView, so it is null until the adapter is attached.
     */
    protected Context mContext;
    private boolean enableFooter;
    /**
     * Starts at 0, the idle text; it is kept even while the footer is disabled, but it is shown
     * only when the footer exists.
     */
    private int footerState = 0;

    public BaseRecyclerAdapter(boolean enableFooter) {
        this.enableFooter = enableFooter;
    }

    protected abstract int getContentItemCount();

    protected abstract int getContentItemViewType(int position);

    protected abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Rebinds just the footer row, which sits at the content count; with the footer disabled only
     * the stored state changes.
     */
    public void setFooterState(int state) {
        footerState = state;
        if (enableFooter) {
            notifyItemChanged(getContentItemCount());
        }
    }

    /**
     * With 5 content items the footer is position 5; without a footer this is false for every
     * position.
     */
    public boolean isFooterPosition(int position) {
        return enableFooter && position == getContentItemCount();
    }

    @Override
    public int getItemCount() {
        // The footer adds exactly one row, even when there is no content: 0 items still gives a
        // count of 1.
        return getContentItemCount() + (enableFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return FOOTER_VIEW_TYPE;
        }
        return getContentItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer's holder is built here without a layout file; every other type goes to the
        // subclass.
        if (viewType == FOOTER_VIEW_TYPE) {
            return new FooterHolder(parent.getContext());
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides the footer binding, so a footer holder is
        // never passed to onBindContentViewHolder.
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind(footerState);
            return;
        }
        onBindContentViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Taken from the RecyclerView so that subclasses have a Context before any holder is
        // created.
        mContext = recyclerView.getContext();
    }

    /**
     * 加载更多的尾部视图
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        private LinearLayout content;
        private ProgressBar progressBar;
        private TextView textView;

        FooterHolder(Context context) {
            // A FrameLayout root lets the inner row be hidden while the footer item itself stays
            // in the list.
            super(new FrameLayout(context));
            // Full width and wrap height, so once the inner row is gone the item has no visible
            // height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12 dp converted to pixels: at density 2.0 this is 24 px, used for the row's top and
            // bottom padding and the text's side padding.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            textView = new TextView(context);
            textView.setPadding(padding, 0, padding, 0);
            content.addView(progressBar);
            content.addView(textView);
            ((FrameLayout) itemView).addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(int state) {
            // State 4 hides the whole row, state 1 alone shows the spinner, and any state other
            // than 1 or 2 gets the idle text.
            content.setVisibility(state == 4 ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            if (state == 1) {
                textView.setText("正在加载...");
            } else if (state == 2) {
                textView.setText("没有更多了");
            } else {
                textView.setText("上拉加载更多");
            }
        }
    }
}
