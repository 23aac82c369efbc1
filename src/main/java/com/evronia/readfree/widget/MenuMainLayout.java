/*
 * Overlay menu for the reading screen: a head bar slides in from the top and a footer of actions
 * slides in from the bottom, with an optional add-to-collection button animated alongside them.
 * Construction inflates the layout, caches the views and animations, and applies the current
 * ThemePrefs day or night styling. Taps on menu items go to the OnMenuCallBack given to
 * setOnCallBack. mMenuShowing drives the show/hide toggle, while the views only become GONE once
 * the head slide-out finishes. onoffBuyTheme and onBuySuccess show, hide or lock the buy item from
 * a BookDetail.BookInfo.
 */
package com.evronia.readfree.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.helper.TextViewDrawables;
import com.evronia.readfree.model.BookDetail;

public class MenuMainLayout extends FrameLayout implements View.OnClickListener, Animation.AnimationListener{

    private ImageView mBackIv;
    private TextView mTitleTv;
    private ImageView mMoreIv;
    private RelativeLayout mMoreLayout;
    private RelativeLayout mHeadLayout;
    private View mTopLineView;
    private TextView mToListenTv;
    private LinearLayout mJumpListenLayout;
    private View mBottomLineView;
    private TextViewDrawable mCatalogueTv;
    private TextViewDrawable mBuyTv;
    private TextViewDrawable mCommentTv;
    private TextViewDrawable mThemeTv;
    private TextViewDrawable mSettingTv;
    private LinearLayout mCatalogueLayout;
    private LinearLayout mBuyLayout;
    private LinearLayout mCommentLayout;
    private LinearLayout mThemeLayout;
    private LinearLayout mSettingLayout;
    private LinearLayout mFooterLayout;
    private TextView mJoinCollectTv;

    /**
     * Each animation is loaded once in init and reused for every show and hide, so the same
     * instances restart whenever the menu toggles.
     */
    private Animation mHeadInAnim;
    private Animation mHeadOutAnim;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;
    private Animation mAddInAnim;
    private Animation mAddOutAnim;
    /**
     * True from showMenuView until hideMenuView; it flips at the start of the hide, not when the
     * views become GONE, so isShowing already reports false while the slide-out is still running.
     */
    private boolean mMenuShowing;
    /**
     * Set only through setJoinVisible; decides whether show and hide also animate the
     * add-to-collection view.
     */
    private boolean mShowJoinView;

    private OnMenuCallBack mCallBack;

    public MenuMainLayout(Context context) {
        this(context, null);
    }

