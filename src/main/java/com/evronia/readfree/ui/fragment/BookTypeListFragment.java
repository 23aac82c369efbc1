/*
 * Shows a paged list of book cards for a recommendation type read from the arguments, falling back
 * to 14 when none is given. The first page is requested after super.onActivityCreated, since the
 * presenter is fetched through getPresenter there.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.contract.BookContract;
import com.evronia.readfree.presenter.RecommendPresenter;
import com.evronia.readfree.ui.adapter.BookCardAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍列表
 */

public class BookTypeListFragment extends BaseRecyclerFragment implements BookContract.BookView<List<Book>> {
    @Override
    protected ContentRecyclerAdapter createAdapter(Context context) {
        return createAdapter5(context);
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        return createPresenter(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BookContract.BookPresenter) getPresenter()).loadPage(272);
    }

    @Override
    public void showBooks(List<Book> entities) {
        // A page of 20 or more books allows loading more; a null or shorter page ends paging.
        super.setData(entities, entities != null && entities.size() >= 20);
    }

    @Override
    public void showMoreBooks(List<Book> entities, boolean hasMore) {
        super.appendData(entities, hasMore);
    }

    /**
     * A missing "type" argument becomes 14 before the RecommendPresenter is built.
     */
    protected BookContract.BookPresenter createPresenter(Context context) {
        int type = getArguments().getInt("type", 14);
        return new RecommendPresenter(context, this, type);
    }

    protected BookCardAdapter createAdapter5(Context context) {
        return new BookCardAdapter(context, new ArrayList());
    }
}
