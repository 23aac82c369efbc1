/*
 * Full-screen drop-down that lists TimeRanking entries and reports the one chosen. setData fills
 * or refreshes the adapter, and a tap on a different entry goes to OnItemSelectedListener and
 * closes the popup. showAsDropDown starts a slide-down and fade-in. When that ends, the current
 * entry is clicked on the list. dismiss is overridden to play a slide-up and fade-out first, and
 * it calls the real dismiss only when that animation ends.
 */
package com.evronia.readfree.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import dalsanex.ixrovik.commonlib.basedata.TimeRanking;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.DropDownPopupWindow;

import com.evronia.readfree.R;
import com.evronia.readfree.ui.adapter.TimeRankingAdapter;

import java.util.List;

public class TimeRankingPopupWindow extends DropDownPopupWindow
{
	private OnItemSelectedListener onItemSelectedListener;
	private ListView listView;
	private TimeRankingAdapter adapter;
	private View mContentLayout;
	/**
	 * Zero-based list position of the active entry, shared by setData, the selection callback and
	 * the slide-in end handler.
	 */
	private int currentSelectedItem;

	public TimeRankingPopupWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mContentLayout = inflater.inflate(R.layout.listen_time_ranking_pop, null, false);
		listView = (ListView) mContentLayout.findViewById(R.id.lv_content);
		setContentView(mContentLayout);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 取消动画
		setAnimationStyle(0);
		// Consumes every touch on the content. A release below the list's bottom edge closes the
		// popup through the animated dismiss.
		mContentLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = listView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public void setData(List<TimeRanking> list, int currentSelectedItem) {
		// Converts a 1-based value to a position. With 5 entries, 3 becomes 2, and any value above
		// 5 becomes 0.
		this.currentSelectedItem = currentSelectedItem > list.size() ? 0 : currentSelectedItem - 1;
		if (adapter == null) {
			adapter = new TimeRankingAdapter(list);
			adapter.setOnRankingSelectedListener(new TimeRankingAdapter.OnRankingSelectedListener() {
				@Override
				public void onRankingSelected(int position) {
					// Re-selecting the active entry returns early, so no callback fires and the
					// popup stays open.
					if (TimeRankingPopupWindow.this.currentSelectedItem == position) {
						return;
					}
					TimeRankingPopupWindow.this.currentSelectedItem = position;
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(position, (TimeRanking) adapter.getItem(position));
					}
					dismiss();
				}
			});
			listView.setAdapter(adapter);
		} else {
			// Updates the existing adapter in place, so the selection listener is attached only
			// once.
			adapter.setTimeRankings(list);
			adapter.setSelectedPosition(TimeRankingPopupWindow.this.currentSelectedItem);
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setOutAnimalListener(Animator.AnimatorListener outAnimalListener) {
		this.outAnimalListener = outAnimalListener;
	}

	private void startAnimIn() {
		ObjectAnimator animator3;
		// Slides the list down from one screen height above its place, while the content fades in
		// over the same 250 ms.
		animator3 = ObjectAnimator.ofFloat(listView, "translationY", -DisplayUtils.getScreenHeight(listView.getContext()), 0);
		animator3.setDuration(250);
		animator3.setRepeatCount(0);

		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(250);
		animator3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (listView == null) {
					return;
				}
				// Clicks the active row once the list has settled, using the adapter's id for that
				// position.
				listView.performItemClick(
						listView.getChildAt(currentSelectedItem),
						currentSelectedItem, adapter.getItemId(currentSelectedItem));
			}
		});
		animator3.start();
		mContentLayout.startAnimation(alphaAnimation);
	}

	private Animator.AnimatorListener outAnimalListener;
	private void startAnimOut() {
		// Slides the list up by the full content height.
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(listView, "translationY", 0,-mContentLayout.getMeasuredHeight());
		animator3.setDuration(250);
		animator3.setRepeatCount(0);
		animator3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Only this call really closes the window; calling dismiss() here would start the
				// slide-out again.
				TimeRankingPopupWindow.super.dismiss();
			}
		});
		// Added after the closing listener, so at the end of the animation it runs after the
		// window is closed.
		if (outAnimalListener != null) {
			animator3.addListener(outAnimalListener);
		}
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
		alphaAnimation.setDuration(250);
		mContentLayout.startAnimation(alphaAnimation);

		animator3.start();
	}

	@Override
	public void dismiss() {
		// Every dismiss, including the one after a selection, goes through the exit animation.
		startAnimOut();
	}

	@Override
	public void showAsDropDown(View view) {
		startAnimIn();
		super.showAsDropDown(view);
	}

	/************************************************** 处理点击事件 **********************************************/
	public interface OnItemSelectedListener
	{
		void onItemSelected(int position, TimeRanking item1);
	}
}
