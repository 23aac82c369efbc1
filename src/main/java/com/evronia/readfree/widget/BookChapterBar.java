/*
 * Header bar for a book's chapter list, showing the chapter total, a sort toggle and a download
 * button with progress. Tapping the sort label flips mIsSequence, swaps its icon and text, and
 * reports the new order through OnCallBack. Tapping the download label calls onDownClick directly.
 * onoffTheme repaints the bar in night or day colors; night applies only when the from-tag flag is
 * true and ThemePrefs.getTheme() returns 1. It then redraws the download state from the stored
 * mDownload. setDownload and setSequence only store values, so the display changes on the next
 * onoffTheme or onDownloadResult call.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.helper.TextViewDrawables;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.ui.view.ButtonAndProgressBar;

public class BookChapterBar extends FrameLayout implements View.OnClickListener {

    private TextView mTotalChapterTv;
    private ButtonAndProgressBar mDownProgressBar;
    private TextViewDrawable mDownStateTv;
    private LinearLayout mDownLayout;
    private TextViewDrawable mSortTv;
    private TextView mDownTagTv;

    private OnCallBack mCallBack;
    /**
     * true shows the ascending icon and text, false the descending ones. The bar starts ascending.
     */
    private boolean mIsSequence = true;
    private Download mDownload;
    /**
     * Together with ThemePrefs.getTheme() == 1, selects night icons and colors. It is set by
     * setFromTag and at the end of onoffTheme.
     */
    private boolean mFromTag;

    private LinearLayout mContainerLayout;
    private RelativeLayout mOptionLayout;
    private View mOptionLineView;
    public BookChapterBar(Context context) {
        this(context, null);
    }

    public BookChapterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookChapterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_book_chapter_head, this, true);
        mContainerLayout = view.findViewById(R.id.layout_container);
        mOptionLayout = view.findViewById(R.id.layout_option);
        mOptionLineView = view.findViewById(R.id.view_option_line);

        mTotalChapterTv = (TextView) view.findViewById(R.id.tv_total_chapter);
        mDownProgressBar = (ButtonAndProgressBar) view.findViewById(R.id.btn_down_state);
        mDownStateTv = (TextViewDrawable) view.findViewById(R.id.tv_down);

        mDownLayout = (LinearLayout) view.findViewById(R.id.layout_down);
        mSortTv = (TextViewDrawable) view.findViewById(R.id.tv_sort);
        mDownTagTv = (TextView) view.findViewById(R.id.tv_down_tag);
        mSortTv.setOnClickListener(this);
        mDownStateTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_sort) {
            // Flips the order before the icon, text and callback read it, so all three reflect the
            // new order.
            mIsSequence = !mIsSequence;
            int icon = mIsSequence ? R.drawable.icon_order_catalogue : R.drawable.icon_reverse_catalogue;

            // 夜间
            if (mFromTag && ThemePrefs.getTheme() == 1) {
                // Night icons are used only when both the from-tag flag and night theme hold;
                // otherwise the day icons chosen above stay.
                icon = mIsSequence ? R.drawable.icon_order_catalogue_nightmode : R.drawable.icon_reverse_catalogue_nightmode;
            }

            TextViewDrawables.setLeftDrawable(getContext(), mSortTv, icon);
            mSortTv.setText(getContext().getString(
                    mIsSequence ? R.string.reader_book_section_sort_asc
                            : R.string.reader_book_section_sort_desc));
            if (mCallBack != null) {
                mCallBack.onSequeClick(mIsSequence);
            }
        } else if (view.getId() == R.id.tv_down) {
            // mCallBack is not null-checked here, so setCallBack must run before the download
            // label can be tapped.
            mCallBack.onDownClick();
        }
    }

    public void onoffTheme(boolean fromTag) {
        // 夜间
        if (fromTag && ThemePrefs.getTheme() == 1) {
            // The night branch is chosen by the fromTag argument, not by the stored mFromTag.
            mTotalChapterTv.setTextColor(getResources().getColor(R.color.color_666666));
            mDownStateTv.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            mSortTv.setTextColor(getResources().getColor(R.color.color_bbbbbb));

            mOptionLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));
            mOptionLineView.setBackgroundColor(getResources().getColor(R.color.color_444444));
            mContainerLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));

            int icon = mIsSequence ? R.drawable.icon_order_catalogue_nightmode : R.drawable.icon_reverse_catalogue_nightmode;
            TextViewDrawables.setLeftDrawable(getContext(), mSortTv, icon);
            mSortTv.setText(getContext().getString(
                    mIsSequence ? R.string.reader_book_section_sort_asc
                            : R.string.reader_book_section_sort_desc));

            mDownTagTv.setTextColor(getResources().getColor(R.color.color_555555));
            mDownTagTv.setBackgroundColor(getResources().getColor(R.color.color_333332));
            onDownloadResult(mDownload);
        } else {
            mTotalChapterTv.setTextColor(getResources().getColor(R.color.color_878787));
            mDownStateTv.setTextColor(getResources().getColor(R.color.color_333332));
            mSortTv.setTextColor(getResources().getColor(R.color.color_333332));

            mOptionLayout.setBackgroundColor(getResources().getColor(R.color.interface_bgcolor_two));
            mOptionLineView.setBackgroundColor(getResources().getColor(R.color.color_driver_line));
            mContainerLayout.setBackgroundColor(getResources().getColor(R.color.interface_bgcolor_one));

            int icon = mIsSequence ? R.drawable.icon_order_catalogue : R.drawable.icon_reverse_catalogue;
            TextViewDrawables.setLeftDrawable(getContext(), mSortTv, icon);
            mSortTv.setText(getContext().getString(
                    mIsSequence ? R.string.reader_book_section_sort_asc
                            : R.string.reader_book_section_sort_desc));

            mDownTagTv.setTextColor(getResources().getColor(R.color.color_878787));
            mDownTagTv.setBackgroundColor(getResources().getColor(R.color.color_d0cdc6));
            onDownloadResult(mDownload);
        }

        // The stored flag changes only after both branches run. onDownloadResult inside them
        // therefore picks download icons through updateViewResource using the previous mFromTag
        // value.
        mFromTag = fromTag;
    }

    public void onoffTheme() {
        // Reapplies the theme with the stored flag, for example after the theme preference has
        // changed.
        onoffTheme(mFromTag);
    }

    private void updateViewResource(View view, int dayResId, int nightResId) {
        if (mFromTag && ThemePrefs.getTheme() == 1) {
            // Uses the same night rule as the rest of the bar: stored from-tag flag and theme 1.
            view.setBackgroundResource(nightResId);
        } else {
            view.setBackgroundResource(dayResId);
        }
    }

    public void onDownloadResult(Download download) {
        if (download == null) {
            // A null download is replaced by a new Download, so it falls into whichever case that
            // object's default status selects.
            download = new Download();
        }

        // Status 1 shows the progress tag and percentage. Status 3 shows the finished text and
        // icon. 2, 4 and any other value show the plain download label with zero progress.
        switch (download.getStatus()) {
            case 2:
                mDownTagTv.setVisibility(GONE);
                mDownStateTv.setText(getContext().getString(
                        R.string.reader_book_section_down));
                updateViewResource(mDownProgressBar, R.drawable.icon_down_bookcity, R.drawable.icon_down_bookcity_nightmode);
                mDownProgressBar.setProgress(0);
                break;
            case 1: // 下载
                mDownTagTv.setVisibility(VISIBLE);
                mDownStateTv.setText(getContext().getString(
                        R.string.reader_book_section_downing));
                mDownTagTv
                        .setText(getContext().getString(
                                R.string.reader_book_section_tag_downing,
                                "", download.getDownedCount() + "/" + download.getCanDownCount()));
                updateViewResource(mDownProgressBar, R.drawable.read_section_download_pause_day, R.drawable.read_section_download_pause_night);
                if (download.getCanDownCount() > 0) {
                    LogUtil.log(4, "onTask", "updateDownloadState" + download.getDownedCount() + "|" + download.getCanDownCount());
                    // Multiplying by 100L makes the arithmetic long, so large counts cannot
                    // overflow int before the division: 12 * 100 / 40 = 30. The check above
                    // prevents division by zero.
                    mDownProgressBar.setProgress((int) (download.getDownedCount() * 100L / download.getCanDownCount()));
                } else {
                    mDownProgressBar.setProgress(0);
                }
                break;
            case 3: // 完成
                mDownTagTv.setVisibility(GONE);
                // The finish text is set even though the tag is hidden in this state.
                mDownTagTv.setText(getContext().getString(
                        R.string.toast_download_finish));
                mDownStateTv.setText(getContext().getString(
                        R.string.reader_book_section_downed));
                updateViewResource(mDownProgressBar, R.drawable.read_section_download_finish_day, R.drawable.read_section_download_finish_night);
                mDownProgressBar.setProgress(0);
                break;
            case 4:
                mDownTagTv.setVisibility(GONE);
                mDownStateTv.setText(getContext().getString(
                        R.string.reader_book_section_down));
                updateViewResource(mDownProgressBar, R.drawable.icon_down_bookcity, R.drawable.icon_down_bookcity_nightmode);
                mDownProgressBar.setProgress(0);
                break;
            default:
                mDownTagTv.setVisibility(GONE);
                mDownStateTv.setText(getContext().getString(R.string.reader_book_section_down));
                updateViewResource(mDownProgressBar, R.drawable.icon_down_bookcity, R.drawable.icon_down_bookcity_nightmode);
                mDownProgressBar.setProgress(0);
                break;
        }

        // Forces the progress bar to redraw with its new background and progress.
        mDownProgressBar.invalidate();
    }

    public void setTotal(int mTotal) {
        // The total is passed as text into the formatted string resource.
        mTotalChapterTv.setText(getContext().getString(R.string.reader_book_section_total_section, mTotal + ""));
    }

    public void setSequence(boolean sequence) {
        // Only stores the order. The icon and text update on the next onoffTheme call or click.
        this.mIsSequence = sequence;
    }

    public interface OnCallBack {
        void onSequeClick(boolean sequ);

        void onDownClick();
    }

    public void setCallBack(OnCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setDownload(Download download) {
        this.mDownload = download;
    }


    public void setFromTag(boolean fromTag) {

        // In from-tag mode the separator is hidden and the option row is 60 dp tall instead of 43
        // dp.
        mOptionLineView.setVisibility(fromTag ? GONE : VISIBLE);

        ViewGroup.LayoutParams layoutParams = mOptionLayout.getLayoutParams();
        layoutParams.height = fromTag ? DisplayUtils.dpToPx(getContext(), 60.0) : DisplayUtils.dpToPx(getContext(), 43.0);
        mOptionLayout.setLayoutParams(layoutParams);

        // Colors are not repainted here; call onoffTheme afterwards to apply the matching theme.
        mFromTag = fromTag;
    }
}
