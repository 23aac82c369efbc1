/*
 * Shows a folder's book list by hosting a SingleListFragment built from the intent's extras and
 * titled by the "title" extra. A search icon in the title bar opens the "/readfree/search" route
 * through ARouter. The folder id from the "id" extra is used only to switch on tracking, and only
 * when it is positive.
 */
package com.evronia.readfree.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.helper.PublishArgsHelper;
import com.evronia.readfree.ui.fragment.SingleListFragment;

public class FolderForBookActivity extends BaseContainerActivity {

    private long folderId;

    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup contentView) {
        inflater.inflate(R.layout.common_container_layout, contentView, true);
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // The extras bundle goes through PublishArgsHelper before the fragment receives it.
        PublishArgsHelper.buildPublishArgs(bundle);
        this.folderId = bundle.getLong("id", 0L);
        replaceFragment(R.id.fragment_container, FragmentTransactions.newFragment(SingleListFragment.class, bundle));
        setTitle(bundle.getString("title", ""));
        // titleBarView is provided by the container base class.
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
        // A missing id defaults to 0, and with 0 or a negative id tracking is not switched on.
        if (this.folderId > 0) {
            super.setRecordTrack(true, folderId);
        }
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "g2";
    }
}
