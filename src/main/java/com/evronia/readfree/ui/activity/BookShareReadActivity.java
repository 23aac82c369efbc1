/*
 * Hosts a BookTypeListFragment in the shared container layout with the launching intent's extras
 * as its arguments. The screen is titled from the "title" extra, falling back to a string resource
 * when the extras are absent or the title is empty.
 */
package com.evronia.readfree.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.ui.fragment.BookTypeListFragment;

public class BookShareReadActivity extends BaseContainerActivity {
    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup contentView) {
        inflater.inflate(R.layout.common_container_layout, contentView, true);
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        replaceFragment(R.id.fragment_container, FragmentTransactions.newFragment(BookTypeListFragment.class, bundle));
        // Guards against an intent launched with no extras; that case yields an empty title and
        // therefore the fallback.
        String title = bundle == null ? "" : bundle.getString("title", "");
        setTitle(TextHelper.isEmptyOrNull(title) ? getString(R.string.reader_title_book_share_free) : title);
        setupTitleBar();
    }

    @Override
    public void onResume() {
        // Tracking is switched on with 0 as its value before the base class resumes.
        super.setRecordTrack(true,0);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "j1";
    }


}
