/*
 * Lists recommended books of a single type in a recycler. The base class obtains its presenter and
 * adapter through providePresenter and createAdapter, which build a BookRecommPresenter for the
 * "type" argument and a BookRecyclerAdapter over an empty list. onActivityCreated starts the first
 * page load after the base setup has run.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.presenter.BookRecommPresenter;
import com.evronia.readfree.ui.adapter.BookRecyclerAdapter;

import java.util.ArrayList;

public class TypedBookListFragment extends BaseRecyclerFragment {
    protected BookRecyclerAdapter createBookAdapter(Context context) {
        return new BookRecyclerAdapter<>(context, new ArrayList());
    }

    protected BookRecommPresenter createPresenter(Context context) {
        // A missing "type" entry falls back to 0, but the arguments bundle itself must be present.
        int type = getArguments().getInt("type", 0);
        return new BookRecommPresenter(context, this, type);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BookRecommPresenter) getPresenter()).loadPage(272);
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        return createPresenter(context);
    }

    @Override
    protected ContentRecyclerAdapter createAdapter(Context context) {
        return createBookAdapter(context);
    }
}
