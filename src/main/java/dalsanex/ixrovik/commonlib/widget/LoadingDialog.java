/*
 * Builds a loading dialog from the common_dialog_progress layout, whose iv_loading image has a
 * frame animation as its background, and keeps that animation in step with the window: show starts
 * it after the dialog appears and dismiss stops it after the dialog goes. Builder.build creates
 * the dialog, fills in the message and hands over the AnimationDrawable, and createAndShow chains
 * Builder, cancel settings and show. Both show and dismiss first report to DialogTracker under the
 * class's simple name, then print and swallow any exception, so a failed show never starts the
 * animation.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.widget.utils.DialogTracker;

/**
 * 联网加载动画，添加文字说明，
 */

public class LoadingDialog extends Dialog {

	/**
	 * Set by build from the loading image's background; it stays null for a dialog made without
	 * Builder, and startAnimation and stopAnimation then do nothing.
	 */
	public AnimationDrawable animationDrawable;
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

    public static class Builder {

        private Context context;
        private TextView messageView;
        private CharSequence message;

        /**
         * Set the message text to display.
         *
         * @param message The message text to display.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        private boolean cancelable;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Create the custom dialog
         */
        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context, R.style.dialogs);
            View layout = View.inflate(context, R.layout.common_dialog_progress, null);
            ImageView iv = (ImageView)layout.findViewById(R.id.iv_loading);
            // set the message
            messageView = (TextView) layout.findViewById(R.id.message);
            // A null message keeps whatever text the layout defines.
            if (message != null) {
                messageView.setText(message);
            }
            // The cast needs iv_loading's background to be an AnimationDrawable; any other
            // drawable makes build throw ClassCastException.
            dialog.setAnimationDrawable((AnimationDrawable)iv.getBackground());

            dialog.setContentView(layout);
            // cancelable is false unless setCancelable was called on the Builder.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable) {
    	this.animationDrawable = animationDrawable;
    }

    public static LoadingDialog createAndShow(Context context, CharSequence message,
                                              boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog.Builder(context).setMessage(message).build();
        // Overrides the Builder's default, so one flag controls both back-key cancel and
        // touch-outside cancel.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
    
	@Override
	public void show() {
	    DialogTracker.trackShow(this.getClass().getSimpleName(), this.getClass().getSimpleName());
		try {
			super.show();
			startAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
	    DialogTracker.trackDismiss(this.getClass().getSimpleName(), this.getClass().getSimpleName());
		try {
			super.dismiss();
			stopAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startAnimation() {
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
	
	private void stopAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
