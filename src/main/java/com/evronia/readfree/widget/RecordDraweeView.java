/*
 * A SimpleDraweeView subclass whose touch handling only passes each event to the parent, adding no
 * behavior of its own.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class RecordDraweeView extends SimpleDraweeView {

    public RecordDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
