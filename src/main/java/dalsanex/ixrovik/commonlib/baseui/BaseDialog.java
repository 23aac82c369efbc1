/*
 * Base dialog that, during construction, makes its window full screen with no title and inflates
 * the subclass layout. It reports every show and dismiss to DialogTracker under the simple class
 * name.
 */
package dalsanex.ixrovik.commonlib.baseui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import dalsanex.ixrovik.widget.utils.DialogTracker;

/**
 *     说明 : Dialog 基类
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        initView();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    /**
     * Called from the constructor, so getLayoutResId runs before subclass fields are initialised;
     * it must return a constant rather than read instance state.
     */
    private void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutResId());
    }

    @Override
    public void show() {
        DialogTracker.trackShow(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        super.show();
    }

    @Override
    public void dismiss() {
        DialogTracker.trackDismiss(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        super.dismiss();
    }

    protected abstract int getLayoutResId();
}
