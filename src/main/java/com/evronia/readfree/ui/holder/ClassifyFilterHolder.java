/*
 * Hosts a ClassifyFilterView as a list row. create inflates item_channel_classify_filter, and bind
 * hands the filters to the view and then applies the selection.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.model.Filter;
import com.evronia.readfree.widget.ClassifyFilterView;

import java.util.List;

/**
 * 分类筛选栏
 */
public class ClassifyFilterHolder extends BaseViewHolder {

    private ClassifyFilterView filterView;

    public ClassifyFilterHolder(@NonNull View itemView) {
        super(itemView);
        filterView = itemView.findViewById(R.id.view_classify_filter);
    }

    public static ClassifyFilterHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_classify_filter, parent, false);
        return new ClassifyFilterHolder(itemView);
    }

    public void bind(List<Filter> filters, long channelId, int checkPosition, int filterId) {
        // setData runs before onFilterSelected, both with the same channelId. The selection given
        // by checkPosition and filterId is therefore applied after the view has received the
        // current filter list.
        filterView.setData(filters, channelId);
        filterView.onFilterSelected(channelId, checkPosition, filterId);
    }
}
