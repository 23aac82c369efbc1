/*
 * Shows a paged list of books for an id read from the arguments, defaulting to 0. The list uses a
 * BookRecyclerAdapter and a BookListPresenter2, and the first page is requested after
 * super.onActivityCreated through getPresenter.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.presenter.BookListPresenter2;
import com.evronia.readfree.ui.adapter.BookRecyclerAdapter;

import java.util.ArrayList;

public class SingleListFragment extends BaseRecyclerFragment {
    @Override
    protected ContentRecyclerAdapter createAdapter(Context context) {
        return createAdapter4(context);
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        return createPresenter(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BookListPresenter2)getPresenter()).loadPage(272);
    }

    protected BookListPresenter2 createPresenter(Context context) {
        // A missing "id" argument gives 0, which is passed to the presenter unchanged.
        long id = getArguments().getLong("id", 0);
        return new BookListPresenter2(context, this, id);
    }

    protected BookRecyclerAdapter createAdapter4(Context context) {
        return new BookRecyclerAdapter(context, new ArrayList(), true);
    }

}
