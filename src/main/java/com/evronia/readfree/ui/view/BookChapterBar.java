/*
 * Builds the header bar of a book's chapter list: the chapter total, a sort toggle and a download
 * button with progress. A sort click flips the ascending flag, redraws the sort icon and text, and
 * notifies the ChapterCallBack, while a download click goes straight to the callback. applyTheme
 * colours the children for day or night and then redraws the download state from the Download
 * stored by setDownload. Night resources are used only when the stored nightMode flag is true and
 * NightModeUtils.getMode() returns 1. setSequence and setDownload only store values, so their
 * effect appears on the next applyTheme or refreshTheme.
 */
package com.evronia.readfree.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;

import com.evronia.readfree.utils.DrawableHelper;
import com.evronia.readfree.utils.NightModeUtils;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.reader.R;

/**
 *
 * 作品详情每个模块标题
 */
public class BookChapterBar extends FrameLayout implements View.OnClickListener {

    private RelativeLayout optionLayout;
    private LinearLayout containerLayout;
    private View optionLine;
    private TextView totalText;
    private ButtonAndProgressBar downloadButton;
    private TextViewDrawable downText;
    private LinearLayout downLayout;
    private TextViewDrawable sortView;
    private TextView downTag;

    private ChapterCallBack callBack;

    /**
     * Current chapter order; it starts ascending and is flipped by a sort click or set by
     * setSequence.
     */
    private boolean ascending = true;
    /**
     * Written by applyTheme and setFromTag, and read by every day/night choice in this class.
     */
    private boolean nightMode;
    /**
     * Last value passed to setDownload; applyTheme redraws from it, while direct
     * updateDownloadState calls do not replace it.
     */
    private Download download;

    public BookChapterBar(Context context) {
        this(context, null);
    }

