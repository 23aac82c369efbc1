/*
 * Lists an author's content. The presenter is an AuthorListPresenter for the author id in the "id"
 * argument (0 if missing), the adapter is an AuthorAdapter that starts empty, and loadPage(272) is
 * called once the activity exists.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.contract.ListContract;
import com.evronia.readfree.presenter.AuthorListPresenter;
import com.evronia.readfree.ui.adapter.AuthorAdapter;

public class BookListFragment extends BaseRecyclerFragment {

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
        ListContract.ListPresenter presenter = (ListContract.ListPresenter) getPresenter();
        // The cast holds because providePresenter returns the ListPresenter built by newPresenter.
        presenter.loadPage(272);
    }

    protected ListContract.ListPresenter newPresenter(Context context) {
        long authorId = getArguments().getLong("id", 0);
        return new AuthorListPresenter(context, this, authorId);
    }

    protected AuthorAdapter newAdapter(Context context) {
        return new AuthorAdapter(context, new ArrayList<>());
    }
}
