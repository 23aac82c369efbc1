/*
 * Shows five reader-skin thumbnails and records which one the user picks. Each thumbnail's image
 * comes from the day or the night array, chosen by ThemePrefs.getTheme(). Its selected state
 * mirrors ReaderSettings' color index. A tap on a thumbnail stores the new index and fires the
 * OnSkinCallBack. onoffTheme reapplies the images after a theme switch, and onMeasure computes the
 * spacing that onLayout uses.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.ReaderSettings;
import com.evronia.readfree.helper.ThemePrefs;

public class ThemeSkinLayout extends FrameLayout
{
	/**
	 * Holds the thumbnails in the same order as BG_IMAGE, BG_IMAGE_NIGHT and the color index.
	 */
	private ImageView[] views;

	private int distance; // 每个imageView的水平间距
	private OnSkinCallBack mCallBack;

	public ThemeSkinLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// attachToRoot is true, so the inflated root becomes this frame's child; the thumbnails go
		// into its layout_content.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_skin, this, true);

		LinearLayout layout_content = (LinearLayout) findViewById(R.id.layout_content);
		views = new ImageView[5];

		for (int i = 0; i < views.length; i++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_skin_child, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			// Theme 0 uses BG_IMAGE; any other value uses BG_IMAGE_NIGHT.
			if (ThemePrefs.getTheme() == 0) {
				imageView.setImageResource(BG_IMAGE[i]);
			} else {
				imageView.setImageResource(BG_IMAGE_NIGHT[i]);
			}
			layout_content.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
			imageView.setSelected(i == ReaderSettings.getInstance().getColorIndex());
			// The tag carries the position, which the click handler stores as the color index.
			imageView.setTag(i);
			views[i] = imageView;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every thumbnail first so that only the tapped one stays selected.
					reset();
					int index = (Integer) v.getTag();
					imageView.setSelected(true);
					// The index is saved before the callback, so onSkinChange already sees the new
					// value.
					ReaderSettings.getInstance().setColorIndex(index);
					if (mCallBack != null) {
						mCallBack.onSkinChange();
					}
				}
			});
		}
	}

	public void onoffTheme() {
		int theme = ThemePrefs.getTheme();
		// Indexes BG_IMAGE by position in views, which holds the five skin ImageViews.
		for (int i = 0; i < views.length; i++) {
			ImageView imageView = views[i];
			if (theme == 0) {
				imageView.setImageResource(BG_IMAGE[i]);
			} else {
				imageView.setImageResource(BG_IMAGE_NIGHT[i]);
			}
			imageView.setSelected(i == ReaderSettings.getInstance().getColorIndex());
		}
	}

	private void reset() {
		for (int i = 0, len = views.length; i < len; i++) {
			views[i].setSelected(false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int start = 0;
		// Places the frame's direct children side by side. Example: child width 100 and distance
		// 20 put the second child at x = 120; each child extends to the frame's right edge.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(start, 0, r - l, b - t);
			start += child.getMeasuredWidth() + distance;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//计算view的尺寸
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		//计算每一个子布局的间距
		int childCount = getChildCount();

		View child = getChildAt(0);
		if (child != null) {
			int measuredWidth = child.getMeasuredWidth();
			// getWidth is the width from the previous layout pass. Example: width 1000 and one
			// child measuring 200 give distance 200. On the first pass the width is 0, so the
			// result is negative.
			distance = (getWidth() - measuredWidth * childCount) / 4; // 每个item之间的间距
		}

		// Covers a non-positive result, falling back to 24dp; without a first child the previous
		// value is kept.
		if (distance <= 0) {
			distance = DisplayUtils.dpToPx(getContext(), 24.0);
		}
	}

	public void setOnCallBack(OnSkinCallBack onCallBack) {
		this.mCallBack = onCallBack;
	}

	public interface OnSkinCallBack
	{
		void onSkinChange();
	}


	/**
	 * Order must match the color index; the night array below has the same length and order.
	 */
	private static final int[] BG_IMAGE = {
			R.drawable.reader_setting_skin_normal_day_selector,
			R.drawable.reader_setting_skin_violet_day_selector,
			R.drawable.reader_setting_skin_blue_day_selector,
			R.drawable.reader_setting_skin_yellow_day_selector,
			R.drawable.reader_setting_skin_green_day_selector
	};

	private static final int[] BG_IMAGE_NIGHT = {
			R.drawable.reader_setting_skin_normal_night_selector,
			R.drawable.reader_setting_skin_violet_night_selector,
			R.drawable.reader_setting_skin_blue_night_selector,
			R.drawable.reader_setting_skin_yellow_night_selector,
			R.drawable.reader_setting_skin_green_night_selector
	};
}
