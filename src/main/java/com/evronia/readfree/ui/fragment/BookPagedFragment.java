/*
 * Same wiring as the author list, but with a BookListPresenter for the "id" argument (0 if
 * missing) and a BookRecyclerAdapter that starts empty; loadPage(272) is called after the activity
 * is created.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.presenter.BookListPresenter;
import com.evronia.readfree.ui.adapter.BookRecyclerAdapter;

public class BookPagedFragment extends BaseRecyclerFragment {

    @Override
    protected ContentRecyclerAdapter createAdapter(Context context) {
        return newAdapter(context);
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        return newPresenter(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast relies on providePresenter returning newPresenter's object, whose declared type
        // keeps overrides returning a BookListPresenter.
        BookListPresenter presenter = (BookListPresenter) getPresenter();
        presenter.loadPage(272);
    }

    protected BookListPresenter newPresenter(Context context) {
        long authorId = getArguments().getLong("id", 0);
        return new BookListPresenter(context, this, authorId);
    }

    protected BookRecyclerAdapter newAdapter(Context context) {
        return new BookRecyclerAdapter<>(context, new ArrayList());
    }
}
