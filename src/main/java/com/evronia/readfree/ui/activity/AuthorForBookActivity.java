/*
 * Lists one author's works by hosting BookPagedFragment in the common container, handing it the
 * intent extras after the publish arguments are built. The title comes from the "title" extra, and
 * the title-bar search icon opens the search route. Tracking on resume carries the author id when
 * one was given.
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
import com.evronia.readfree.ui.fragment.BookPagedFragment;

/**
 * 作者作品列表页
 */
public class AuthorForBookActivity extends BaseContainerActivity {
    private long authorId;

    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.common_container_layout, parent, true);
        DisplayUtils.setStatusBar(this, true);
        initViews();
    }

    private void initViews() {
        Bundle args = getIntent().getExtras();
        PublishArgsHelper.buildPublishArgs(args);
        // Extras must be present; authorId defaults to 0 when "id" is absent.
        authorId = args.getLong("id", 0);
        replaceFragment(R.id.fragment_container, FragmentTransactions.newFragment(BookPagedFragment.class, args));
        setTitle(args.getString("title", ""));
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
        // Only a positive author id switches tracking on, so an id of 0 or a missing id leaves it
        // unset before the base resume runs.
        if (authorId > 0) {
            super.setRecordTrack(true, authorId);
        }
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "f2";
    }
}
