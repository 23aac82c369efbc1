/*
 * A centered LinearLayout that inflates a play-state layout, keeps its progress bar, stop icon and
 * container, and shows an indeterminate drawable in the progress bar. The colorState attribute
 * picks the drawable at construction, and setPlayState can switch it later.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import dalsanex.ixrovik.commonlib.R;

public class PlayStateView extends LinearLayout {

    private ProgressBar progressBar;
    private ImageView stopIcon;
    private FrameLayout stateContainer;

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayStateView, 0, 0);
        // colorState defaults to 1, which setPlayState treats like any value other than 2, giving
        // the default style.
        int colorState = typedArray.getInt(R.styleable.PlayStateView_colorState, 1);
        typedArray.recycle();
        initView(context, colorState);
    }

    private void initView(Context context, int colorState){
        setGravity(Gravity.CENTER);
        // Inflated without attaching so the inflated root keeps its own layout params. It is then
        // added as this view's child below.
        final View parent = LayoutInflater.from(context).inflate(R.layout.listen_item_playstate_layout, this, false);
        progressBar = parent.findViewById(R.id.play_pb);
        stopIcon = parent.findViewById(R.id.play_stop_iv);
        stateContainer = parent.findViewById(R.id.play_state_container_fl);

        this.addView(parent);

        // An empty click listener still makes the view clickable, so taps are consumed here and do
        // not reach the parent.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        setPlayState(colorState);
    }

    /**
     * Each call loads a fresh drawable and replaces the progress bar's indeterminate drawable, so
     * it can be called at any time after construction.
     */
    public void setPlayState(int colorState) {
        // 2 为白色样式，其余为默认样式
        if (2 == colorState) {
            Drawable drawable = getResources().getDrawable(R.drawable.play_state_white);
            // Bounds are set to the drawable's minimum size before it is handed to the bar.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            progressBar.setIndeterminateDrawable(drawable);
            // An AnimationDrawable is started explicitly so its frames run.
            if (drawable instanceof AnimationDrawable){
                ((AnimationDrawable)drawable).start();
            }
        } else {
            // Any value other than 2, including the default 1, uses play_state.
            Drawable drawable1 = getResources().getDrawable(R.drawable.play_state);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            progressBar.setIndeterminateDrawable(drawable1);
            if (drawable1 instanceof AnimationDrawable){
                ((AnimationDrawable)drawable1).start();
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
