/*
 * A RelativeLayout that inflates a set of third-party login buttons plus an optional account-login
 * button, forwards their clicks to an OnThirdLoginListener, and arranges the buttons in
 * visibleViews in one evenly spaced row. Each button carries an integer type tag, which
 * setLastType and hideThirdLoginItem use to pick a button. onMeasure makes the listed items
 * equally wide and computes itemGap, which onLayout then uses to place them left to right. When an
 * item's tag equals lastType, onLayout also places and shows lastIcon above it.
 */
package com.evronia.readfree.login.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.login.R;

import java.util.ArrayList;
import java.util.List;

public class LoginDivideLayout extends RelativeLayout implements View.OnClickListener {

    private View weiboView;
    private View qqView;
    private View wechatView;
    private View ximiaoView;
    private View huaweiView;
    private View accountView; // 账号登录

    private ImageView lastIcon;

    /**
     * Compared against the view tags in onLayout; the account button's tag is 6.
     */
    private int lastType = -1;// -1 = none, 0 = qq, 1 = wechat, 2 = sina, 3 = ximiao, 4 = huawei

    private OnThirdLoginListener listener;

    /**
     * Only views in this list are repositioned by onLayout and counted in onMeasure. Init adds the
     * account (when shown), weibo, qq and wechat buttons; hideThirdLoginItem removes entries.
     */
    private List<View> visibleViews = new ArrayList<>();

    /**
     * Read from the showAccount XML attribute, default false, and used once in initViews.
     */
    private boolean showAccount; // is show the account login flag

    /**
     * Computed in onMeasure and read in onLayout, so it reflects the most recent measure pass.
     */
    private int itemGap;

    public LoginDivideLayout(Context context) {
        this(context, null);
    }

    public LoginDivideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginDivideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read before initViews, because initViews decides from showAccount whether the account
        // button is shown and listed.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoginDivideLayout);
        if (typedArray != null) {
            showAccount = typedArray.getBoolean(R.styleable.LoginDivideLayout_showAccount, false);
            typedArray.recycle();
        }

