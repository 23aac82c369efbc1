/*
 * Represents a loading-or-empty placeholder row in a RecyclerView. The constructor finds the
 * LoadingOrEmptyLayout and makes it visible, and callers can then size it, attach a reload
 * listener, or reach the layout directly.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.widget.LoadingOrEmptyLayout;

public class LoadingViewHolder extends BaseViewHolder {
    private LoadingOrEmptyLayout loadingLayout;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        loadingLayout = itemView.findViewById(R.id.layout_base_loading_empty);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public static LoadingViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_or_empty, parent, false);
        return new LoadingViewHolder(view);
    }

    /**
     * The cast requires the loading layout's params to be RecyclerView.LayoutParams, as when it is
     * the row's root view; otherwise it throws ClassCastException. Setting the params back applies
     * the new height.
     */
    public void setLoadingHeight(int height) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) loadingLayout.getLayoutParams();
        layoutParams.height = height;
        loadingLayout.setLayoutParams(layoutParams);
    }

    public void setReloadListener(LoadingOrEmptyLayout.OnReloadClickListener listener) {
        loadingLayout.setOnReloadClickListener(listener);
    }

    public LoadingOrEmptyLayout getLoadingLayout() {
        return loadingLayout;
    }
}
