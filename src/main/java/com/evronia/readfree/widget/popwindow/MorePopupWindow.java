/*
 * Shows a full-screen, transparent popup with a share item and a jump-to-details item, each a
 * TextViewDrawable with a left icon. init inflates the layout, binds the views, wires the click
 * and touch listeners and applies the current theme, and onoffTheme can be called again later to
 * restyle the window. A tap on either item calls the OnMoreCallBack given to setOnCallBack and
 * then closes the window. A finger released beside the content panel also closes it.
 */
package com.evronia.readfree.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.readfree.R;
import com.evronia.readfree.base.BasePopupWindow;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.helper.TextViewDrawables;
import com.evronia.readfree.widget.TextViewDrawable;

/**
 * 阅读页面工具栏中点击“更多”按钮所弹出的悬浮窗，内容包含“分享”、“跳转详情”2个功能
 */
public class MorePopupWindow extends BasePopupWindow implements View.OnClickListener, View.OnTouchListener {

    private TextViewDrawable mShareTv;
    private TextViewDrawable mJumpTv;
    private View mViewLine;
    private View mContainerLayout;
    private View mContentLayout;
    /**
     * Must be set through setOnCallBack before any item can be tapped, because onClick calls it
     * without a null check.
     */
    private OnMoreCallBack mOnCallBack;

    public MorePopupWindow(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_reader_popup_more, null);
        setContentView(contentView);

        mShareTv = (TextViewDrawable) contentView.findViewById(R.id.tv_share);
        mJumpTv = (TextViewDrawable) contentView.findViewById(R.id.tv_jump);
        mViewLine = contentView.findViewById(R.id.view_line);
        mContainerLayout = contentView.findViewById(R.id.layout_container);
        mContentLayout = contentView.findViewById(R.id.layout_content);

        // The window covers the whole screen, so taps beside the content panel land on the
        // container and reach onTouch.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background, so the reading page stays visible around the panel.
        setBackgroundDrawable(new ColorDrawable(0));

        mShareTv.setOnClickListener(this);
        mJumpTv.setOnClickListener(this);

        mContainerLayout.setOnTouchListener(this);

        onoffTheme();
    }

    @Override
    public void onClick(View v) {
        // 判断是什么功能调用的
        if (v.getId() == R.id.tv_share) {// 分享
			mOnCallBack.onShareDetail();
            // The callback fires before the window closes, and the jump item keeps the same order.
            dismiss();

        } else if (v.getId() == R.id.tv_jump) {//跳转详情
            mOnCallBack.onJumpDetail();
            dismiss();
        }
    }

    // 修改主题
    public void onoffTheme() {
        // A theme value of 0 applies the day text colours and the _day drawables; any other value
        // applies the _night set.
        if (ThemePrefs.getTheme() == 0) {
            mShareTv.setTextColor(mContext.getResources().getColor(R.color.color_333332));
            mJumpTv.setTextColor(mContext.getResources().getColor(R.color.color_333332));
            mViewLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_eeeeee));
            mContentLayout.setBackgroundResource(R.drawable.read_reading_more_down_day);

            TextViewDrawables.setLeftDrawable(mContext, mShareTv , R.drawable.icon_share_view_nevbar_read);
            TextViewDrawables.setLeftDrawable(mContext, mJumpTv , R.drawable.icon_examine_view_nevbar_read);
        } else {
            mShareTv.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            mJumpTv.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
            mViewLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_666666));
            mContentLayout.setBackgroundResource(R.drawable.read_reading_more_down_night);

            TextViewDrawables.setLeftDrawable(mContext,mShareTv , R.drawable.icon_share_view_nevbar_read_night);
            TextViewDrawables.setLeftDrawable(mContext,mJumpTv , R.drawable.icon_examine_view_nevbar_read_night);
        }
    }

    /**
     * 设置回调，在点击分享、跳转详情功能后的回调
     */
    public void setOnCallBack(OnMoreCallBack onCallBack) {
        mOnCallBack =  onCallBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event is checked. The window closes when the release is below the
        // content panel's bottom edge or left of its left edge. For a panel with left 400 and
        // bottom 300, a release at (200, 100) closes it and one at (500, 100) does not.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int leftX = v.findViewById(R.id.layout_content).getLeft();
            int height = v.findViewById(R.id.layout_content).getBottom();
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (y > height || x < leftX){
                dismiss();
            }
        }
        // Every event on the container is consumed, including those that do not close the window.
        return true;
    }

    /**
     * 分享、跳转详情的回调
     */
    public interface OnMoreCallBack {
        void onShareDetail();
        void onJumpDetail();
    }

}