        initViews();
    }

    private void initViews() {
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.account_item_third_login, this);
        weiboView = parent.findViewById(R.id.weibo_tv);
        qqView = parent.findViewById(R.id.qq_tv);
        wechatView = parent.findViewById(R.id.wechat_tv);
        ximiaoView = parent.findViewById(R.id.ximiao_tv);
        huaweiView = parent.findViewById(R.id.huawei_tv);
        accountView = parent.findViewById(R.id.account_tv);

        // These tags are the type codes used by lastType and hideThirdLoginItem; onLayout casts
        // them back to int.
        weiboView.setTag(2);
        qqView.setTag(0);
        wechatView.setTag(1);
        ximiaoView.setTag(3);
        huaweiView.setTag(4);
        accountView.setTag(6);

        weiboView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        ximiaoView.setOnClickListener(this);
        huaweiView.setOnClickListener(this);
        accountView.setOnClickListener(this);

        // When shown, the account button is added first, so it sits leftmost in the row.
        if (showAccount) {
            accountView.setVisibility(VISIBLE);
            visibleViews.add(accountView);
        } else {
            accountView.setVisibility(GONE);
        }

        visibleViews.add(weiboView);
        visibleViews.add(qqView);
        visibleViews.add(wechatView);

        lastIcon = (ImageView) findViewById(R.id.last_icon_iv);
        // Stays hidden until onLayout finds a listed view whose tag equals lastType.
        lastIcon.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. With no listener set, clicks do nothing.
        int viewId = view.getId();
        if (viewId == R.id.weibo_tv) {
            if (listener != null)
                listener.onWeiboLogin();

        } else if (viewId == R.id.qq_tv) {
            if (listener != null)
                listener.onQqLogin();

        } else if (viewId == R.id.wechat_tv) {
            if (listener != null)
                listener.onWechatLogin();

        } else if (viewId == R.id.ximiao_tv) {
            if (listener != null)
                listener.onXimiaoLogin();

        } else if (viewId == R.id.huawei_tv) {
            if (listener != null)
                listener.onHuaweiLogin();

        } else if (viewId == R.id.account_tv) {
            if (listener != null)
                listener.onAccountLogin();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super places every child by RelativeLayout rules first; the loop below then overrides
        // the positions of the listed views.
        super.onLayout(changed, l, t, r, b);

        int childCount = visibleViews.size();

        int marginStart = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_35);
        int childX = marginStart;
        int childY = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_23);

        int lastIconY = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10);
        int leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_20);
        // Example with assumed values marginStart 35, leftMargin 20, each width 100 and itemGap
        // 50: items start at x 35, 185, 335, and the icon for each would go at 55, 205, 355.
        int lastIconX = marginStart + leftMargin;
        for (int i = 0; i < childCount; i++) {
            View child = visibleViews.get(i);
            int type = (int) child.getTag();

            child.layout(childX, childY, childX + child.getMeasuredWidth(), childY + child.getMeasuredHeight());
            // The icon uses a fixed y from dimen_10 above the row at dimen_23, offset horizontally
            // by leftMargin from the matching item.
            if (type == lastType) {
                lastIcon.layout(lastIconX, lastIconY, lastIconX + lastIcon.getMeasuredWidth(),
                        lastIconY + lastIcon.getMeasuredHeight());
                lastIcon.setVisibility(VISIBLE);
            }

            childX += child.getMeasuredWidth() + itemGap;
            lastIconX = childX + leftMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int addHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_23);
        int childCount = visibleViews.size();
        int marginStart = (int) getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_35);
        // Spacing is based on the screen width minus both side margins, not on this view's own
        // measured width.
        int totalWidth = DisplayUtils.getScreenWidth(getContext()) - 2 * marginStart;
        if (childCount > 0) {
            // find the max item width
            int maxItemWidth = 0;
            for (int i = 0; i < childCount; i++) {
                maxItemWidth = Math.max(maxItemWidth, visibleViews.get(i).getMeasuredWidth());
            }
            // setting the every item min width
            for (int j = 0; j < childCount; j++) {
                // Every listed item gets the widest item's width as its minimum, and the gap below
                // assumes each item is that wide.
                visibleViews.get(j).setMinimumWidth(maxItemWidth);
            }

            // Example: 1080 screen pixels with 35-pixel margins leave 1010. Four items of width
            // 200 leave 1010 − 800 = 210, so itemGap = 210 / 3 = 70.
            int totalInterval = totalWidth - maxItemWidth * childCount;
            // a single item needs no gap
            itemGap = childCount > 1 ? totalInterval / (childCount - 1) : 0;
        }

        // The extra dimen_23 height matches the childY offset used in onLayout.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + addHeight);
    }

    public void setLastType(int type) {
        this.lastType = type;
        // Forces a new onLayout so the icon can be placed beside the matching item.
        requestLayout();// request to layout
    }

    public void hideThirdLoginItem(int type) {
        // Cases use the same type codes as the view tags. An unknown type changes nothing but
        // still requests layout, and hiding an item twice is harmless because the list removal
        // just finds nothing.
        switch (type) {
            case 6:
                // hide account item
                if (accountView != null) {
                    accountView.setVisibility(GONE);
                    visibleViews.remove(accountView);
                }
                break;
            case 2:
                // hide weibo item
                if (weiboView != null) {
                    weiboView.setVisibility(GONE);
                    visibleViews.remove(weiboView);
                }
                break;
            case 0:
                // hide qq item
                if (qqView != null) {
                    qqView.setVisibility(GONE);
                    visibleViews.remove(qqView);
                }
                break;
            case 1:
                // hide wechat item
                if (wechatView != null) {
                    wechatView.setVisibility(GONE);
                    visibleViews.remove(wechatView);
                }
                break;
            case 3:
                // hide ximiao item
                if (ximiaoView != null) {
                    ximiaoView.setVisibility(GONE);
                    visibleViews.remove(ximiaoView);
                }
                break;
            case 4:
                // hide huawei item
                if (huaweiView != null) {
                    huaweiView.setVisibility(GONE);
                    visibleViews.remove(huaweiView);
                }
                break;
            default:
                // 无任何操作
                break;
        }

        requestLayout();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnThirdLoginClickListener(OnThirdLoginListener l) {
        this.listener = l;
    }

    /**
     * 第三方登录按键监听器
     */
    public interface OnThirdLoginListener {
        void onWeiboLogin();

        void onQqLogin();

        void onWechatLogin();

        void onXimiaoLogin();

        void onHuaweiLogin();

        void onAccountLogin();
    }
}
