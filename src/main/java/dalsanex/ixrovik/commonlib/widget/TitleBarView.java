/*
 * A title bar FrameLayout that inflates title_bar_view into itself. It sets up the title, left
 * icon, left text, right icon, right text, bottom line and a play-state view from XML attributes.
 * Left clicks go to a caller listener when one is set and otherwise finish the hosting Activity,
 * while right clicks go to a single RightClickListener. Listeners are read when a click happens,
 * so the setters work at any time after construction. The other setters change the inflated
 * children directly, and setHeightWithTheme resizes the bar to include the status bar height.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

public class TitleBarView extends FrameLayout {
    private View rootView;
    private TextView titleView;
    private ImageView rightIcon;
    private View bottomLine;

    /**
     * Read once from the attributes in the constructor and applied in initViews.
     */
    private boolean leftHidden, rightIconHidden, bottomLineHidden, playStateHidden;
    private String title;

    /**
     * Defaults are the black back arrow on the left and the search icon on the right.
     */
    private int leftIconRes, rightIconRes;

    private String rightTextValue;
    private String leftTextValue;

    private TextView rightText;

    /**
     * Used by the left text only. The left icon uses leftIconClickListener instead.
     */
    private LeftClickListener leftClickListener;
    /**
     * Shared by the right text and the right icon.
     */
    private RightClickListener rightClickListener;
    private PlayStateView playStateView;

    private TextView leftText;


    public interface RightClickListener {
        /**
         * Fired for clicks on either the right icon or the right text.
         */
        void onClick3();
    }

    public interface LeftClickListener {
        void onLeftClick();

    }

    /**
     * Set by setLeftClickIVListener and used only by the left icon.
     */
    private LeftClickListener leftIconClickListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray style = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        if (style != null) {
            title = style.getString(R.styleable.TitleBarView_title_bar_title);
            leftIconRes = style.getResourceId(R.styleable.TitleBarView_title_bar_left_icon, R.drawable.icon_back_black_normal);
            rightIconRes = style.getResourceId(R.styleable.TitleBarView_title_bar_right_icon, R.drawable.search);
            leftHidden = style.getBoolean(R.styleable.TitleBarView_title_bar_left_hide, false);
            // The right icon is hidden unless the attribute says otherwise. The left icon, bottom
            // line and play-state view are shown by default.
            rightIconHidden = style.getBoolean(R.styleable.TitleBarView_title_bar_right_icon_hide, true);
            bottomLineHidden = style.getBoolean(R.styleable.TitleBarView_title_bar_bottom_line_hide, false);
            // When false, the play-state view keeps the visibility given in the layout.
            playStateHidden = style.getBoolean(R.styleable.TitleBarView_title_bar_play_state_hide, false);
            rightTextValue = style.getString(R.styleable.TitleBarView_title_bar_right_text);
            leftTextValue = style.getString(R.styleable.TitleBarView_title_bar_left_text);
            style.recycle();
        }
        // Runs after the attributes are read because initViews applies them.
        initViews();
    }

    private void initViews() {
        this.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
        // Inflating with this view as root attaches the layout here and returns this view, so
        // rootView is the bar itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.title_bar_view, this);

        playStateView = rootView.findViewById(R.id.play_state_view);
        titleView = rootView.findViewById(R.id.title_tv);
        ImageView leftIcon = rootView.findViewById(R.id.left_iv);
        rightIcon = rootView.findViewById(R.id.right_iv);
        rightText = rootView.findViewById(R.id.right_tv);
        leftText = rootView.findViewById(R.id.left_tv);
        bottomLine = rootView.findViewById(R.id.view_bottom_line);

        titleView.setText(title);
        leftIcon.setVisibility(leftHidden ? View.GONE : View.VISIBLE);
        leftIcon.setImageResource(leftIconRes);
        rightIcon.setImageResource(rightIconRes);
        rightIcon.setVisibility(rightIconHidden ? View.GONE : View.VISIBLE);
        bottomLine.setVisibility(bottomLineHidden ? View.GONE : View.VISIBLE);

        if (playStateHidden) {
            playStateView.setVisibility(View.GONE);
        }

        // Without a listener the left icon finishes the Activity. The cast requires the view to
        // have been created with an Activity context.
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftIconClickListener != null) {
                    leftIconClickListener.onLeftClick();
                } else {
                    ((Activity) TitleBarView.this.getContext()).finish();
                }
            }
        });
        // The right text is shown only when the attribute gives non-empty text. Otherwise it is
        // hidden and gets no click handler.
        if (TextUtils.isEmpty(rightTextValue)) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setText(rightTextValue);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick3();
                    }
                }
            });
        }
        // Same rule as the right text, but the fallback on click finishes the Activity.
        if (TextUtils.isEmpty(leftTextValue)) {
            leftText.setVisibility(View.GONE);
        } else {
            leftText.setText(leftTextValue);
            leftText.setVisibility(View.VISIBLE);
            leftText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftClickListener != null) {
                        leftClickListener.onLeftClick();
                    } else {
                        ((Activity) TitleBarView.this.getContext()).finish();
                    }
                }
            });
        }
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightClickListener != null) {
                    rightClickListener.onClick3();
                }
            }
        });
    }

    /**
     * Same rule as in initViews: empty or null hides the right text, and anything else shows it
     * and wires it to rightClickListener.
     */
    public void setRightText(String rightTextValue) {
        if (TextUtils.isEmpty(rightTextValue)) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setText(rightTextValue);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick3();
                    }
                }
            });
        }
    }

    public void setRightClickListener(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setLeftClickIVListener(LeftClickListener leftClickListener) {
        this.leftIconClickListener = leftClickListener;
    }

    public void setLeftClickListener(LeftClickListener clickListener) {
        this.leftClickListener = clickListener;
    }

    /**
     * Empty or null titles are ignored, so this cannot clear a title that is already set.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setRightIconBitmap(Bitmap bitmap) {
        DisplayUtils.setImageBitmap(rightIcon, bitmap);
    }

    /**
     * Sets this bar's height to 44 dp plus the status bar height and hides the bottom line. For
     * example, at density 3 with a 72 px status bar the height is 132 + 72 = 204 px. Layout params
     * must exist, so call this after the bar has been added to a parent.
     */
    public void setHeightWithTheme() {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = DisplayUtils.dpToPx(getContext(), 44.0) + DisplayUtils.getStatusBarHeight(getContext());
        rootView.setLayoutParams(layoutParams);
        bottomLine.setVisibility(View.GONE);
    }


    public void setLeftTextVisibility(int visibility) {
        leftText.setVisibility(visibility);
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a boolean.
     */
    public void setBottomLineVisibility(int bottomLineHidden) {

        bottomLine.setVisibility(bottomLineHidden);

    }
}
