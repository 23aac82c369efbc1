/*
 * A two-column grid of category type entries, filled entirely from the list passed in its
 * arguments; no page is fetched over the network, and loadMore does nothing. Empty, offline and
 * error states wrap the refresh layout, and each of their retry clicks calls loadData(true). That
 * call resets two bottom-advert preferences and posts a CountHolder event. A BottomSuspendAdHelper
 * shows a bottom advert that is re-requested when another sender posts a TextHolder event, hidden
 * on HideBottomAdEvent, cleared on pause and released on destroy.
 */
package com.evronia.readfree.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.com.uistate.StateManager;
import app.com.uistate.LoadingStateView;
import app.com.uistate.EmptyNestedStateView;
import app.com.uistate.OfflineStateView;
import app.com.uistate.ErrorNestedStateView;
import app.com.uistate.NetErrorNestedStateView;

import dalsanex.ixrovik.commonlib.baseui.common.BaseListAdapter;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import com.evronia.readfree.helper.BottomSuspendAdHelper;
import com.evronia.readfree.holder.CountHolder;
import com.evronia.readfree.holder.HideBottomAdEvent;
import com.evronia.readfree.holder.TextHolder;
import com.evronia.readfree.model.BookClassifyInfo;
import com.evronia.readfree.ui.adapter.TypeInfoAdapter;
import com.evronia.readfree.ui.decoration.GridSpacingDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyFragment extends BaseListFragment<BookClassifyInfo.TypeInfo> {

    private StateManager stateManager;
    private BottomSuspendAdHelper bottomAdManager;

    /**
     * The list travels as a Serializable under "publishData", together with the isRefresh flag;
     * onCreateView reads both back.
     */
    public static ClassifyFragment newInstance4(ArrayList<BookClassifyInfo.TypeInfo> new_book_data, boolean isRefresh) {
        ClassifyFragment classifyFragment = new ClassifyFragment();
        Bundle args = new Bundle();
        args.putSerializable("publishData", new_book_data);
        args.putBoolean("isRefresh", isRefresh);
        classifyFragment.setArguments(args);
        return classifyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView must run first, because it provides the refresh layout and adapter
        // used below. initStateView must precede initRefreshAndLoadMore, which may call
        // stateManager.showState for the empty case.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        initStateView();
        initRefreshAndLoadMore();
        refreshBottomAd(getArguments().getBoolean("isRefresh"));
        return root;
    }

    @Override
    protected void loadData(boolean nextPage) {
        // Only a true argument does anything: the retry clicks pass true, and false is ignored.
        if(nextPage) {
            resetBottomAdPrefs(nextPage);
            EventBus.getDefault().post(new CountHolder(1));
        }
    }

    @Override
    protected void loadMore() {}

    /**
     * Adds the passed entries to the adapter; a list that ListUtils treats as empty switches to
     * the "empty" state instead.
     */
    private void initRefreshAndLoadMore(){
        ArrayList<BookClassifyInfo.TypeInfo> new_book_data = (ArrayList<BookClassifyInfo.TypeInfo>) getArguments().getSerializable("publishData");
        if(!ListUtils.isEmpty(new_book_data)) {
            adapter.addData(new_book_data);
        } else {
            stateManager.showState("empty");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), layoutManager.getSpanCount()));
        EventBus.getDefault().register(this);
    }

    /**
     * The four retry states all call loadData(true), while the loading state takes no click
     * handler. wrapContent places these states around the refresh layout.
     */
    private void initStateView() {
        stateManager = new StateManager.StateManagerBuilder()
                .addState("loading", new LoadingStateView())
                .addState("empty", new EmptyNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                }))
                .addState("offline", new OfflineStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                }))
                .addState("error", new ErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                }))
                .addState("net_fail_state", new NetErrorNestedStateView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                }))
                .build();
        this.stateManager.wrapContent(this.refreshLayout);
    }

    @Override
    protected GridLayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected BaseListAdapter<BookClassifyInfo.TypeInfo> createAdapter() {
        return new TypeInfoAdapter(false);
    }

    /**
     * Marks the bottom advert animation as already shown and writes a fixed value to the bottom
     * advert first-launch key.
     */
    private void resetBottomAdPrefs(boolean nextPage) {
        if (nextPage) {
            SharedPrefsManager.getInstance().putBoolean2("pref_key_bottom_suspend_advert_had_show_anim", true);
            SharedPrefsManager.getInstance().putString2("pref_key_bottom_suspend_is_first_launch", "19700101");
        }
    }

    /**
     * Builds the helper once, bound to the list and the refresh layout. A refreshing request
     * carries this class's simple name as its source; otherwise it carries an empty source.
     */
    private void refreshBottomAd(boolean isRefresh) {
        if (this.bottomAdManager == null) {
            this.bottomAdManager = new BottomSuspendAdHelper.Builder().setLayoutStyle(3).bindRecyclerView(this.recyclerView).setTargetView(this.refreshLayout).build();
        }
        this.bottomAdManager.requestAdvertWithSource(isRefresh, isRefresh ? getClass().getSimpleName() : "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBottomSusAd(TextHolder support) {
        // Events whose text equals this class's simple name are ignored; any other text
        // re-requests the advert without refresh.
        if (!support.text.equals(getClass().getSimpleName())) {
            refreshBottomAd(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideBottomSusAd(HideBottomAdEvent event) {
        if (this.bottomAdManager != null) {
            this.bottomAdManager.hideAdvert(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.bottomAdManager != null) {
            this.bottomAdManager.clearRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.bottomAdManager != null) {
            this.bottomAdManager.release();
        }

    }
}
