/*
 * Shows the new-books list by hosting TypedBookListFragment with the intent extras passed straight
 * through, under a fixed title; the base class's setupTitleBar configures the title bar.
 */
package com.evronia.readfree.ui.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.ui.fragment.TypedBookListFragment;

public class BookNewActivity extends BaseContainerActivity {
    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.common_container_layout, parent, true);
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    private void initViews() {
        replaceFragment(R.id.fragment_container, FragmentTransactions.newFragment(TypedBookListFragment.class, getIntent().getExtras()));
        setTitle(R.string.reader_title_book_new);
        setupTitleBar();
    }

    @Override
    public void onResume() {
        // Tracking uses a fixed id of 0 rather than an extra, and is set before the base resume
        // runs.
        super.setRecordTrack(true, 0);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "k2";
    }
}
