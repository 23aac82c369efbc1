/*
 * Builds the head block of the limited-free page. create inflates item_book_free_limit_head. bind
 * fills the grid with the given books, shows the "more" view of both module heads and attaches a
 * router click to each.
 */
package com.evronia.readfree.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import dalsanex.ixrovik.commonlib.publish.ReadFreeRouter;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.adapter.BookListAdapter;
import com.evronia.readfree.widget.CustomGridView;
import com.evronia.readfree.widget.ModuleHeadLayout;

import java.util.List;

/**
 * 限时免费头部信息 会员免费 好友免费
 */
public class FreeLimitHeadHolder extends BaseViewHolder {

    private ModuleHeadLayout memberModule;
    private CustomGridView gridView;
    private ModuleHeadLayout friendModule;

    public FreeLimitHeadHolder(@NonNull View itemView) {
        super(itemView);
        memberModule = itemView.findViewById(R.id.memberModule);
        gridView = itemView.findViewById(R.id.gridView);
        friendModule = itemView.findViewById(R.id.friendModule);
    }

    public static FreeLimitHeadHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book_free_limit_head, parent, false);
        return new FreeLimitHeadHolder(itemView);
    }

    public void bind(List<Book> list) {
        // A fresh adapter is created on every bind, with both flags passed as false; the list is
        // handed over as given.
        BookListAdapter adapter = new BookListAdapter(list, false, false);
        gridView.setAdapter(adapter);

        // Both "more" views are made visible on each bind, before their click handlers are bound
        // below.
        memberModule.getMoreTv().setVisibility(View.VISIBLE);
        friendModule.getMoreTv().setVisibility(View.VISIBLE);

        // 会员免费更多点击
        ReadFreeRouter.bindEmptyClick(memberModule.getMoreTv());
        // 好友免费更多点击
        ReadFreeRouter.bindHomeClick(friendModule.getMoreTv());
    }
}
