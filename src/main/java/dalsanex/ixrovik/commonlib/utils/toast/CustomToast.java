/*
 * Wraps one platform Toast built by makeText and forwards view, duration, gravity and show calls
 * to it unchanged.
 */
package dalsanex.ixrovik.commonlib.utils.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 可设置自定义视图的 Toast
 */
public class CustomToast {
    private final Toast toast;

    /**
     * The constructor is private, so instances come only from makeText.
     */
    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * text 为 null 时没有默认视图，显示前须 setView
     */
    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        Toast toast;
        if (text != null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            // Toast.makeText needs text, so null text gets a bare Toast whose duration is set
            // here.
            toast = new Toast(context);
            toast.setDuration(duration);
        }
        return new CustomToast(toast);
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public View getView() {
        return toast.getView();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
