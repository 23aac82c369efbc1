/*
 * Overlays the reading screen with a top bar and a bottom menu that slide in and out together,
 * plus an optional add-to-collection button. Taps are forwarded to a MenuCallback set by the host.
 * The exceptions are the back icon, which finishes the hosting activity, and the theme item, which
 * switches the night mode before notifying. show and hide flip menuShown, which toggle reads, and
 * hiding sets the views GONE only when the head's out animation ends. applyTheme and
 * updateBuyState choose icons and colors from NightModeUtils' theme mode, with mode 0 using the
 * day resources.
 */
package com.evronia.readfree.reading.widget;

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

import com.evronia.readfree.util.DrawableHelper;
import com.evronia.readfree.util.NightModeUtils;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.reader.R;
import com.evronia.readfree.ui.view.TextViewDrawable;

/**
 * 阅读界面菜单View
 */
public class MenuMainLayout extends FrameLayout implements View.OnClickListener, Animation.AnimationListener {
	private RelativeLayout moreLayout;
	private ImageView backIcon;
	private TextView titleView;
	private ImageView moreIcon;
	private View topLine;
	private LinearLayout footLayout;

	private LinearLayout buyLayout; // 我要购买按钮
	private LinearLayout listenLayout; // 听整本书按钮

	private LinearLayout catalogueLayout; // 书籍目录
	private LinearLayout commentLayout; // 书籍评论
	private LinearLayout themeLayout; // 设置主题
	private LinearLayout settingLayout; // 阅读设置
	private RelativeLayout headLayout;
	private View bottomLine;

	private TextView listenText;
	private TextViewDrawable catalogueText;
	private TextViewDrawable commentText;
	private TextViewDrawable buyText;
	private TextViewDrawable themeText; // 设置日间和夜间主题
	private TextViewDrawable settingText;

	// 加入收藏
	private TextView joinCollectText;

	/**
	 * Holds the requested state. It is set at the start of show and hide rather than when their
	 * animations finish, so a toggle during an animation reverses the request at once.
	 */
	private boolean menuShown;
	/**
	 * Whether the join text takes part in show and hide; only setJoinVisible changes it.
	 */
	private boolean joinVisible;

	private Animation headInAnim;
	private Animation headOutAnim;
	private Animation bottomInAnim;
	private Animation bottomOutAnim;
	private Animation joinInAnim;
	private Animation joinOutAnim;

	/**
	 * Must be set through setOnCallBack before any item is tapped, because onClick calls it
	 * without a null check.
	 */
	private MenuCallback callback;

	public MenuMainLayout(Context context) {
		this(context, null);
	}