    public BookChapterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookChapterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_book_chapter_head, this, true);
        containerLayout = (LinearLayout) view.findViewById(R.id.layout_container);
        optionLayout = (RelativeLayout) view.findViewById(R.id.layout_option);
        optionLine = view.findViewById(R.id.view_option_line);
        totalText = (TextView) view.findViewById(R.id.tv_total_chapter);
        downloadButton = (ButtonAndProgressBar) view.findViewById(R.id.btn_down_state);
        downText = (TextViewDrawable) view.findViewById(R.id.tv_down);
        downLayout = (LinearLayout) view.findViewById(R.id.layout_down);
        sortView = (TextViewDrawable) view.findViewById(R.id.tv_sort);
        downTag = (TextView) view.findViewById(R.id.tv_down_tag);
        sortView.setOnClickListener(this);
        downText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sort) {
            // The flag flips before the icon and text are chosen, so they show the new order,
            // which is also what the callback receives.
            ascending = !ascending;
            int icon = ascending ? R.drawable.icon_order_catalogue : R.drawable.icon_reverse_catalogue;
            // Night icons need both the stored flag and a global mode of 1, the same test
            // setBackgroundByTheme uses.
            if (nightMode && NightModeUtils.getMode() == 1) {
                icon = ascending ? R.drawable.icon_order_catalogue_nightmode : R.drawable.icon_reverse_catalogue_nightmode;
            }
            DrawableHelper.setDrawable(getContext(), sortView, icon);
            sortView.setText(getContext().getString(ascending ? R.string.reader_book_section_sort_asc : R.string.reader_book_section_sort_desc));
            if (callBack != null) {
                callBack.onSequenceChanged(ascending);
            }
        } else if (v.getId() == R.id.tv_down) {
            // A download click only notifies the callback; the button's look changes when
            // updateDownloadState is next called.
            callBack.onDownloadClick();
        }
    }

    /**
     * 切换夜间/日间模式
     *
     * @param nightMode boolean
     */
    public void applyTheme(boolean nightMode) {
        // Stored first, so that updateDownloadState below and later refreshTheme, onClick and
        // setBackgroundByTheme use it.
        this.nightMode = nightMode;
        // The day palette applies whenever either condition fails, so nightMode true with any
        // other global mode still draws day colours.
        if (!nightMode || NightModeUtils.getMode() != 1) {
            totalText.setTextColor(getResources().getColor(R.color.color_878787));
            downText.setTextColor(getResources().getColor(R.color.color_333332));
            sortView.setTextColor(getResources().getColor(R.color.color_333332));
            optionLayout.setBackgroundColor(getResources().getColor(R.color.interface_bgcolor_two));
            optionLine.setBackgroundColor(getResources().getColor(R.color.color_driver_line));
            containerLayout.setBackgroundColor(getResources().getColor(R.color.interface_bgcolor_one));
            DrawableHelper.setDrawable(getContext(), sortView, ascending ? R.drawable.icon_order_catalogue : R.drawable.icon_reverse_catalogue);
            sortView.setText(getContext().getString(ascending ? R.string.reader_book_section_sort_asc : R.string.reader_book_section_sort_desc));
            downTag.setTextColor(getResources().getColor(R.color.color_878787));
            downTag.setBackgroundColor(getResources().getColor(R.color.color_d0cdc6));
            // Redraws the download button from the stored Download so its background matches the
            // chosen palette.
            updateDownloadState(download);
        } else {
            totalText.setTextColor(getResources().getColor(R.color.color_666666));
            downText.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            sortView.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            optionLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));
            optionLine.setBackgroundColor(getResources().getColor(R.color.color_444444));
            containerLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));
            DrawableHelper.setDrawable(getContext(), sortView, ascending ? R.drawable.icon_order_catalogue_nightmode : R.drawable.icon_reverse_catalogue_nightmode);
            sortView.setText(getContext().getString(ascending ? R.string.reader_book_section_sort_asc : R.string.reader_book_section_sort_desc));
            downTag.setTextColor(getResources().getColor(R.color.color_555555));
            downTag.setBackgroundColor(getResources().getColor(R.color.color_333332));
            updateDownloadState(download);
        }
    }

    /**
     * 仅刷新当前模式
     */
    public void refreshTheme() {
        // Reapplies colours with the stored flag, which also redraws the sort control and the
        // stored download state.
        applyTheme(this.nightMode);
    }

    /**
     * Chooses between a day and a night background resource with the same two-part test applyTheme
     * uses.
     */
    private void setBackgroundByTheme(View view, int dayTheme, int nightTheme) {
        if (nightMode && NightModeUtils.getMode() == 1) {
            view.setBackgroundResource(nightTheme);
        } else {
            view.setBackgroundResource(dayTheme);
        }
    }

    public void updateDownloadState(Download download) {
        // A null argument is replaced with a default-constructed Download, so the switch always
        // has a status to read.
        if (download == null) download = new Download();
        System.out.println("onDownloadState :" + Thread.currentThread().getName());
        switch (download.getStatus()) {
            // Status 1 shows the tag with a downed/total count such as "3/8", the pause background
            // and a progress value.
            case 1:
                downTag.setVisibility(VISIBLE);
                downText.setText(getContext().getString(R.string.reader_book_section_downing));
                downTag.setText(getContext().getString(R.string.reader_book_section_tag_downing,
                        "", download.getDownedCount() + "/" + download.getCanDownCount()));
                setBackgroundByTheme(downloadButton, R.drawable.read_section_download_pause_day, R.drawable.read_section_download_pause_night);
                // The positive check avoids dividing by zero, and the long multiply avoids int
                // overflow; 3 downed of 8 gives 300 / 8 = 37.
                if (download.getCanDownCount() > 0) {
                    LogUtil.log(4, "onTask", "updateDownloadState" + download.getDownedCount() + "|" + download.getCanDownCount());
                    downloadButton.setProgress((int) (download.getDownedCount() * 100L / download.getCanDownCount()));
                } else {
                    downloadButton.setProgress(0);
                }
                break;
            // Statuses 2 and 4 and any other value draw the same way: tag hidden, plain download
            // label and icon, progress reset to 0.
            case 2:
                downTag.setVisibility(GONE);
                downText.setText(getContext().getString(R.string.reader_book_section_down));
                setBackgroundByTheme(downloadButton, R.drawable.icon_down_bookcity, R.drawable.icon_down_bookcity_nightmode);
                downloadButton.setProgress(0);
                break;
            // Status 3 hides the tag but still sets its text, and shows the finished label and
            // background with progress reset.
            case 3:
                downTag.setVisibility(GONE);
                downTag.setText(getContext().getString(R.string.toast_download_finish));
                downText.setText(getContext().getString(R.string.reader_book_section_downed));
                setBackgroundByTheme(downloadButton, R.drawable.read_section_download_finish_day, R.drawable.read_section_download_finish_night);
                downloadButton.setProgress(0);
                break;
            case 4:
                downTag.setVisibility(GONE);
                downText.setText(getContext().getString(R.string.reader_book_section_down));
                setBackgroundByTheme(downloadButton, R.drawable.icon_down_bookcity, R.drawable.icon_down_bookcity_nightmode);
                downloadButton.setProgress(0);
                break;
            default:
                downTag.setVisibility(GONE);
                downText.setText(getContext().getString(R.string.reader_book_section_down));
                setBackgroundByTheme(downloadButton, R.drawable.icon_down_bookcity, R.drawable.icon_down_bookcity_nightmode);
                downloadButton.setProgress(0);
                break;
        }
        // Requests a redraw of the button after its background and progress have changed.
        downloadButton.invalidate();
    }

    public void setTotal(int total) {
        // The total is passed to the format string as text, so 120 fills the placeholder as "120".
        totalText.setText(getContext().getString(R.string.reader_book_section_total_section, total + ""));
    }

    /**
     * Only stores the order; the sort icon and label catch up on the next applyTheme or
     * refreshTheme.
     */
    public void setSequence(boolean sequence) {
        this.ascending = sequence;
    }

    public void setCallBack(ChapterCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public void setFromTag(boolean fromTag) {
        // When fromTag is true the divider is hidden and the option row is 60 dp tall; otherwise
        // the divider shows and the row is 43 dp.
        optionLine.setVisibility(fromTag ? GONE : VISIBLE);

        ViewGroup.LayoutParams params = optionLayout.getLayoutParams();
        params.height = fromTag ? AdvertUtils.dip2px(getContext(), 60.0) : AdvertUtils.dip2px(getContext(), 43.0);
        optionLayout.setLayoutParams(params);

        // The same flag becomes the stored night-mode flag, which the next refreshTheme, sort
        // click or download update reads.
        this.nightMode = fromTag;
    }

    /**
     * Receives the new order after each sort click and a notice of each click on the download
     * label.
     */
    public interface ChapterCallBack {
        void onSequenceChanged(boolean sequence);

        void onDownloadClick();
    }
}
