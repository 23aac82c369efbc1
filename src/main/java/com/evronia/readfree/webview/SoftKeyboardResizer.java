/*
 * Keeps an activity's content above the soft keyboard. attach registers a global layout listener
 * on the first child of android.R.id.content, and each layout pass compares the visible window
 * height with the root view height. When more than a quarter of the root is hidden, the content
 * height is fitted to the visible area; otherwise the height from the first layout is restored.
 * The instance is kept alive only by the listener it registers.
 */
package com.evronia.readfree.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {

    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int originalHeight;
    private int statusBarHeight;
    private int lastVisibleHeight;
    private boolean isFirstRun = true;

    /**
     * 监听布局变化，在软键盘弹出或收起时调整内容区域高度
     *
     * @param activity
     */
    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        // Looks up the framework's status_bar_height dimension by name.
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        this.statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
        this.activity = activity;
        FrameLayout content = (FrameLayout) this.activity.findViewById(android.R.id.content);
        // The activity must already have called setContentView, or there is no child here.
        this.contentView = content.getChildAt(0);
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first pass records the full height that the keyboard-closed branch restores.
                if (isFirstRun) {
                    originalHeight = contentView.getHeight();
                    isFirstRun = false;
                }
                adjustLayout();
            }
        });
        // The child's parent is the content FrameLayout, which is why the cast to
        // FrameLayout.LayoutParams holds.
        this.contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout() {
        int currentHeight = computeVisibleHeight();
        // Without this check each requestLayout would trigger another global layout and another
        // resize; lastVisibleHeight starts at 0, so the first pass always runs.
        if (currentHeight != lastVisibleHeight) {
            int maxHeight = contentView.getRootView().getHeight();
            int visibleGap = maxHeight - currentHeight;
            // E.g. root 2000 and visible 1100 give a gap of 900, more than 500, so the keyboard
            // counts as open; with a 60 px status bar on API 19+ the height becomes 1160.
            if (visibleGap > (maxHeight / 4)) {
                // 键盘已展开
                if (Build.VERSION.SDK_INT >= 19)
                    contentParams.height = maxHeight - visibleGap + statusBarHeight;
                else
                    contentParams.height = maxHeight - visibleGap;
            } else {
                // 键盘已收起
                contentParams.height = originalHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = currentHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        // Height of the window area still visible, which shrinks while the keyboard covers part of
        // it.
        return visible.bottom - visible.top;
    }
}
