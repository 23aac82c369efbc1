/*
 * Shows the book folder list by hosting BookFolderListFragment in the common container, with a
 * fixed title and a title-bar search icon that opens the search route. Tracking is switched on at
 * resume without an entity id.
 */
package com.evronia.readfree.ui.activity;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.ui.fragment.BookFolderListFragment;

public class BookFolderActivity extends BaseContainerActivity {
    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.common_container_layout, parent, true);
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    private void initViews() {
        // Extras are passed unchanged to BookFolderListFragment and may be null.
        replaceFragment(R.id.fragment_container, FragmentTransactions.newFragment(BookFolderListFragment.class, getIntent().getExtras()));
        setTitle(R.string.reader_title_book_folder);
        // The right icon is made visible and given the search bitmap before its click listener is
        // attached; a tap routes to "/readfree/search" through ARouter.
        titleBarView.setRightIconVisibility(View.VISIBLE);
        titleBarView.setRightIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.search));
        titleBarView.setRightClickListener(new TitleBarView.RightClickListener() {
            @Override
            public void onClick3() {
                ARouter.getInstance().build("/readfree/search").navigation();
            }
        });
    }

    @Override
    protected void onResume() {
        // Tracking is set with no entity id before the base resume runs.
        super.setRecordTrack(true, null);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "g1";
    }
}