    public MenuMainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first, because onoffTheme styles the views that init looks up and would
        // find the fields still null.
        init();
        onoffTheme();
    }

    private void init() {
        // Attaching the inflated layout to this frame makes every findViewById below search the
        // menu's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_menu, this, true);
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mMoreIv = (ImageView) findViewById(R.id.iv_more);

        mMoreLayout = (RelativeLayout) findViewById(R.id.layout_more);
        mHeadLayout = (RelativeLayout) findViewById(R.id.layout_head);

        mTopLineView = findViewById(R.id.view_line_top);
        mToListenTv = (TextView) findViewById(R.id.tv_to_listen);
        mJumpListenLayout = (LinearLayout) findViewById(R.id.layout_to_listen);
        mBottomLineView = findViewById(R.id.view_line_bottom);

        mCatalogueTv = (TextViewDrawable) findViewById(R.id.tv_catalogue);
        mCatalogueLayout = (LinearLayout) findViewById(R.id.layout_catalogue);
        mBuyTv = (TextViewDrawable) findViewById(R.id.tv_buy);
        mBuyLayout = (LinearLayout) findViewById(R.id.layout_buy);
        mCommentTv = (TextViewDrawable) findViewById(R.id.tv_comment);
        mCommentLayout = (LinearLayout) findViewById(R.id.layout_comment);
        mThemeTv = (TextViewDrawable) findViewById(R.id.tv_theme);
        mThemeLayout = (LinearLayout) findViewById(R.id.layout_theme);
        mSettingTv = (TextViewDrawable) findViewById(R.id.tv_setting);
        mSettingLayout = (LinearLayout) findViewById(R.id.layout_setting);
        mFooterLayout = (LinearLayout) findViewById(R.id.layout_footer);
        mJoinCollectTv = (TextView) findViewById(R.id.tv_join_collect);


        // The head pair animates mHeadLayout, the bottom pair mFooterLayout, and the add pair the
        // join view.
        mHeadInAnim = getAnimation(R.anim.reader_slide_head_in);
        mHeadOutAnim = getAnimation(R.anim.reader_slide_head_out);
        mBottomInAnim = getAnimation(R.anim.reader_slide_bottom_in);
        mBottomOutAnim = getAnimation(R.anim.reader_slide_bottom_out);

        mAddInAnim = getAnimation(R.anim.reader_slide_add_in);
        mAddOutAnim = getAnimation(R.anim.reader_slide_add_out);

        // This view is the single listener for every tappable item; onClick tells them apart by
        // view id.
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.layout_to_listen).setOnClickListener(this);
        findViewById(R.id.layout_catalogue).setOnClickListener(this);
        findViewById(R.id.layout_buy).setOnClickListener(this);
        findViewById(R.id.layout_comment).setOnClickListener(this);
        findViewById(R.id.layout_theme).setOnClickListener(this);
        findViewById(R.id.tv_join_collect).setOnClickListener(this);
        findViewById(R.id.layout_setting).setOnClickListener(this);
        findViewById(R.id.layout_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch except back calls mCallBack, so setOnCallBack must be called before the
        // first tap; ids not listed are ignored.
        int id = v.getId();
        if(id == R.id.layout_catalogue){
            mCallBack.openCatalogue();
        }else if(id == R.id.layout_buy){
            mCallBack.openBuyView();
        }else if(id == R.id.layout_comment){
            mCallBack.showCommentPopView();
        }else if(id == R.id.layout_theme){
            // The stored theme is flipped before the callback runs, so a callback reading
            // ThemePrefs.getTheme sees the new value; this layout is not restyled here, and its
            // own onoffTheme has to be called for that.
            ThemePrefs.toggleTheme();
            mCallBack.onoffTheme();
        }else if(id == R.id.layout_setting){
            mCallBack.showConfigPopView();
        }else if(id == R.id.tv_join_collect){
            mCallBack.onJoinCollect();
        }else if(id == R.id.layout_to_listen){
            mCallBack.openListenDetail();
        }else if(id == R.id.layout_more){
            mCallBack.showMorePopView();
        }else if(id == R.id.iv_back){
            ((Activity)getContext()).finish();
        }
    }

    public void showMenuView(){
        // Views are made visible before their slide-in starts, since an animation on a GONE view
        // is not drawn.
        mMenuShowing = true;
        mHeadLayout.setVisibility(VISIBLE);
        mFooterLayout.setVisibility(VISIBLE);
        mHeadLayout.startAnimation(mHeadInAnim);
        mFooterLayout.startAnimation(mBottomInAnim);

        // The join view only appears if setJoinVisible(true) was called earlier; otherwise it
        // keeps whatever visibility it had.
        if(mShowJoinView){
            mJoinCollectTv.setVisibility(VISIBLE);
            mJoinCollectTv.startAnimation(mAddInAnim);
        }
    }

    public void hideMenuView(){
        // Head and footer stay visible during the slide-out; onAnimationEnd sets them GONE.
        mMenuShowing = false;
        mHeadLayout.startAnimation(mHeadOutAnim);
        mFooterLayout.startAnimation(mBottomOutAnim);

        // Only the head slide-out carries the listener, so the end of that one animation hides
        // head, footer and join view together; the footer and join animations end without a
        // callback.
        mHeadOutAnim.setAnimationListener(this);
        if(mShowJoinView) {
            mJoinCollectTv.startAnimation(mAddOutAnim);
        }
    }

    /**
     * The first call shows the menu, the next hides it, and so on, based only on mMenuShowing.
     */
    public void onoffMenuView(){
        if(!mMenuShowing){
            showMenuView();
        }else{
            hideMenuView();
        }
    }

    /**
     * Three outcomes: no book info or a free book hides the buy item; a bought book shows it
     * disabled with the already-bought text and icon; any other book shows it enabled with the buy
     * text and an icon picked by the current theme.
     */
    public void onoffBuyTheme(BookDetail.BookInfo bookInfo){
        if(bookInfo == null || bookInfo.isFree()) {
            mBuyLayout.setVisibility(GONE);
            return;
        }
        mBuyLayout.setVisibility(VISIBLE);
        if(bookInfo.isBuy()){
            TextViewDrawables.setTopDrawable(getContext(), mBuyTv, R.drawable.read_reading_meun_foot_buy_lose_day);
            mBuyTv.setText(R.string.reader_reading_menu_alread_buy);
            // A disabled layout does not deliver the click, so onClick's buy branch cannot fire
            // for a bought book.
            mBuyLayout.setEnabled(false);
        }else{
            mBuyTv.setText(R.string.reader_reading_menu_buy);
            mBuyLayout.setEnabled(true);

            // theme 0 is the day theme
            if(ThemePrefs.getTheme() == 0){
                TextViewDrawables.setTopDrawable(getContext(), mBuyTv, R.drawable.read_reading_meun_foot_buy_day);
            }else{
                TextViewDrawables.setTopDrawable(getContext(), mBuyTv, R.drawable.read_reading_meun_foot_buy_night);
            }
        }
    }

    /**
     * Leaves the same state as the bought branch of onoffBuyTheme, but does not touch visibility,
     * so the buy item must already be visible to be seen; the already-bought icon is the day
     * variant in either theme.
     */
    public void onBuySuccess(){
        TextViewDrawables.setTopDrawable(getContext(), mBuyTv, R.drawable.read_reading_meun_foot_buy_lose_day);
        mBuyTv.setText(R.string.reader_reading_menu_alread_buy);
        mBuyLayout.setEnabled(false);
    }

    /**
     * Restyles bars, texts and icons from ThemePrefs.getTheme(): 0 selects the day colors, any
     * other value the night ones. It always sets the plain buy icon, replacing the already-bought
     * icon from onoffBuyTheme or onBuySuccess, so that call has to be repeated after a theme
     * switch to keep a bought book's icon.
     */
    public void onoffTheme(){
        if(ThemePrefs.getTheme() == 0){
            //日间
            mHeadLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            mBackIv.setImageResource(R.drawable.icon_back_black_normal);
            mMoreIv.setImageResource(R.drawable.icon_more_top_black);
            mTitleTv.setTextColor(getResources().getColor(R.color.color_333332));

            mFooterLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            mCatalogueTv.setTextColor(getResources().getColor(R.color.color_acacac));
            // The buy label uses a color state list rather than a single color, unlike the other
            // footer labels.
            mBuyTv.setTextColor(getResources().getColorStateList(R.color.color_reader_menu_buy_text_day_seletor));

            mCommentTv.setTextColor(getResources().getColor(R.color.color_acacac));
            mThemeTv.setTextColor(getResources().getColor(R.color.color_acacac));
            mSettingTv.setTextColor(getResources().getColor(R.color.color_acacac));
            mToListenTv.setTextColor(getResources().getColor(R.color.color_f25836));
            mJoinCollectTv.setBackgroundResource(R.drawable.reader_add_collect_bg);

            TextViewDrawables.setTopDrawable(getContext(), mCatalogueTv, R.drawable.read_reading_meun_foot_catalog_day);
            TextViewDrawables.setTopDrawable(getContext(), mBuyTv, R.drawable.read_reading_meun_foot_buy_day);
            TextViewDrawables.setTopDrawable(getContext(), mCommentTv, R.drawable.read_reading_meun_foot_comment_day);
            TextViewDrawables.setTopDrawable(getContext(), mThemeTv, R.drawable.read_reading_meun_foot_night_day);
            TextViewDrawables.setTopDrawable(getContext(), mSettingTv, R.drawable.read_reading_meun_foot_setting_day);

            // The theme item is labelled with the theme it switches to: day mode shows the night
            // label and icon, night mode the day label and sun icon.
            mThemeTv.setText(R.string.reader_reading_menu_night);

            mTopLineView.setBackgroundColor(getResources().getColor(R.color.color_acacac));
            mBottomLineView.setBackgroundColor(getResources().getColor(R.color.divide_line_bg));
        }else{
            //夜间
            mHeadLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));
            mBackIv.setImageResource(R.drawable.read_reading_meun_head_back_night);
            mMoreIv.setImageResource(R.drawable.read_reading_meun_head_more_night);
            mTitleTv.setTextColor(getResources().getColor(R.color.color_bbbbbb));

            mFooterLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));
            mCatalogueTv.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            mBuyTv.setTextColor(getResources().getColorStateList(R.color.color_reader_menu_buy_text_night_seletor));

            mCommentTv.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            mThemeTv.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            mSettingTv.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            mJoinCollectTv.setBackgroundResource(R.drawable.reader_add_collect_bg);
            mToListenTv.setTextColor(getResources().getColor(R.color.color_c37d0e));

            TextViewDrawables.setTopDrawable(getContext(), mCatalogueTv, R.drawable.read_reading_meun_foot_catalog_night);
            TextViewDrawables.setTopDrawable(getContext(), mBuyTv, R.drawable.read_reading_meun_foot_buy_night);
            TextViewDrawables.setTopDrawable(getContext(), mCommentTv, R.drawable.read_reading_meun_foot_comment_nigth);
            TextViewDrawables.setTopDrawable(getContext(), mThemeTv, R.drawable.read_reading_meun_foot_sun_night);
            TextViewDrawables.setTopDrawable(getContext(), mSettingTv, R.drawable.read_reading_meun_foot_setting_nigth);

            mThemeTv.setText(R.string.reader_reading_menu_day);

            mTopLineView.setBackgroundColor(getResources().getColor(R.color.color_4f4f4f));
            mBottomLineView.setBackgroundColor(getResources().getColor(R.color.color_363636));
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reached only when mHeadOutAnim ends; the join view is set GONE as well, even if it was
        // never shown.
        mHeadLayout.setVisibility(GONE);
        mFooterLayout.setVisibility(GONE);
        mJoinCollectTv.setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private Animation getAnimation(int id){
        return AnimationUtils.loadAnimation(getContext(), id);
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    public void setJoinVisible(boolean showJoinView) {
        // Turning it off hides the view at once; turning it on shows nothing until the next
        // showMenuView.
        mShowJoinView = showJoinView;
        if(!mShowJoinView){
            mJoinCollectTv.setVisibility(GONE);
        }
    }

    public void setListenVisible(boolean visible) {

    }

    public interface OnMenuCallBack{

        void openCatalogue();
        void openBuyView();
        void showCommentPopView();
        void onoffTheme();
        void showConfigPopView();
        void onJoinCollect();
        void openListenDetail();
        void showMorePopView();
    }

    public void setOnCallBack(OnMenuCallBack callBack){
        mCallBack = callBack;
    }

    public boolean isShowing(){
        return mMenuShowing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
