/*
 * Truncates spannable text in a text view to three lines ending in "..." and reports a touch as
 * consumed only when it lands on a clickable span. Truncation runs after every layout pass, but
 * only after setNeedResert(true). For touch handling, the view's onTouchEvent clears linkHit and
 * passes the event to the superclass. When LocalLinkMovementMethod is the movement method, it sets
 * linkHit on a span hit. With dontConsumeNonUrlClicks left true, taps on plain text then fall
 * through to parent views.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.R;

public class TextViewFixTouchConsumeNew extends AppCompatTextView
{
	public TextViewFixTouchConsumeNew(Context context) {
		super(context);
	}

	public TextViewFixTouchConsumeNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsumeNew(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Written by LocalLinkMovementMethod during super.onTouchEvent; read right after to decide the
	 * return value.
	 */
	boolean linkHit;
	boolean dontConsumeNonUrlClicks = true;

	boolean needResert = false;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after super so getLayout and getLineCount reflect the new size.
		resert();
	}

	public void setNeedResert(boolean needResert) {
		this.needResert = needResert;
	}

	private void resert(){
		Layout layout = getLayout();
		if (needResert && !TextUtils.isEmpty(getText()) && getLineCount() > 3 && layout != null && getText() instanceof Spannable) {
			int start = layout.getLineStart(2);
			int end = layout.getLineEnd(2);
			String line = getText().subSequence(start, end).toString();
			// Example: if the third line covers characters 80–120 and its width plus "..." is
			// wider than the limit, end becomes 117, so the text is the first 117 characters plus
			// "...".
			if (measureText(line) + measureText("...") > getTextMaxWidth()) { // 超过最大宽度的减去3个字符的位置
				end -= 3;
			} else if (line.endsWith("\n")) { // 去掉末尾的\n
				end -= 1;
			}

			// Skips setText when the cut point is already at or past the end, so short text is
			// left as it is.
			if (end < getText().length()) {
				// Slicing and casting are wrapped so that any failure only prints the trace and
				// keeps the current text.
				try {
					Spannable ss = (Spannable) getText().subSequence(0, end);
					SpannableStringBuilder builder = new SpannableStringBuilder();
					builder.append(ss);
					builder.append("...");
					setText(builder);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	private int getTextMaxWidth() {
		// Limit is the screen width minus twice dimen_10, not the view's own width.
		return DisplayUtils.getScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.dimen_10) * 2;
	}

	private int measureText(String line) {
		// Fractional widths are truncated toward zero.
		return (int) getPaint().measureText(line);
	}

	// 始终不可获取焦点
	@Override
	public boolean hasFocusable() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Moves are refused so the parent can scroll.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
//			事件被同一树中的子View或者父View响应
			return false;
		}

		linkHit = false;
		final boolean res = super.onTouchEvent(event);
		// Returns true only when a ClickableSpan was under the touch.
		if (dontConsumeNonUrlClicks)
			return linkHit;
		return res;
	}

	static public class LocalLinkMovementMethod extends LinkMovementMethod {
		static LocalLinkMovementMethod sInstance;

		/**
		 * Lazily creates one shared instance for all text views.
		 */
		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null)
				sInstance = new LocalLinkMovementMethod();

			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
									MotionEvent event) {
			try
			{
				int action = event.getAction();

				// Only DOWN and UP are checked for spans; all other actions go straight to Touch
				// for scrolling.
				if (action == MotionEvent.ACTION_UP ||
						action == MotionEvent.ACTION_DOWN) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					// Converts touch coordinates into layout coordinates by removing padding and
					// adding the current scroll offset.
					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();

					x += widget.getScrollX();
					y += widget.getScrollY();

					Layout layout = widget.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);

					ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

					// DOWN on a link is consumed too, so the UP that follows reaches this method;
					// onClick fires only on UP, with the first span at that offset.
					if (link.length != 0) {
						if (action == MotionEvent.ACTION_UP) {
							link[0].onClick(widget);
						}
						if (widget instanceof TextViewFixTouchConsumeNew) {
							((TextViewFixTouchConsumeNew) widget).linkHit = true;
						}
						return true;
					} else {
						// No span here, so Touch handles the scrolling and false lets the view
						// report the touch as unconsumed.
						Touch.onTouchEvent(widget, buffer, event);
						return false;
					}
				}
			}
		 catch (Exception ex)
			{
			// just in case
			return Touch.onTouchEvent(widget, buffer, event);
			}

			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
