/*
 * Shows the reader's settings panel in a full-screen window over a dimmed backdrop. It holds
 * buttons that step the font size down or up, a ThemeSkinLayout for picking a skin, and an
 * auto-buy checkbox. Font steps go straight to the ReaderSettings singleton and keep both buttons'
 * enabled states in line with its limits. Each font step, each skin change and the checkbox state
 * at closing are reported through the OnConfigCallBack given to setOnCallBack. onoffTheme restyles
 * the panel together with the nested skin layout.
 */
package com.evronia.readfree.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BasePopupWindow;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.helper.ReaderSettings;
import com.evronia.readfree.widget.ThemeSkinLayout;

/**
 * 阅读页面工具栏中的设置的悬浮窗
 * 内容包括字体大小调整、主题切换、是否自动购买功能
 */
public class SettingPopupWindow extends BasePopupWindow implements
        View.OnClickListener ,View.OnTouchListener,ThemeSkinLayout.OnSkinCallBack {

    private TextView mFontTv;
    private ImageView mFontReduceIv;
    private ImageView mFontAddIv;
    private TextView mSkinTv;
    private View mContainerLayout;

    /**
     * Used without null checks in onClick, onSkinChange and dismiss, so it must be set before the
     * window can be tapped or dismissed.
     */
    private OnConfigCallBack mOnCallBack;
    private LinearLayout mSettingLayout;
    private ThemeSkinLayout mThemeSkinLayout;

    private CheckBox mAutoBuyCb;
    private RelativeLayout mAutoBuyLayout;
    private TextView mAutoBuyTv;
    private FrameLayout mFontReduceLayout;
    private FrameLayout mFontAddLayout;
    private View mSettingLine;

    public SettingPopupWindow(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_reader_popup_setting, null);
        setContentView(contentView);

        mFontTv = (TextView) contentView.findViewById(R.id.tv_font);
        mFontReduceIv = (ImageView) contentView.findViewById(R.id.iv_font_reduce);
        mFontReduceLayout = (FrameLayout) contentView.findViewById(R.id.layout_font_reduce);
        mFontAddIv = (ImageView) contentView.findViewById(R.id.iv_font_add);
        mFontAddLayout = (FrameLayout) contentView.findViewById(R.id.layout_font_add);
        mSkinTv = (TextView) contentView.findViewById(R.id.tv_skin);
        mThemeSkinLayout = (ThemeSkinLayout) contentView.findViewById(R.id.layout_skin);
        mSettingLine = contentView.findViewById(R.id.setting_line);
        mAutoBuyTv = (TextView) contentView.findViewById(R.id.tv_auto_buy);
        mAutoBuyCb = (CheckBox) contentView.findViewById(R.id.cb_auto_buy);
        mAutoBuyLayout = (RelativeLayout) contentView.findViewById(R.id.layout_auto_buy);
        mSettingLayout = (LinearLayout) contentView.findViewById(R.id.layout_setting);
        mContainerLayout = contentView.findViewById(R.id.layout_container);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A semi-transparent black backdrop dims the reading page around the panel.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Lets the window resize instead of being covered when a soft keyboard appears.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mFontAddLayout.setOnClickListener(this);
        mFontReduceLayout.setOnClickListener(this);
        mContainerLayout.setOnTouchListener(this);
        mThemeSkinLayout.setOnCallBack(this);

        // The initial states mirror the current limits: at the largest size the add button starts
        // disabled, and at the smallest size the reduce button does.
        mFontAddLayout.setEnabled(!ReaderSettings.getInstance().isFontSizeMax());
        mFontReduceLayout.setEnabled(!ReaderSettings.getInstance().isFontSizeMin());

        onoffTheme();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_font_add) {
            // The add button takes its state from the boolean that increaseFontSize returns. The
            // reduce button is enabled again unless the size is at its minimum, and the reduce
            // branch mirrors this. The callback runs after the setting has changed, so the
            // receiver sees the updated size.
            mFontAddLayout.setEnabled(ReaderSettings.getInstance().increaseFontSize());
            mFontReduceLayout.setEnabled(!ReaderSettings.getInstance().isFontSizeMin());
            mOnCallBack.onFontChange();
        } else if (v.getId() == R.id.layout_font_reduce) {
            mFontReduceLayout.setEnabled(ReaderSettings.getInstance().decreaseFontSize());
            mFontAddLayout.setEnabled(!ReaderSettings.getInstance().isFontSizeMax());
            mOnCallBack.onFontChange();
        }
    }

    public void showChecked(boolean checked){
        mAutoBuyCb.setChecked(checked);
        // Passing false hides the whole auto-buy row and leaves the box unchecked, so the next
        // dismiss reports false.
        mAutoBuyLayout.setVisibility(checked ? View.VISIBLE :View.GONE);
    }

    @Override
    public void dismiss() {
        // Reports the checkbox state on every close, whether it comes from the outside-tap check
        // in onTouch or from any other call to dismiss. It reports before the window actually
        // closes.
        mOnCallBack.onBuyChecked(mAutoBuyCb.isChecked());
        super.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the vertical position matters here: a release above the settings panel's top edge
        // closes the window. With a panel top of 1200, a release at y = 800 closes it and one at y
        // = 1300 does not.
        int top = v.findViewById(R.id.layout_setting).getTop();
        int y = (int) event.getY();
        if(event.getAction() == MotionEvent.ACTION_UP){
            if (y < top) {
                dismiss();
            }
        }
        // Every touch on the container is consumed, not only those that close the window.
        return true;
    }

    @Override
    public void onSkinChange() {
       // Forwards the skin choice made inside ThemeSkinLayout to the reading page's callback.
       mOnCallBack.onSkinChange();
    }

    /**
     * 设置回调，在修改字体大小、主题以及自动购买状态后通知阅读页面
     *
     * @param onCallBack 回调函数
     */
    public void setOnCallBack(OnConfigCallBack onCallBack) {
        mOnCallBack = onCallBack;
    }

    // 修改主题
    public void onoffTheme() {
        // Theme 0 selects the day colours and selectors; any other value selects the night ones.
        if (ThemePrefs.getTheme() == 0) {
            mSettingLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fefdf7));
            mFontTv.setTextColor(mContext.getResources().getColor(R.color.color_333332));
            mSkinTv.setTextColor(mContext.getResources().getColor(R.color.color_333332));
            mAutoBuyTv.setTextColor(mContext.getResources().getColor(R.color.color_333332));
            mFontReduceIv.setImageResource(R.drawable.reader_setting_font_reduce_day_selector);
            mFontAddIv.setImageResource(R.drawable.reader_setting_font_add_day_selector);
            mFontReduceLayout.setBackgroundResource(R.drawable.reader_setting_font_shape_day_bg_selector);
            mFontAddLayout.setBackgroundResource(R.drawable.reader_setting_font_shape_day_bg_selector);
            mSettingLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_ededed));
        } else {
            mSettingLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_252525));
            mFontTv.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            mSkinTv.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            mAutoBuyTv.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            mFontReduceIv.setImageResource(R.drawable.reader_setting_font_reduce_night_selector);
            mFontAddIv.setImageResource(R.drawable.reader_setting_font_add_night_selector);
            mFontReduceLayout.setBackgroundResource(R.drawable.reader_setting_font_shape_night_bg_selector);
            mFontAddLayout.setBackgroundResource(R.drawable.reader_setting_font_shape_night_bg_selector);
            mSettingLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_2f2f2f));
        }
        // The nested skin layout restyles itself too, so one call covers the whole panel.
        mThemeSkinLayout.onoffTheme();
    }

    /**
     * 在修改字体大小、主题以及自动购买状态后，通知阅读页面
     */
    public interface OnConfigCallBack {
        void onFontChange();

        void onSkinChange();

        /**
         * Carries the checkbox state at each dismissal, whether or not it changed.
         */
        void onBuyChecked(boolean checked);
    }

}
