/*
 * Inflates the nested offline layout and optionally pads its root down by paddingTop pixels with
 * horizontal centering. It sets the remark text when non-empty and forwards icon taps to the
 * listener.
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

/**
 * 系统网络不可用状态，即无网络
 */
public class OfflineNestedStateView extends BaseStateView {
    private String remark = "";
    private int paddingTop = -1;

    private View.OnClickListener clickListener;

    public OfflineNestedStateView(String remark, View.OnClickListener clickListener) {
        this.remark = remark;
        this.clickListener = clickListener;
    }

    public OfflineNestedStateView(View.OnClickListener onClickListener) {
        // Passes an empty remark, so the layout's default remark text is kept.
        this("",onClickListener);
    }
    
    private TextView remarkView;
    private ImageView iconView;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_offline_nested, container, false);
        // The root is looked up only when padding applies, since nothing else here touches it.
        if (paddingTop>0){
            LinearLayout rootLayout = (LinearLayout) stateView.findViewById(R.id.container_ll);
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            rootLayout.setPadding(0,paddingTop,0,0);
        }

        iconView = stateView.findViewById(R.id.iv_tip);
        remarkView = (TextView)stateView.findViewById(R.id.tv_tip_remark);
        if (!TextUtils.isEmpty(remark))
            remarkView.setText(remark);
        // Only the icon is clickable here, not the whole root as in the nested error views.
        if (clickListener != null)
            iconView.setOnClickListener(clickListener);
        return stateView;
    }
}
