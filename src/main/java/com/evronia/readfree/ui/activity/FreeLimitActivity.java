/*
 * Hosts a BookTypeListFragment with the intent's extras as its arguments. The "type" extra picks
 * the screen title and the tracking id, and it is also passed as the tracking value on each
 * resume.
 */
package com.evronia.readfree.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.ui.fragment.BookTypeListFragment;

public class FreeLimitActivity extends BaseContainerActivity {

    private int limitType = 0;

    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup contentView) {
        inflater.inflate(R.layout.common_container_layout, contentView, true);
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // A missing "type" key yields 0.
        limitType = bundle.getInt("type");
        replaceFragment(R.id.fragment_container, FragmentTransactions.newFragment(BookTypeListFragment.class, bundle));
        // Type 20 gets the VIP title; every other type gets the read-free title.
        setTitle(limitType == 20 ? R.string.vip_free_limit_read : R.string.reader_title_read_free);
    }

    @Override
    protected void onResume() {
        super.setRecordTrack(true,limitType);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        // Only type 18 gets its own tracking id, so type 20 shares the default with all other
        // types.
        if (limitType==18) return "v9";
        return "s6";
    }



}
