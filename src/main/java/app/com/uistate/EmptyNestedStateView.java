/*
 * Inflates the nested empty-state layout and adjusts it at creation. It can set top padding and a
 * background on the root, remark text from a string resource or a string, an info line shown only
 * when non-empty, and a click listener on the icon. BaseStateView caches the result, so fields
 * changed after the first attach don't show.
 */
package app.com.uistate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyNestedStateView extends BaseStateView {

    /**
     * An empty or null remark keeps the layout's own remark text.
     */
    private String remark = "";
    private String info = "";
    /**
     * Above zero, pushes the content down by that many pixels and centers it horizontally; -1
     * leaves the layout as is.
     */
    private int paddingTop2 = -1;
    private int paddingTop;
    private View.OnClickListener clickListener;

    /**
     * Resource id for the root background; -1 or zero keeps the layout's background.
     */
    private int backgroundRes = -1;

    public EmptyNestedStateView() {
    }

    public EmptyNestedStateView(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_empty_nested, container, false);
        LinearLayout rootLayout = (LinearLayout) stateView.findViewById(R.id.container_ll);
        if (paddingTop2 > 0) {
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            rootLayout.setPadding(0, paddingTop2, 0, 0);
        }
        if (backgroundRes > 0){
            rootLayout.setBackgroundResource(backgroundRes);
        }

        TextView tv_tip_remark = stateView.findViewById(R.id.tv_tip_remark);
        // paddingTop holds a string resource id here
        if (paddingTop > 0) {
            tv_tip_remark.setText(paddingTop);
        }

        TextView info_textView = stateView.findViewById(R.id.tv_tip_info);
        // Runs after the resource text, so a non-empty remark string wins when both are set.
        if (!TextUtils.isEmpty(remark)) {
            tv_tip_remark.setText(remark);
        }
        if (!TextUtils.isEmpty(info)) {
            info_textView.setVisibility(View.VISIBLE);
            info_textView.setText(info);
        } else {
            info_textView.setVisibility(View.GONE);
        }
        ImageView iv_tip = stateView.findViewById(R.id.iv_tip);
        if (clickListener != null) {
            iv_tip.setOnClickListener(clickListener);
        }
        return stateView;
    }
}
