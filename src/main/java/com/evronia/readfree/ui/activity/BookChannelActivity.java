/*
 * Shows a book channel list in BookListFragment3 with a filter popup under the title bar,
 * coordinated through EventBus. FilterSelection events either toggle the filter bar or fill the
 * popup with choices. FilterChangedEvent updates the bar label, forwards the chosen positions to
 * the fragment, syncs the popup and closes it. The activity registers on the bus while building
 * its content and unregisters in onDestroy.
 */
package com.evronia.readfree.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseContainerActivity;
import com.evronia.readfree.callback.PositionListener;
import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.helper.PublishArgsHelper;
import com.evronia.readfree.holder.FilterChangedEvent;
import com.evronia.readfree.holder.FilterSelection;
import com.evronia.readfree.ui.fragment.BookListFragment3;
import com.evronia.readfree.widget.ClassifyFilterPopupWindow;
import com.evronia.readfree.widget.TextViewDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookChannelActivity extends BaseContainerActivity implements View.OnClickListener {
    private RelativeLayout optionLayout;
    private TextViewDrawable optionText;

    private ClassifyFilterPopupWindow filterPopup;
    /**
     * The hosted fragment seen as a PositionListener; it receives every filter change.
     */
    private PositionListener channelHandler;

    @Override
    protected void onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.act_book_channel, parent, true);
        DisplayUtils.setStatusBar(this, true);
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    private void initViews() {
        optionLayout = (RelativeLayout) findViewById(R.id.layout_option);
        optionText = (TextViewDrawable) findViewById(R.id.tv_option);
        filterPopup = new ClassifyFilterPopupWindow(this);
        optionLayout.setOnClickListener(this);
    }

    private void initData() {
        Bundle args = getIntent().getExtras();
        PublishArgsHelper.buildPublishArgs(args);
        String title = args.getString("title");
        BaseFragment fragment = FragmentTransactions.newFragment(BookListFragment3.class, args);
        // The fragment must implement PositionListener, otherwise this cast throws
        // ClassCastException.
        channelHandler = (PositionListener) fragment;

        replaceFragment(R.id.fragment_container, fragment);
        // Sets the default label before any filter event arrives.
        updateTitleText(null, null);
        setTitle(title);
        setBottomLineVisible(false);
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
    public void onClick(View v) {
        // Only the option bar registers this listener, so any click here opens the popup.
        filterPopup.showAsDropDown(titleBarView);
    }

    @Subscribe
    public void onEventMainThread(FilterSelection selection) {
        // Index 0 shows or hides the option bar by the enabled flag. Index 1 loads the filter list
        // with the selected id and labels the bar with its name. Other indexes are ignored.
        switch (selection.index) {
            case 0:
                optionLayout.setVisibility(selection.enabled ? View.VISIBLE : View.GONE);
                break;
            case 1:
                filterPopup.setData(selection.filters, selection.filterId);
                updateTitleText(selection.filterName, null);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(FilterChangedEvent event) {
        updateTitleText(event.filterName, event.sortName);
        // The fragment gets the positions first; the popup is then synced to the same positions
        // and closed if it is open.
        channelHandler.onPositionChanged(event.filterPosition, event.subFilterPosition, event.sortPosition);
        filterPopup.onFilterSelected(event.filterPosition, event.subFilterPosition, event.sortPosition);
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    @Override
    protected void onResume() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            long parentId = args.getLong("parentId", 0);
            long classifyId = args.getLong("classifyId", 0);
            // A nonzero parentId wins; for example, parentId 0 and classifyId 12 records 12.
            // Without extras no tracking flag is set.
            super.setRecordTrack(true, parentId != 0 ? parentId : classifyId);
        }

        super.onResume();
    }

    /**
     * Null parts fall back to the reader_text_book_channel_all and reader_text_book_channel_hot
     * strings and are joined by a middle dot; for example, ("A", "B") gives "A·B".
     */
    private void updateTitleText(String filterText, String condition) {
        if (filterText == null) {
            filterText = getString(R.string.reader_text_book_channel_all);
        }
        if (condition == null) {
            condition = getString(R.string.reader_text_book_channel_hot);
        }
        optionText.setText(filterText + "\u00b7" + condition);
    }

    @Override
    public String getTrackId() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            int type = args.getInt("type", 0);
            long parentId = args.getLong("parentId", 0);
            // Type is checked before parentId, so type 7 or 8 wins even with a nonzero parentId.
            // No match, or no extras, returns an empty string.
            if (type == 7) {
                return "h1";
            } else if (type == 8) {
                return "i1";
            } else if (parentId != 0) {
                return "b1";
            }
        }

        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
