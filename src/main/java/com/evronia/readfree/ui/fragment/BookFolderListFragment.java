/*
 * Lists book folders in a recycler. The base class obtains its presenter and adapter through
 * providePresenter and createAdapter, which build a BookFolderPresenter bound to this fragment and
 * a FolderAdapter over an empty list. onActivityCreated starts the first page load after the base
 * setup has run. The two protected factory methods can be overridden to supply other types.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.evronia.readfree.base.BaseRecyclerFragment;
import com.evronia.readfree.base.Contract;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.presenter.BookFolderPresenter;
import com.evronia.readfree.ui.adapter.FolderAdapter;

import java.util.ArrayList;

public class BookFolderListFragment extends BaseRecyclerFragment {
    protected FolderAdapter createFolderAdapter(Context context) {
        return new FolderAdapter(context, new ArrayList<>());
    }

    protected BookFolderPresenter createPresenter(Context context) {
        return new BookFolderPresenter(context, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BookFolderPresenter) getPresenter()).loadPage(272);
    }

    @Override
    protected Contract.Presenter providePresenter(Context context) {
        return createPresenter(context);
    }

    @Override
    protected ContentRecyclerAdapter createAdapter(Context context) {
        return createFolderAdapter(context);
    }
}
