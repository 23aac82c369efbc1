/*
 * Marks a URL in text and hands it to an optional OnUrlSpanClickListener when tapped. It draws in
 * the given color without an underline.
 */
package com.evronia.readfree.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UrlClickableSpan extends ClickableSpan
{
	private String url;
	private String color;
	private OnUrlSpanClickListener listener;

	public UrlClickableSpan(String url, String color) {
		this(url, color, null);
	}

	/**
	 * listener may be null; a click then does nothing.
	 */
	public UrlClickableSpan(String url, String color, OnUrlSpanClickListener listener) {
		this.url = url;
		this.color = color;
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onUrlClick(url);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// color must be a string Color.parseColor accepts, such as "#RRGGBB", or drawing throws.
		ds.setColor(Color.parseColor(color));
		ds.setUnderlineText(false);
	}

	public interface OnUrlSpanClickListener
	{
		void onUrlClick(String url);
	}
}
