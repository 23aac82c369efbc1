/*
 * A single-column list page for the category id passed in its arguments, with loading handled by
 * an AuthorListPresenter2. The id set by newInstance5 is read back when the presenter is created
 * and again on every resume, where it forms the tracking key. Initial data, load-more and
 * pull-to-refresh all go through the presenter or the base fragment, and pull-to-refresh is
 * skipped when there is no network.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import dalsanex.ixrovik.commonlib.baseui.contract.MultiModuleContract;
import dalsanex.ixrovik.commonlib.baseui.MultiModuleFragment;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.lib.aly.net.NetworkUtil;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseMarker;
import com.evronia.readfree.contract.ListPageContract;
import com.evronia.readfree.presenter.AuthorListPresenter2;

public class BookListFragment4 extends MultiModuleFragment implements ListPageContract.ListPageView, BaseMarker {

    private long categoryId;

    private boolean recordTrackEnabled = true;

    @Override
    protected MultiModuleContract.ModulePresenter createPresenter(Context context) {
        return createPresenter4(context);
    }

    /**
     * The id is stored under "id". Both createPresenter4 and onResume read it back with a default
     * of 0, so a fragment built without this factory tracks and loads as id 0.
     */
    public static BookListFragment4 newInstance5(long categoryId) {
        BookListFragment4 fragment = new BookListFragment4();
        Bundle bundle = new Bundle();
        bundle.putLong("id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        ((ListPageContract.ListPagePresenter) getPresenter()).loadPage(272);
    }

    @Override
    protected void onRefresh() {
        // When offline, super.onRefresh is skipped, so refreshComplete must be called here to end
        // the refresh state before the toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this.mContext)) {
            refreshComplete();
            ToastUtils.showToastRes(R.string.toast_network_unconnect);
            return;
        }
        super.onRefresh();
    }

    @Override
    protected void loadMore() {
        ((ListPageContract.ListPagePresenter) getPresenter()).refresh();
    }

    /**
     * Reads the id into the field before building the presenter, so getArguments() must already be
     * set, as newInstance5 does.
     */
    protected ListPageContract.ListPagePresenter createPresenter4(Context context) {
        categoryId = getArguments().getLong("id", 0);
        return new AuthorListPresenter2(context, this, categoryId);
    }

    @Override
    protected GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 1);
    }

    @Override
    public void onResume() {
        // The tracking key is the id plus a fixed suffix: id 42 gives "42_1". It is recorded
        // before super.onResume runs.
        if (recordTrackEnabled) {
            long categoryId = getArguments().getLong("id", 0);
            super.onRecordTrack(true, categoryId + "_" + 1);
        }
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "f2";
    }

}
