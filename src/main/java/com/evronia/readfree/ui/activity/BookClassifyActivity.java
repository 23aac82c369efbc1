/*
 * Hosts BookClassifyFragment in the common container, passing the intent extras through, under a
 * fixed classic-category title, and records tracking on resume without an entity id.
 */
package com.evronia.readfree.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.ui.fragment.BookClassifyFragment;

/**
 * 经典分类
 */
public class BookClassifyActivity extends BaseContainerActivity {
    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.common_container_layout, parent, true);
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    private void initViews() {
        Bundle args = getIntent().getExtras();
        // Extras go to the fragment as they are and are not read here, so a null bundle reaches
        // the fragment as null.
        replaceFragment(R.id.fragment_container, FragmentTransactions.newFragment(BookClassifyFragment.class, args));
        setTitle(getString(R.string.reader_title_classic));
    }

    @Override
    protected void onResume() {
        // Tracking is switched on with no entity id before the base resume runs.
        super.setRecordTrack(true, null);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "v10";
    }
}