	public MenuMainLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here. The layout must be inflated and its views found before
	 * applyTheme, which writes into them.
	 */
	public MenuMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
		applyTheme();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_menu, this, true);

		backIcon = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		moreIcon = (ImageView) findViewById(R.id.iv_more);
		moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
		headLayout = (RelativeLayout) findViewById(R.id.layout_head);
		topLine = findViewById(R.id.view_line_top);

		listenText = (TextView) findViewById(R.id.tv_to_listen);
		listenLayout = (LinearLayout) findViewById(R.id.layout_to_listen);
		bottomLine = findViewById(R.id.view_line_bottom);

		catalogueText = (TextViewDrawable) findViewById(R.id.tv_catalogue);
		catalogueLayout = (LinearLayout) findViewById(R.id.layout_catalogue);

		buyText = (TextViewDrawable) findViewById(R.id.tv_buy);
		buyLayout = (LinearLayout) findViewById(R.id.layout_buy);

		commentText = (TextViewDrawable) findViewById(R.id.tv_comment);
		commentLayout = (LinearLayout) findViewById(R.id.layout_comment);

		themeText = (TextViewDrawable) findViewById(R.id.tv_theme);
		themeLayout = (LinearLayout) findViewById(R.id.layout_theme);

		settingText = (TextViewDrawable) findViewById(R.id.tv_setting);
		settingLayout = (LinearLayout) findViewById(R.id.layout_setting);

		footLayout = (LinearLayout) findViewById(R.id.layout_footer);

		joinCollectText = (TextView) findViewById(R.id.tv_join_collect);

		// Each animation is loaded once and reused for every show and hide.
		headInAnim = loadAnim(R.anim.reader_slide_head_in);
		headOutAnim = loadAnim(R.anim.reader_slide_head_out);

		bottomInAnim = loadAnim(R.anim.reader_slide_bottom_in);
		bottomOutAnim = loadAnim(R.anim.reader_slide_bottom_out);

		joinInAnim = loadAnim(R.anim.reader_slide_add_in);
		joinOutAnim = loadAnim(R.anim.reader_slide_add_out);

		// All nine clickable views share this class's onClick, which tells them apart by id.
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
	public void onClick(View view) {
		// Ids not matched below are ignored. The back branch casts the context to Activity, so
		// this view must be created with an Activity context.
		int id = view.getId();
		if (id == R.id.layout_catalogue)
			callback.onCatalogue();
		else if (id == R.id.layout_buy)
			callback.onBuy();
		else if (id == R.id.layout_comment)
			callback.onComment();
		else if (id == R.id.layout_theme) {
			// 设置主题
			NightModeUtils.switchMode();
			// NightModeUtils.switchMode has already run, so onTheme is called after the mode
			// change.
			callback.onTheme();
		} else if (id == R.id.layout_setting)
			callback.onSetting();
		else if (id == R.id.tv_join_collect)
			callback.onJoinCollect();
		else if (id == R.id.layout_to_listen)
			callback.onListen();
		else if (id == R.id.layout_more)
			callback.onMore();
		else if (id == R.id.iv_back)
			((Activity) getContext()).finish();
	}

	/**
	 * 显示菜单栏
	 */
	public void show() {
		// The views are made VISIBLE before their in animations start. The join text joins in only
		// when joinVisible is set.
		menuShown = true;

		headLayout.setVisibility(View.VISIBLE);
		footLayout.setVisibility(View.VISIBLE);

		headLayout.startAnimation(headInAnim);
		footLayout.startAnimation(bottomInAnim);

		if (joinVisible) {
			joinCollectText.setVisibility(View.VISIBLE);
			joinCollectText.startAnimation(joinInAnim);
		}
	}

	/**
	 * 隐藏菜单栏
	 */
	public void hide() {
		// The views stay VISIBLE while the out animations run; onAnimationEnd hides them
		// afterwards.
		menuShown = false;

		headLayout.startAnimation(headOutAnim);
		footLayout.startAnimation(bottomOutAnim);

		// Only headOutAnim gets this listener, so the end of the head animation alone hides the
		// head, the footer and the join text together.
		headOutAnim.setAnimationListener(this);

		if (joinVisible)
			joinCollectText.startAnimation(joinOutAnim);
	}

	/**
	 * 切换显示隐藏菜单栏
	 */
	public void toggle() {
		// Chooses by menuShown alone, so calls alternate between show and hide whatever state the
		// animations are in.
		if (!menuShown)
			show();
		else
			hide();
	}

	/**
	 * 更新购买底部的样式
	 */
	public void updateBuyState(BookDetail.BookInfo bookInfo) {
		// A null or free book hides the buy item. An unbought paid book gets the buy label, an
		// enabled item and a day or night icon. A bought book gets the already-bought label, a
		// disabled item and the same icon in both modes.
		if (bookInfo != null && !bookInfo.isFree()) {
			buyLayout.setVisibility(VISIBLE);
			if (!bookInfo.isBuy()) {
				buyText.setText(R.string.reader_reading_menu_buy);
				buyLayout.setEnabled(true);
				if (NightModeUtils.getThemeMode() == 0)
					DrawableHelper.setCompoundDrawable(getContext(), buyText, R.drawable.read_reading_meun_foot_buy_day);
				else
					DrawableHelper.setCompoundDrawable(getContext(), buyText, R.drawable.read_reading_meun_foot_buy_night);
			} else {
				DrawableHelper.setCompoundDrawable(getContext(), buyText, R.drawable.read_reading_meun_foot_buy_lose_day);
				buyText.setText(R.string.reader_reading_menu_alread_buy);
				buyLayout.setEnabled(false);
			}
		} else
			buyLayout.setVisibility(GONE);
	}

	/**
	 * 应用日间和夜间模式切换
	 */
	public void applyTheme() {
		// Mode 0 applies white backgrounds and grey or dark text, and any other value applies the
		// dark set. The theme item shows the other mode's label. The buy icon is reset to the
		// unbought one, so updateBuyState must run again after applyTheme to restore a bought
		// book's icon.
		if (NightModeUtils.getThemeMode() == 0) {
			headLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			backIcon.setImageResource(R.drawable.icon_back_black_normal);
			moreIcon.setImageResource(R.drawable.icon_more_top_black);
			titleView.setTextColor(getResources().getColor(R.color.color_333332));

			footLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			catalogueText.setTextColor(getResources().getColor(R.color.color_acacac));
			buyText.setTextColor(getResources().getColorStateList(R.color.color_reader_menu_buy_text_day_seletor));
			commentText.setTextColor(getResources().getColor(R.color.color_acacac));
			themeText.setTextColor(getResources().getColor(R.color.color_acacac));
			settingText.setTextColor(getResources().getColor(R.color.color_acacac));
			listenText.setTextColor(getResources().getColor(R.color.color_f25836));

			joinCollectText.setBackgroundResource(R.drawable.reader_add_collect_bg);

			DrawableHelper.setCompoundDrawable(getContext(), catalogueText, R.drawable.read_reading_meun_foot_catalog_day);
			DrawableHelper.setCompoundDrawable(getContext(), buyText, R.drawable.read_reading_meun_foot_buy_day);
			DrawableHelper.setCompoundDrawable(getContext(), commentText, R.drawable.read_reading_meun_foot_comment_day);
			DrawableHelper.setCompoundDrawable(getContext(), themeText, R.drawable.read_reading_meun_foot_night_day);
			DrawableHelper.setCompoundDrawable(getContext(), settingText, R.drawable.read_reading_meun_foot_setting_day);

			themeText.setText(R.string.reader_reading_menu_night);

			topLine.setBackgroundColor(getResources().getColor(R.color.color_acacac));
			bottomLine.setBackgroundColor(getResources().getColor(R.color.divide_line_bg));
		} else {
			headLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));
			backIcon.setImageResource(R.drawable.read_reading_meun_head_back_night);
			moreIcon.setImageResource(R.drawable.read_reading_meun_head_more_night);
			titleView.setTextColor(getResources().getColor(R.color.color_bbbbbb));

			footLayout.setBackgroundColor(getResources().getColor(R.color.color_252525));
			catalogueText.setTextColor(getResources().getColor(R.color.color_bbbbbb));
			buyText.setTextColor(getResources().getColorStateList(R.color.color_reader_menu_buy_text_night_seletor));
			commentText.setTextColor(getResources().getColor(R.color.color_bbbbbb));
			themeText.setTextColor(getResources().getColor(R.color.color_bbbbbb));
			settingText.setTextColor(getResources().getColor(R.color.color_bbbbbb));
			joinCollectText.setBackgroundResource(R.drawable.reader_add_collect_bg);
			listenText.setTextColor(getResources().getColor(R.color.color_c37d0e));

			DrawableHelper.setCompoundDrawable(getContext(), catalogueText, R.drawable.read_reading_meun_foot_catalog_night);
			DrawableHelper.setCompoundDrawable(getContext(), buyText, R.drawable.read_reading_meun_foot_buy_night);
			DrawableHelper.setCompoundDrawable(getContext(), commentText, R.drawable.read_reading_meun_foot_comment_nigth);
			DrawableHelper.setCompoundDrawable(getContext(), themeText, R.drawable.read_reading_meun_foot_sun_night);
			DrawableHelper.setCompoundDrawable(getContext(), settingText, R.drawable.read_reading_meun_foot_setting_nigth);

			themeText.setText(R.string.reader_reading_menu_day);

			topLine.setBackgroundColor(getResources().getColor(R.color.color_4f4f4f));
			bottomLine.setBackgroundColor(getResources().getColor(R.color.color_363636));
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only for headOutAnim. It hides all three views at once, including the join text
		// even when it was never shown.
		headLayout.setVisibility(View.GONE);
		footLayout.setVisibility(View.GONE);
		joinCollectText.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private Animation loadAnim(int resId) {
		return AnimationUtils.loadAnimation(getContext(), resId);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setListenVisible(boolean visible) {

	}

	/**
	 * Hiding takes effect at once, while showing only takes effect at the next show.
	 */
	public void setJoinVisible(boolean visible) {
		this.joinVisible = visible;
		if (!joinVisible)
			joinCollectText.setVisibility(View.GONE);
	}

	public void setOnCallBack(MenuCallback callback) {
		this.callback = callback;
	}

	/**
	 * Reports the state requested by the last show or hide, not whether the views are still
	 * animating.
	 */
	public boolean isMenuShown() {
		return menuShown;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public interface MenuCallback {
		void onJoinCollect();

		void onCatalogue();

		void onListen();

		void onBuy();

		void onSetting();

		void onMore();

		void onComment();

		void onTheme();
	}
}
